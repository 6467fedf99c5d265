/*
 * Configures the pp3d_hue_stripes shader program and offers a standalone render of it.
 * completeProgram uploads an intensity, a count, and an inverse glitch transform that
 * Pp3dTunnelGL.Companion.inverseLt2d builds from offset, scale and angle arguments, each with a
 * fallback value. Companion.render copies only the KEYS entries from a larger argument map into a
 * new map and hands a fresh instance to Pp3dHeightMapGL.Companion.runHelper. Pp3dIntaglioGL gets
 * its height-map source this way. The program uid is a static shared by all instances.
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

/**
 * Runs the pp3d_hue_stripes program. {@link Companion#render} renders it on its
 * own, keeping only the arguments listed in {@code KEYS}.
 */
public final class Pp3dHueStripesGL extends ImageGeomTransformGL {
    public static final String INTENSITY = "pp3d_stripes_intensity";

    /**
     * This must list every key completeProgram reads. A key missing here is dropped by render, so
     * completeProgram never sees the caller's value for it.
     */
    private static final String[] KEYS = {
            INTENSITY, "count", "offset_x", "offset_y", "scale_x", "glitch_angle",
    };

    private static float floatArg(HashMap<String, Value> args, String key, float def) {
        return Filter.getFloat(key, args, def);
    }

    @TargetApi(11)
    @Override
    public void completeProgram(GLFrameBufferWorker.DefaultProgram program, HashMap<String, Value> args,
                                float outWidth, float outHeight, EvalContext evalContext) {
        program.add("u_Intensity", 21,
                floatArg(args, INTENSITY, 0.3f));
        program.add("u_SpikeCount", 21,
                floatArg(args, "count", 6f));
        // The four values go to inverseLt2d in the order offset_x, offset_y, scale_x,
        // glitch_angle. The 0.02 scale fallback equals Pp3dIntaglioGL.DEFAULT_GLITCH_SCALE.
        program.add("u_InverseGlitchTransform", 33,
                Pp3dTunnelGL.Companion.inverseLt2d(
                        floatArg(args, "offset_x", 0f),
                        floatArg(args, "offset_y", 0f),
                        floatArg(args, "scale_x", 0.02f),
                        floatArg(args, "glitch_angle", 0f)));
    }

    @Override
    public long getProgramUid(HashMap<String, Value> args) {
        return uid;
    }

    @Override
    public String getName() {
        return "pp3d_hue_stripes";
    }

    @Override
    public String getProgramFileName() {
        return "pp3d_hue_stripes";
    }

    @Override
    public Filter copy() {
        Filter filter = new Pp3dHueStripesGL();
        copyChildren(filter);
        return (filter);
    }

    public static Bitmap render(Task pd, Bitmap source, HashMap<String, Value> allArgs,
                                EvalContext evalContext)
            throws IncorrectArgumentException, PropagateException {
        return Companion.render(pd, source, allArgs, evalContext);
    }

    public static final class Companion {
        private Companion() {
        }

        public long getUid() {
            return Pp3dHueStripesGL.uid;
        }

        public void setUid(long uid) {
            Pp3dHueStripesGL.uid = uid;
        }

        public Bitmap render(Task pd, Bitmap source, HashMap<String, Value> allArgs,
                                    EvalContext evalContext)
                throws IncorrectArgumentException, PropagateException {
            // only the stripe arguments are passed on
            HashMap<String, Value> args = new HashMap<>();
            // An absent key is skipped rather than stored as null, so the new map holds at most
            // the six KEYS entries.
            for (String key : KEYS) {
                Value value = allArgs.get(key);
                if (value != null) {
                    args.put(key, value);
                }
            }
            // Each call uses a new instance, so render depends on no filter object of the caller.
            return Pp3dHeightMapGL.Companion.runHelper(new Pp3dHueStripesGL(), pd, source, args, evalContext);
        }

    }

    private static long uid = GLUtilities.generateUid();
    public static final Pp3dHueStripesGL.Companion Companion = new Pp3dHueStripesGL.Companion();
}
