/*
 * Configures a GL shader filter that maps the source through an inverse 2D view transform and an
 * inverse 3D model matrix from Pp3dCamera. The 2D transform is built from offsets, a horizontal
 * scale and a view angle. The filter passes intensity, a layer count and a blend value, sets
 * several fixed uniforms, and derives an integer layer limit from the count. The program uid is
 * static and shared by all instances, and the Companion builds a filter whose arguments match
 * completeProgram's defaults, with a fixed Lt3d camera.
 */
package com.bravotec.paplib.filter.perspective;

import com.bravotec.util.GLUtilities;
import com.bravotec.util.GLFrameBufferWorker;

import com.bravotec.paplib.filter.Constant;
import com.bravotec.paplib.filter.EvalContext;
import com.bravotec.paplib.filter.Filter;
import com.bravotec.paplib.filter.ImageGeomTransformGL;
import com.bravotec.paplib.filter.Value;

import java.util.HashMap;

public final class Pp3dSphericalTopographyGL extends ImageGeomTransformGL {
    public static final int $stable = 0;
    public static final String BLEND = "pp3d_blend";
    private static long uid = GLUtilities.generateUid();
    public static final String VIEW_ANGLE = "pp3d_view_angle";
    public static final Companion Companion = new Companion();

    @Override
    public Filter copy() {
        final Pp3dSphericalTopographyGL f = new Pp3dSphericalTopographyGL();
        copyChildren(f);
        return f;
    }

    @Override
    public String getName() {
        return "pp3d_spherical_topography";
    }

    @Override
    public long getProgramUid(HashMap<String, Value> args) {
        return uid;
    }

    @Override
    public String getProgramFileName() {
        return "pp3d_spherical_topography";
    }

    @Override
    public boolean mirrorTexture() {
        return false;
    }

    @Override
    public boolean isIntensityBlendable() {
        return false;
    }

    @Override
    public int getTileSize() {
        return 256;
    }

    private static final float completeProgramFloat(HashMap<String, Value> args, String key, float default_) {
        return Filter.getFloat(key, args, default_);
    }

    @Override
    public void completeProgram(GLFrameBufferWorker.DefaultProgram program, HashMap<String, Value> args, float viewScaleX, float viewScaleY, EvalContext evalContext) {
        Pp3dTunnelGL.Companion companion = Pp3dTunnelGL.Companion;
        float offsetX = completeProgramFloat(args, "offset_x", 0.0f);
        float offsetY = completeProgramFloat(args, "offset_y", 0.0f);
        float scaleX = completeProgramFloat(args, "scale_x", 1.0f);
        float viewAngle = completeProgramFloat(args, VIEW_ANGLE, 0.0f);
        // Unlike Pp3dSphereElevationGL, the rotation here comes from the pp3d_view_angle argument
        // instead of being fixed at 0.
        program.add("u_InverseViewTransform", 33, companion.inverseLt2d(offsetX, offsetY, scaleX, viewAngle));
        float[] inverseMatrix = Pp3dCamera.inverseMatrix(args);
        program.add("u_InverseModel3D", 34, inverseMatrix);
        float intensity = completeProgramFloat(args, "intensity", 0.2f);
        program.add("u_Intensity", 21, intensity);
        // count is rounded to the nearest integer and clamped to at least 1: 16.4 gives 16, and 0
        // or any negative value gives 1.
        int count = Math.max(1, Math.round(completeProgramFloat(args, "count", 16.0f)));
        // The count goes out here as a float, and below as an int after adding 2.
        program.add("u_Count", 21, (float) count);
        float blend = completeProgramFloat(args, BLEND, 0.1f);
        program.add("u_Blend", 21, blend);
        // Overlap, mode, kernel radius and colour kernel are constants that are never read from
        // args, so no argument set through create can change them.
        float overlap = 0.0f;
        program.add("u_Overlap", 21, overlap);
        program.add("u_Mode", 21, 1.0f);
        program.add("u_KernelRadius", 21, 0.0f);
        program.add("u_ColorKernel", 24, new float[]{0.0f, 0.0f, 0.0f, 0.5f});
        // Two layers beyond count: count 16 gives 18, and because count is at least 1 this is
        // never below 3.
        int maxLayers = count + 2;
        program.add("u_MaxLayers", 10, maxLayers);
    }

    public static final class Companion {
        public final long getUid$paplib_release() {
            return Pp3dSphericalTopographyGL.uid;
        }

        public final void setUid$paplib_release(long j) {
            Pp3dSphericalTopographyGL.uid = j;
        }

        private Companion() {
        }

        /**
         * The view arguments are wrapped in Constant and the rest are plain Floats; intensity 0.2,
         * count 16, blend 0.1, zero offsets, scale 1 and angle 0 match completeProgram's
         * fallbacks.
         */
        public final Filter create(Filter filter) {
            Filter sphere = new Pp3dSphericalTopographyGL();
            sphere.setArg("source", filter);
            sphere.setArg("view_scale", new Constant(Float.valueOf(1.0f)));
            sphere.setArg("view_x", new Constant(Float.valueOf(0.0f)));
            sphere.setArg("view_y", new Constant(Float.valueOf(0.0f)));
            sphere.setArg("view_angle", new Constant(Float.valueOf(0.0f)));
            sphere.setArg("aspect_ratio", Float.valueOf(1.0f));
            Float sigma = Float.valueOf(0.2f);
            sphere.setArg("intensity", sigma);
            sphere.setArg("count", Float.valueOf(16.0f));
            sphere.setArg(Pp3dSphericalTopographyGL.BLEND, Float.valueOf(0.1f));
            sphere.setArg("offset_x", Float.valueOf(0.0f));
            sphere.setArg("offset_y", Float.valueOf(0.0f));
            sphere.setArg("scale_x", Float.valueOf(1.0f));
            // This literal is the same key as VIEW_ANGLE, which completeProgram reads.
            sphere.setArg("pp3d_view_angle", Float.valueOf(0.0f));
            Pp3dCamera.Lt3d lt3d = new Pp3dCamera.Lt3d(0.0f, 0.0f, -2.0f, 1.0f, 0.0f, 0.0f, 0.0f);
            // Stores the camera on the filter so that Pp3dCamera.inverseMatrix in completeProgram
            // can read it back from the args.
            Pp3dCamera.setArgs(sphere, lt3d);
            return sphere;
        }
    }

    public static final Filter create(Filter filter) {
        return Companion.create(filter);
    }

}
