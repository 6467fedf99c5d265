/*
 * Configures a GL shader filter that pulls the red and blue channels apart. It builds two inverse
 * 2D transforms from an offset, a horizontal scale and an angle read from the argument map, with
 * the offset negated for red. The transform helper comes from Pp3dTunnelGL's Companion, and the
 * program uid ignores the arguments. The Companion's render copies only the recognised keys into a
 * new map and passes a fresh instance to Pp3dHeightMapGL's runHelper, whose bitmap it returns.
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

public final class Pp3dRgbOffsetGL extends ImageGeomTransformGL {
    public static final int $stable = 0;
    private static long uid = GLUtilities.generateUid();
    public static final Companion Companion = new Companion();
    /**
     * These are the only argument keys render forwards; any other entry in the caller's map is
     * dropped, so a new parameter read in completeProgram must also be added here to reach the
     * program through render.
     */
    private static final String[] KEYS = {"offset_x", "offset_y", "scale_x", "glitch_angle"};

    @Override
    public Filter copy() {
        final Pp3dRgbOffsetGL f = new Pp3dRgbOffsetGL();
        copyChildren(f);
        return f;
    }

    @Override
    public String getName() {
        return "pp3d_rgb_offset";
    }

    @Override
    public long getProgramUid(HashMap<String, Value> args) {
        return uid;
    }

    @Override
    public String getProgramFileName() {
        return "pp3d_rgb_offset";
    }

    private static final float completeProgramFloat(HashMap<String, Value> args, String key, float default_) {
        return Filter.getFloat(key, args, default_);
    }

    @Override
    @TargetApi(11)
    public void completeProgram(GLFrameBufferWorker.DefaultProgram program, HashMap<String, Value> args, float viewScaleX, float viewScaleY, EvalContext evalContext) {
        // The default offset is 0.05 on both axes, so an empty argument map still passes a nonzero
        // offset to both transforms.
        float offsetX = completeProgramFloat(args, "offset_x", 0.050000001f);
        float offsetY = completeProgramFloat(args, "offset_y", 0.050000001f);
        float scaleX = completeProgramFloat(args, "scale_x", 1.0f);
        float angle = completeProgramFloat(args, "glitch_angle", 0.0f);
        Pp3dTunnelGL.Companion companion = Pp3dTunnelGL.Companion;
        // Red and blue channels are shifted in opposite directions
        program.add("u_InverseRedTransform", 33, companion.inverseLt2d(-offsetX, -offsetY, scaleX, angle));
        // Blue gets the offset unnegated: offset (0.05, 0.05) gives red (-0.05, -0.05) and blue
        // (0.05, 0.05), while scale and angle are shared by both.
        program.add("u_InverseBlueTransform", 33, companion.inverseLt2d(offsetX, offsetY, scaleX, angle));
    }

    public static final class Companion {
        public final long getUid$paplib_release() {
            return Pp3dRgbOffsetGL.uid;
        }

        public final void setUid$paplib_release(long j) {
            Pp3dRgbOffsetGL.uid = j;
        }

        private Companion() {
        }

        public final Bitmap render(Task progress, Bitmap source, HashMap<String, Value> args, EvalContext evalContext) throws IncorrectArgumentException, PropagateException {
            // A fresh map leaves the caller's args untouched; keys missing from args are skipped
            // rather than stored as null, so completeProgram falls back to its defaults for them.
            HashMap tunnelArgs = new HashMap();
            String[] keys = Pp3dRgbOffsetGL.KEYS;
            int length = keys.length;
            int i = 0;
            while (i < length) {
                String key = keys[i];
                Value v = args.get(key);
                if (v != null) {
                    tunnelArgs.put(key, v);
                }
                i++;
            }
            // A new filter instance is created on every call and run with only the filtered
            // arguments.
            return Pp3dHeightMapGL.Companion.runHelper(new Pp3dRgbOffsetGL(), progress, source, tunnelArgs, evalContext);
        }
    }

    public static final Bitmap render(Task progress, Bitmap source, HashMap<String, Value> args, EvalContext evalContext) throws IncorrectArgumentException, PropagateException {
        return Companion.render(progress, source, args, evalContext);
    }
}
