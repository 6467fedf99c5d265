/*
 * Applies a swirl distortion to a bitmap with a GL shader program, which Pp3dHeightMapGL's
 * runHelper runs. Callers use the static render or resample entry points. Each one builds a fresh
 * argument map and a new filter instance and passes both to runHelper. completeProgram then reads
 * that map and loads the swirl transform, its inverse and the scalar settings as shader uniforms.
 * Every instance shares one static program id, and the companion can read or replace it.
 */
package com.bravotec.paplib.filter.perspective;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.os.Build;

import com.bravotec.paplib.engine.Task;
import com.bravotec.paplib.filter.EvalContext;
import com.bravotec.paplib.filter.Filter;
import com.bravotec.paplib.filter.ImageGeomTransformGL;
import com.bravotec.paplib.filter.IncorrectArgumentException;
import com.bravotec.paplib.filter.PropagateException;
import com.bravotec.paplib.filter.Value;

import com.bravotec.util.GLUtilities;
import com.bravotec.util.GLFrameBufferWorker;

import java.util.HashMap;

/**
 * Swirl implementation uses heightmap method
 */
public final class Pp3dSwirlGL extends ImageGeomTransformGL {

    public static final Companion Companion = new Companion(null);
    public static final int $stable = 0;
    public static final String POWER = "pp3d_swirl_power";
    public static final String DAMPENING = "pp3d_swirl_dampening";
    private static final String RESAMPLE = "pp3d_swirl_resample";
    /**
     * Program id shared by every instance. getProgramUid returns it whatever the arguments, and
     * the companion setter changes it for all instances at once.
     */
    private static long uid = GLUtilities.generateUid();
    /**
     * render copies only these keys from a caller's map. RESAMPLE is not among them, so a render
     * call leaves u_Resample at its default of 0.
     */
    private static final String[] KEYS = {
            "intensity",
            "offset_x",
            "offset_y",
            "scale_x",
            "glitch_angle",
            POWER,
            DAMPENING};

    /**
     * Static entry that forwards to Companion.render, so callers need no companion reference.
     */
    public static final Bitmap render(Task reporter,
                                      Bitmap image,
                                      HashMap<String, Value> args,
                                      EvalContext evalContext) throws IncorrectArgumentException, PropagateException {
        return Companion.render(reporter, image, args, evalContext);
    }

    public static final Bitmap resample(Task reporter,
                                        Bitmap image,
                                        int width, int height,
                                        EvalContext evalContext) throws IncorrectArgumentException, PropagateException {
        return Companion.resample(reporter, image, width, height, evalContext);
    }

    /**
     * Reorders parameters into Filter.getFloat's key, map, default order. Each uniform below
     * supplies its own default through here.
     */
    private static float getFloatArg(HashMap<String, Value> args, String key, float defaultValue) {
        return Filter.getFloat(key, args, defaultValue);
    }

    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void completeProgram(GLFrameBufferWorker.DefaultProgram program, HashMap<String, Value> args,
                                float depth, float intensity,
                                EvalContext evalContext) {
        Intrinsics.checkNotNullParameter(program, "program");
        Intrinsics.checkNotNullParameter(args, "args");
        Intrinsics.checkNotNullParameter(evalContext, "evalContext");
        // The same four values feed both the forward and the inverse transform. Scale defaults to
        // 0.75, and offsets and angle default to 0.
        float offsetX = getFloatArg(args, "offset_x", 0);
        float offsetY = getFloatArg(args, "offset_y", 0);
        float scale = getFloatArg(args, "scale_x", 0.75f);
        float rotate = getFloatArg(args, "glitch_angle", 0);

        // The forward matrix comes from Pp3dAtriumGL and the inverse from Pp3dTunnelGL with
        // identical arguments. Changing the argument order or values in only one call breaks the
        // pairing between the two uniforms.
        float[] matrix = Pp3dAtriumGL.Companion.lt2d(offsetX, offsetY, scale, rotate);
        program.add("u_SwirlTransform", 33, matrix);
        float[] inverseMatrix = Pp3dTunnelGL.Companion.inverseLt2d(offsetX, offsetY, scale, rotate);
        program.add("u_InverseSwirlTransform", 33, inverseMatrix);

        // Scalar uniforms with defaults of intensity 2.5, power 0.5 and dampening 0.2. u_Resample
        // is 1 only when the map was built by resample.
        program.add("u_Intensity", 21, getFloatArg(args, "intensity", 2.5f));
        program.add("u_Power", 21, getFloatArg(args, POWER, 0.5f));
        program.add("u_Dampening", 21, getFloatArg(args, DAMPENING, 0.2f));
        program.add("u_Resample", 21, getFloatArg(args, RESAMPLE, 0f));
    }

    @Override
    public Filter copy() {
        // The class holds no instance fields, so copying the child filters through copyChildren is
        // all a duplicate needs.
        Pp3dSwirlGL result = new Pp3dSwirlGL();
        copyChildren(result);
        return result;
    }

    @Override
    public String getName() {
        return "pp3d_swirl";
    }

    @Override
    public String getProgramFileName() {
        return "pp3d_swirl";
    }

    @Override
    public long getProgramUid(HashMap<String, Value> args) {
        Intrinsics.checkNotNullParameter(args, "args");
        return uid;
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
         * Narrows the caller's map to KEYS before running a new instance, so extra entries never
         * reach the shader. For example, {intensity, foo, pp3d_swirl_resample} is reduced to
         * {intensity}.
         */
        public final Bitmap render(Task reporter,
                                   Bitmap image,
                                   HashMap<String, Value> args,
                                   EvalContext evalContext) throws IncorrectArgumentException, PropagateException {
            Intrinsics.checkNotNullParameter(args, "args");
            Intrinsics.checkNotNullParameter(evalContext, "evalContext");
            HashMap<String, Value> filterArgs = new HashMap<>();
            String[] keys = Pp3dSwirlGL.KEYS;

            for (String key : keys) {
                Value value = args.get(key);
                // Keys mapped to null are skipped along with absent ones, so the shader default
                // applies in both cases.
                if (value != null) {
                    filterArgs.put(key, value);
                }
            }

            return Pp3dHeightMapGL.Companion.runHelper(new Pp3dSwirlGL(), reporter, image,
                    filterArgs, evalContext);
        }

        /**
         * Builds a map holding only the resample flag and the target size. Every swirl setting
         * therefore falls back to its completeProgram default, such as scale 0.75 and intensity
         * 2.5.
         */
        public final Bitmap resample(Task reporter, Bitmap image,
                                     int width, int height,
                                     EvalContext evalContext) throws IncorrectArgumentException, PropagateException {
            Intrinsics.checkNotNullParameter(evalContext, "evalContext");
            HashMap<String, Value> args = new HashMap<>();
            // Setting RESAMPLE to 1 here is the only way u_Resample becomes non-zero, because
            // render filters that key out.
            args.put(RESAMPLE, new Value(Float.valueOf(1f)));
            args.put("width", new Value(Integer.valueOf(width)));
            args.put("height", new Value(Integer.valueOf(height)));
            return Pp3dHeightMapGL.Companion.runHelper(new Pp3dSwirlGL(), reporter, image,
                    args, evalContext);
        }
    }
}
