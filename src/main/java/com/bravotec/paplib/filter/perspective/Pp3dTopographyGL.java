/*
 * Builds a 3D topography effect as a GL filter. The create factory sets up a new filter with
 * source, depth, count, overlap, mode and camera arguments. completeProgram later turns those into
 * uniforms: an inverse camera matrix, the depth as intensity, a clamped count, overlap and mode.
 * Rendering works on 256-pixel tiles, and the filter reports itself as intensity-blendable.
 */
package com.bravotec.paplib.filter.perspective;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import com.bravotec.paplib.filter.EvalContext;
import com.bravotec.paplib.filter.Filter;
import com.bravotec.paplib.filter.ImageGeomTransformGL;
import com.bravotec.paplib.filter.Value;

import com.bravotec.util.GLUtilities;
import com.bravotec.util.GLFrameBufferWorker;

import java.util.HashMap;

public final class Pp3dTopographyGL extends ImageGeomTransformGL {

    public static final Companion Companion = new Companion(null);
    public static final int $stable = 0;
    public static final String DEPTH = "pp3d_depth";
    public static final String OVERLAP = "pp3d_overlap";
    private static long uid = GLUtilities.generateUid();

    private static float getFloatArg(HashMap<String, Value> args, String key, float defaultValue) {
        return Filter.getFloat(key, args, defaultValue);
    }

    @Override
    public void completeProgram(GLFrameBufferWorker.DefaultProgram program, HashMap<String, Value> args,
                                float depth, float intensity,
                                EvalContext evalContext) {
        Intrinsics.checkNotNullParameter(program, "program");
        Intrinsics.checkNotNullParameter(args, "args");
        Intrinsics.checkNotNullParameter(evalContext, "evalContext");
        // The inverse matrix is derived from the camera entries that create writes through
        // Pp3dCamera.setArgs.
        float[] inverseMatrix = Pp3dCamera.inverseMatrix(args);
        program.add("u_InverseModel3DTransform", 34, inverseMatrix);
        // The depth key, default 0.2, is what drives u_Intensity.
        program.add("u_Intensity", 21, getFloatArg(args, DEPTH, 0.2f));
        // Rounds and clamps count to 1..1000. For example, 0 becomes 1, 16.4 becomes 16 and 2500
        // becomes 1000.
        int count = Math.min(1000, Math.max(1, Math.round(getFloatArg(args, "count", 16f))));
        program.add("u_Count", 10, count);
        program.add("u_Overlap", 21, getFloatArg(args, OVERLAP, 0f));
        // Mode is rounded to a whole number but still sent as a float, so 1.6 arrives as 2.0.
        program.add("u_Mode", 21, (float) Math.round(getFloatArg(args, "mode", 0f)));
    }

    @Override
    public Filter copy() {
        Pp3dTopographyGL result = new Pp3dTopographyGL();
        copyChildren(result);
        return result;
    }

    @Override
    public int getTileSize() {
        return 256;
    }

    @Override
    public String getName() {
        return "pp3d_topography";
    }

    @Override
    public String getProgramFileName() {
        return "pp3d_topography";
    }

    @Override
    public long getProgramUid(HashMap<String, Value> args) {
        Intrinsics.checkNotNullParameter(args, "args");
        return uid;
    }

    public static final Filter create(Filter arg, float depth, int count, Pp3dCamera.Lt3d camera) {
        return Companion.create(arg, depth, count, camera);
    }

    @Override
    public boolean isIntensityBlendable() {
        return true;
    }

    public static final class Companion {
        public final long getUid$paplib_release() {
            return uid;
        }

        public final void setUid$paplib_release(long j) {
            uid = j;
        }

        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Count is stored as a float because completeProgram reads it through getFloat and rounds
         * it back. Overlap and mode are set explicitly to 0, and the camera arguments are applied
         * last.
         */
        public final Filter create(Filter arg,
                                   float depth,
                                   int count,
                                   Pp3dCamera.Lt3d camera) {
            Intrinsics.checkNotNullParameter(camera, "camera");
            Filter f = new Pp3dTopographyGL();
            f.setArg("source", arg);
            f.setArg("pp3d_depth", depth);
            f.setArg("count", (float) count);
            f.setArg("pp3d_overlap", 0f);
            f.setArg("mode", 0f);
            Pp3dCamera.setArgs(f, camera);
            return f;
        }
    }
}
