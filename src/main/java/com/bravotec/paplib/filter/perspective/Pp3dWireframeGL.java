/*
 * Sets up a GPU 3D wireframe shader. Companion.create records depth, resolution, thickness, view
 * scale and camera as filter arguments. completeProgram reads them back with defaults and uploads
 * a camera inverse matrix, an inverse view transform and scalar uniforms. All instances share one
 * static program uid, so one compiled program serves every argument set.
 */
package com.bravotec.paplib.filter.perspective;

import com.bravotec.paplib.filter.EvalContext;
import com.bravotec.paplib.filter.Filter;
import com.bravotec.paplib.filter.ImageGeomTransformGL;
import com.bravotec.paplib.filter.Value;

import com.bravotec.util.GLFrameBufferWorker;
import com.bravotec.util.GLUtilities;

import java.util.HashMap;

public final class Pp3dWireframeGL extends ImageGeomTransformGL {
    public static final Companion Companion = new Companion();
    public static final String DEPTH = "pp3d_depth";
    public static final String THICKNESS = "pp3d_thickness";
    public static final String VIEW_SCALE = "pp3d_view_scale";
    public static final String INV_VIEW_SCALE = "pp3d_inv_view_scale";
    public static final String VIEW_ANGLE = "pp3d_view_angle";

    /**
     * Fixed iteration cap, uploaded as-is on every render.
     */
    private static final int MAX_ITER = 1000;

    /**
     * Shared by all instances and returned by getProgramUid whatever the arguments. The Companion
     * setter replaces it globally.
     */
    private static long uid = GLUtilities.generateUid();

    // Reads a float argument, falling back to the given default.
    private static float getFloatArg(HashMap<String, Value> args, String key, float defaultValue) {
        return Filter.getFloat(key, args, defaultValue);
    }

    @Override
    public void completeProgram(GLFrameBufferWorker.DefaultProgram program, HashMap<String, Value> args, float scaleFactor, float requestedZoom, EvalContext evalContext) {
        program.add("u_InverseModel3DTransform", 34, Pp3dCamera.inverseMatrix(args));
        Pp3dTunnelGL.Companion companion = Pp3dTunnelGL.Companion;
        // Unlike the voxel effect, the inverse view here also rotates by the view angle, which
        // create sets to 0.
        program.add("u_InverseViewTransform", 33, companion.inverseLt2d(0.0f, 0.0f, getFloatArg(args, VIEW_SCALE, 1.0f), getFloatArg(args, VIEW_ANGLE, 0.0f)));

        program.add("u_Intensity", 21, getFloatArg(args, DEPTH, 5.0f));
        // Round then clamp, so a count of 0.3 becomes 1.0 and 99.5 becomes 100.0.
        program.add("u_Rezolution", 21, Math.max(1.0f, Math.round(getFloatArg(args, "count", 100.0f))));
        // Thickness defaults to 0.1 when the argument is absent.
        program.add("u_Thickness", 21, getFloatArg(args, THICKNESS, 0.1f));
        program.add("u_MaxIter", 10, Integer.valueOf(MAX_ITER));
    }

    @Override
    public int getTileSize() {
        return 256;
    }

    @Override
    public Filter copy() {
        Filter newCopy = new Pp3dWireframeGL();
        copyChildren(newCopy);
        return newCopy;
    }

    @Override
    public String getName() {
        return "pp3d_wireframe";
    }

    @Override
    public String getProgramFileName() {
        return "pp3d_wireframe";
    }

    @Override
    public long getProgramUid(HashMap<String, Value> args) {
        return uid;
    }

    public static final Filter create(Filter source, float depth, int count, float thickness, float viewScale, Pp3dCamera.Lt3d camera) {
        return Companion.create(source, depth, count, thickness, viewScale, camera);
    }

    @Override
    public boolean isIntensityBlendable() {
        return true;
    }

    public static final class Companion {
        private Companion() {
        }

        public final long getUid$paplib_release() {
            return Pp3dWireframeGL.uid;
        }

        public final void setUid$paplib_release(long j) {
            Pp3dWireframeGL.uid = j;
        }

        public final Filter create(Filter source, float depth, int count, float thickness, float viewScale, Pp3dCamera.Lt3d camera) {
            Filter fSelf = new Pp3dWireframeGL();
            fSelf.setArg("source", source);
            fSelf.setArg(Pp3dWireframeGL.DEPTH, Float.valueOf(depth));
            // The integer count is stored as a float and rounded back in completeProgram.
            fSelf.setArg("count", Float.valueOf(count));
            fSelf.setArg(Pp3dWireframeGL.THICKNESS, Float.valueOf(thickness));
            fSelf.setArg(Pp3dWireframeGL.VIEW_SCALE, Float.valueOf(viewScale));
            fSelf.setArg(Pp3dWireframeGL.VIEW_ANGLE, Float.valueOf(0.0f));
            // Reciprocal of the view scale, so 2 gives 0.5. Because this is float division, a
            // viewScale of 0 yields positive infinity rather than throwing.
            fSelf.setArg(Pp3dWireframeGL.INV_VIEW_SCALE, Float.valueOf(1.0f / viewScale));
            // The camera goes in last, and completeProgram reads it through
            // Pp3dCamera.inverseMatrix.
            Pp3dCamera.setArgs(fSelf, camera);
            return fSelf;
        }
    }
}
