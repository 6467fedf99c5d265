/*
 * Configures the pp3d_mesh shader program from camera and mesh arguments. completeProgram first
 * uploads the inverse model transform that Pp3dCamera.inverseMatrix computes from the argument
 * map. It then uploads depth, resolution, thickness and glow values, two fixed colours and a fixed
 * iteration limit of 1000. Companion.create writes the source, the count and the three pp3d_*
 * defaults, then passes lt3d to Pp3dCamera.setArgs. The filter reports a 256 tile size and
 * intensity blending, and shares one static program uid across instances.
 */
package com.bravotec.paplib.filter.perspective;

import com.bravotec.util.GLUtilities;
import com.bravotec.util.GLFrameBufferWorker;

import com.bravotec.paplib.filter.EvalContext;
import com.bravotec.paplib.filter.Filter;
import com.bravotec.paplib.filter.ImageGeomTransformGL;
import com.bravotec.paplib.filter.Value;

import java.util.HashMap;

/**
 * Runs the pp3d_mesh program with the camera's inverse model transform and the
 * depth, thickness and glow arguments.
 */
public final class Pp3dMeshGL extends ImageGeomTransformGL {
    public static final String DEPTH = "pp3d_depth";
    public static final String THICKNESS = "pp3d_thickness";
    public static final String GLOW = "pp3d_glow";

    private static float floatArg(HashMap<String, Value> args, String key, float def) {
        return Filter.getFloat(key, args, def);
    }

    @Override
    public void completeProgram(GLFrameBufferWorker.DefaultProgram program, HashMap<String, Value> args,
                                float outWidth, float outHeight, EvalContext evalContext) {
        program.add("u_InverseModel3DTransform", 34,
                Pp3dCamera.inverseMatrix(args));
        // The fallbacks 5, 0.1 and 0 for depth, thickness and glow equal the values
        // Companion.create writes.
        program.add("u_Intensity", 21,
                floatArg(args, DEPTH, 5f));
        // count is rounded to the nearest integer and clamped to at least 1. The default 100 stays
        // 100 and 99.6 gives 100, while 0.4, a negative count or NaN (Math.round gives 0) all give
        // 1.
        program.add("u_Rezolution", 21,
                Math.max(1f, Math.round(floatArg(args, "count", 100f))));
        program.add("u_Thickness", 21,
                floatArg(args, THICKNESS, 0.1f));
        program.add("u_Glow", 21,
                floatArg(args, GLOW, 0f));
        // fixed colours: white lines over mid-gray ambient
        program.add("u_ColorLines", 24,
                new float[]{1f, 1f, 1f, 1f});
        program.add("u_ColorAmbient", 24,
                new float[]{0.5f, 0.5f, 0.5f, 1f});
        program.add("u_MaxIter", 10, 1000);
    }

    @Override
    public Filter copy() {
        Pp3dMeshGL filter = new Pp3dMeshGL();
        copyChildren(filter);
        return filter;
    }

    @Override
    public long getProgramUid(HashMap<String, Value> args) {
        return uid;
    }

    @Override
    public String getName() {
        return "pp3d_mesh";
    }

    @Override
    public int getTileSize() {
        return 256;
    }

    @Override
    public boolean isIntensityBlendable() {
        return true;
    }

    @Override
    public String getProgramFileName() {
        return "pp3d_mesh";
    }

    public static Filter create(Filter source, int count, Pp3dCamera.Lt3d lt3d) {
        return Companion.create(source, count, lt3d);
    }

    private static long uid = GLUtilities.generateUid();

    public static final class Companion {
        private Companion() {
        }

        public long getUid() {
            return Pp3dMeshGL.uid;
        }

        public void setUid(long uid) {
            Pp3dMeshGL.uid = uid;
        }

        public Filter create(Filter source, int count, Pp3dCamera.Lt3d lt3d) {
            Filter filter = new Pp3dMeshGL();
            filter.setArg("source", source);
            // count arrives as an int but is stored as a float, and completeProgram rounds it
            // back.
            filter.setArg("count", (float) count);
            filter.setArg(DEPTH, 5f);
            filter.setArg(THICKNESS, 0.1f);
            filter.setArg(GLOW, 0f);
            Pp3dCamera.setArgs(filter, lt3d);
            return filter;
        }

    }

    public static final Pp3dMeshGL.Companion Companion = new Pp3dMeshGL.Companion();
}
