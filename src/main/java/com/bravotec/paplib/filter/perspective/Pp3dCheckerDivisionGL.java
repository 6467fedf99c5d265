/*
 * Renders one of two shader programs, chosen per call by the "pp3d_checker" argument: above 0.5 it
 * loads "pp3d_checkerboard" and sets no uniforms, otherwise it loads "pp3d_division" and feeds it
 * glitch uniforms read from the arguments. getProgramString and getProgramUid both go through
 * isChecker, so each program source is paired with its own id. The static companion entry points
 * build a fresh filter and a fresh argument map and run it on a bitmap through
 * Pp3dHeightMapGL.Companion.runHelper. Both uid fields are static, so every instance shares them
 * and the companion setters change them for all.
 */
package com.bravotec.paplib.filter.perspective;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import android.annotation.TargetApi;
import android.graphics.Bitmap;

import com.bravotec.paplib.engine.Task;
import com.bravotec.paplib.filter.EvalContext;
import com.bravotec.paplib.filter.Filter;
import com.bravotec.paplib.filter.ImageGeomTransformGL;
import com.bravotec.paplib.filter.ImageTransformGL;
import com.bravotec.paplib.filter.IncorrectArgumentException;
import com.bravotec.paplib.filter.PropagateException;
import com.bravotec.paplib.filter.Value;

import com.bravotec.util.GLFrameBufferWorker;
import com.bravotec.util.GLUtilities;

import java.util.HashMap;

public final class Pp3dCheckerDivisionGL extends ImageGeomTransformGL {

    public static final int $stable = 0;

    /**
     * Mode-switch key, read only by isChecker and written only by checkerboard.
     */
    private static final String CHECKER = "pp3d_checker";
    public static final Companion Companion = new Companion(null);
    /**
     * Whitelist for division: only these keys are copied from the caller's map, so a caller cannot
     * set pp3d_checker through division and switch it into checkerboard mode.
     */
    private static final String[] KEYS = new String[] {"intensity", "balance", "variability", "random_seed", "glitch_count", "offset_x", "offset_y", "scale_x", "glitch_angle"};

    private static long uid = GLUtilities.generateUid();
    private static long checkerUid = GLUtilities.generateUid();

    /**
     * Same lookup as Filter.getFloat, with the map first and the key second.
     */
    private static final float getFloatArg(HashMap<String, Value> hashMap, String key, float defaultValue) {
        return Filter.getFloat(key, hashMap, defaultValue);
    }

    private final boolean isChecker(HashMap<String, Value> args) {
        // A missing key reads as 0, which selects division; checkerboard stores 1.0, which passes
        // the 0.5 threshold.
        return Filter.getFloat(CHECKER, args, 0.0f) > 0.5f;
    }

    @Override
    @TargetApi(11)
    public void completeProgram(GLFrameBufferWorker.DefaultProgram prog, HashMap<String, Value> args, float forcedWidth, float forcedHeight, EvalContext evalContext) {
        Intrinsics.checkNotNullParameter(prog, "program");
        Intrinsics.checkNotNullParameter(args, "args");
        Intrinsics.checkNotNullParameter(evalContext, "evalContext");
        // The checkerboard program gets no uniforms from this class.
        if (isChecker(args)) {
            return;
        }
        // The count is rounded to the nearest integer before upload: 2.4 gives 2 and 2.5 gives 3,
        // because Math.round rounds halves up. The default is 2.
        prog.add("u_Count", 10, Math.round(getFloatArg(args, "glitch_count", 2.0f)));
        prog.add("u_Intensity", 21, getFloatArg(args, "intensity", 0.0f));
        prog.add("u_Balance", 21, getFloatArg(args, "balance", 0.0f));
        prog.add("u_Variability", 21, getFloatArg(args, "variability", 0.0f));
        prog.add("u_RandomSeed", 21, getFloatArg(args, "random_seed", 0.0f));
        // The four transform arguments default to offset 0, 0, scale 1 and angle 0. They go
        // through Pp3dTunnelGL.Companion.inverseLt2d, and its result is uploaded as one value.
        prog.add("u_InverseGlitchTransform", 33, Pp3dTunnelGL.Companion.inverseLt2d(getFloatArg(args, "offset_x", 0.0f), getFloatArg(args, "offset_y", 0.0f), getFloatArg(args, "scale_x", 1.0f), getFloatArg(args, "glitch_angle", 0.0f)));
    }

    @Override
    public Filter copy() {
        // The instance holds no other state, because its configuration lives in the args and the
        // ids are static, so copying the children is enough.
        Filter pp3dCheckerDivisionGL = new Pp3dCheckerDivisionGL();
        copyChildren(pp3dCheckerDivisionGL);
        return pp3dCheckerDivisionGL;
    }

    @Override
    public String getName() {
        return "pp3d_checker_division";
    }

    @Override
    public String getProgramString(HashMap<String, Value> args, EvalContext evalContext, ImageTransformGL.MultiPassHandler multiPassHandler) {
        Intrinsics.checkNotNullParameter(args, "args");
        Intrinsics.checkNotNullParameter(evalContext, "evalContext");
        Intrinsics.checkNotNullParameter(multiPassHandler, "passHandler");
        return getProgramStringFromFile(evalContext, isChecker(args) ? "pp3d_checkerboard" : "pp3d_division");
    }

    @Override
    public long getProgramUid(HashMap<String, Value> args) {
        Intrinsics.checkNotNullParameter(args, "args");
        // This must choose with the same test as getProgramString, or a program id would be paired
        // with the other program's source.
        return isChecker(args) ? checkerUid : uid;
    }

    public static final Bitmap checkerboard(Task progressReporter, Bitmap bitmap, EvalContext evalContext) throws IncorrectArgumentException, PropagateException {
        return Companion.checkerboard(progressReporter, bitmap, evalContext);
    }

    public static final Bitmap division(Task progressReporter, Bitmap bitmap, HashMap<String, Value> args, EvalContext evalContext) throws IncorrectArgumentException, PropagateException {
        return Companion.division(progressReporter, bitmap, args, evalContext);
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public final Bitmap checkerboard(Task progressReporter, Bitmap bitmap, EvalContext evalContext) throws IncorrectArgumentException, PropagateException {
            Intrinsics.checkNotNullParameter(evalContext, "evalContext");
            // Only the mode flag and aspect_ratio are set, both to 1.0, so the checkerboard pass
            // takes nothing from any caller arguments.
            HashMap<String, Value> map = new HashMap<String, Value>();
            Float valueOf = Float.valueOf(1.0f);
            map.put(Pp3dCheckerDivisionGL.CHECKER, new Value(valueOf));
            map.put("aspect_ratio", new Value(valueOf));
            // Each call renders with a new filter instance and its own argument map.
            return Pp3dHeightMapGL.Companion.runHelper(new Pp3dCheckerDivisionGL(), progressReporter, bitmap, map, evalContext);
        }

        public final Bitmap division(Task progressReporter, Bitmap bitmap, HashMap<String, Value> args, EvalContext evalContext) throws IncorrectArgumentException, PropagateException {
            Intrinsics.checkNotNullParameter(args, "args");
            Intrinsics.checkNotNullParameter(evalContext, "evalContext");
            HashMap<String, Value> map = new HashMap<String, Value>();
            // Keys the caller did not supply are left out, so completeProgram falls back to its
            // defaults for them.
            for (String str : Pp3dCheckerDivisionGL.KEYS) {
                Value value = args.get(str);
                if (value != null) {
                    map.put(str, value);
                }
            }
            return Pp3dHeightMapGL.Companion.runHelper(new Pp3dCheckerDivisionGL(), progressReporter, bitmap, map, evalContext);
        }

        public final long getCheckerUid$paplib_release() {
            return Pp3dCheckerDivisionGL.checkerUid;
        }

        public final long getUid$paplib_release() {
            return Pp3dCheckerDivisionGL.uid;
        }

        /**
         * Replaces the id used by every Pp3dCheckerDivisionGL in checkerboard mode.
         */
        public final void setCheckerUid$paplib_release(long j) {
            Pp3dCheckerDivisionGL.checkerUid = j;
        }

        /**
         * Replaces the id used by every Pp3dCheckerDivisionGL in division mode.
         */
        public final void setUid$paplib_release(long j) {
            Pp3dCheckerDivisionGL.uid = j;
        }
    }
}
