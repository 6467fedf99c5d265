/*
 * Draws square noise with the pp3d_square_noise GL program. Companion.render is the entry point:
 * it copies only the KEYS args into a new map, adds the flat flag and an optional colour scheme,
 * and runs a new instance through Pp3dHeightMapGL.Companion.runHelper. completeProgram turns those
 * args into uniforms and uses its own defaults for any that are absent. All instances share one
 * static uid, which the companion can read and replace.
 */
package com.bravotec.paplib.filter.perspective;

import android.annotation.TargetApi;
import android.graphics.Bitmap;

import com.bravotec.util.GLUtilities;
import com.bravotec.util.GLFrameBufferWorker;

import com.bravotec.paplib.engine.Task;
import com.bravotec.paplib.filter.EvalContext;
import com.bravotec.paplib.filter.Filter;
import com.bravotec.paplib.filter.ImageGeomTransformGL;
import com.bravotec.paplib.filter.IncorrectArgumentException;
import com.bravotec.paplib.filter.PropagateException;
import com.bravotec.paplib.filter.Value;

import java.util.HashMap;

public final class Pp3dSquareNoiseGL extends ImageGeomTransformGL {

    /**
     * Shared by every instance and every set of args; the companion exposes a getter and setter
     * for it.
     */
    private static long uid = GLUtilities.generateUid();

    public static final Companion Companion = new Companion();

    public final static String FLAT = "pp3d_sqn_flat";
    public final static String DEPTH = "glitch_depth";
    public final static String GLITCH_ANGLE = "glitch_angle";

    /**
     * Lists the args Companion.render carries over from the caller. Anything else is dropped,
     * including aspect_ratio and any FLAT value the caller set.
     */
    private final static String [] KEYS = new String [] {
        "count",
        "coverage",
        "variability",
        "random_seed",
        "color_scheme",
        DEPTH,
        "offset_x",
        "offset_y",
        "scale_x",
        GLITCH_ANGLE
    };

    private static float argFloat(final HashMap<String, Value> args, final String name, float defaultValue) {
        return Filter.getFloat(name, args, defaultValue);
    }

    @TargetApi(11)
    @Override
    public void completeProgram(GLFrameBufferWorker.DefaultProgram program, HashMap<String,Value> args,
                                float width, float height, EvalContext evalContext) {
        // count is rounded to an int with a default of 3; for example, 2.6 becomes 3.
        program.add("u_Count", 10, Math.round(argFloat(args, "count", 3f)));
        program.add("u_Coverage", 21, argFloat(args, "coverage", 0.2f));
        program.add("u_Variability", 21, argFloat(args, "variability", 0f));
        program.add("u_RandomSeed", 21, argFloat(args, "random_seed", 0f));
        program.add("u_ColorScheme", 21, argFloat(args, "color_scheme", 0));
        program.add("u_Depth", 21, argFloat(args, DEPTH, 3f));

        // Is 1 when render was called with flat set and 0 otherwise.
        program.add("u_Flat", 21, argFloat(args, FLAT, 0f));

        // Passes the inverse of the 2D glitch transform; unlike the other filters, scale_x falls
        // back to 0.1 here.
        program.add("u_InverseGlitchTransform", 33,
                Pp3dTunnelGL.Companion.inverseLt2d(
                        argFloat(args, "offset_x", 0f),
                        argFloat(args, "offset_y", 0f),
                        argFloat(args, "scale_x", 0.1f),
                        argFloat(args, GLITCH_ANGLE, 0f)));
    }

    @Override
    public Filter copy() {
        Pp3dSquareNoiseGL f = new Pp3dSquareNoiseGL();
        copyChildren(f);
        return f;
    }

    @Override
    public String getName() {
        return "pp3d_square_noise";
    }

    @Override
    public String getProgramFileName() {
        return "pp3d_square_noise";
    }

    @Override
    public long getProgramUid(HashMap<String,Value> args) {
        return uid;
    }

    public static final Bitmap render(Task r, Bitmap source, HashMap<String,Value> args, boolean flat, Float color_scheme, EvalContext evalContext)
            throws IncorrectArgumentException, PropagateException {
        return Companion.render(r, source, args, flat, color_scheme, evalContext);
    }

    public static final class Companion {

        private Companion() {}

        public long getUid$paplib_release() {
            return Pp3dSquareNoiseGL.uid;
        }

        public Bitmap render(Task r, Bitmap source, HashMap<String,Value> args, boolean flat, Float color_scheme, EvalContext evalContext)
                throws IncorrectArgumentException, PropagateException {
            // The overrides below go into this new map, so the caller's args stay unchanged.
            HashMap<String,Value> args2 = new HashMap<String, Value>();
            for (String k : KEYS) {
                Value v = args.get(k);
                if (v != null) {
                    args2.put(k, v);
                }
            }

            // A non-null color_scheme replaces any copied value; null keeps the caller's value or
            // the default of 0.
            if (color_scheme != null) {
                args2.put("color_scheme", new Value(color_scheme));
            }
            // FLAT is always written, so the program sees 0 or 1, never the caller's own value.
            args2.put(FLAT, new Value(flat ? 1f : 0f));
            if (flat) {
                // aspect_ratio is present only when flat is set, since it is never copied from the
                // caller.
                args2.put("aspect_ratio", new Value(1f));
            }

            return Pp3dHeightMapGL.Companion.runHelper(new Pp3dSquareNoiseGL(), r, source, args2, evalContext);
        }

        public void setUid$paplib_release(long value) {
            Pp3dSquareNoiseGL.uid = value;
        }
    }
}
