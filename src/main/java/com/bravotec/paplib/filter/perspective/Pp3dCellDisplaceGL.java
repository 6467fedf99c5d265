/*
 * Renders a cell-displacement pattern with a GL geometry transform, in 256-pixel tiles.
 * Companion.render copies only the keys in KEYS from the caller's args, adds the material style,
 * and runs a new instance through Pp3dHeightMapGL.Companion.runHelper. completeProgram turns those
 * arguments into shader uniforms, supplying defaults for missing ones. Every instance shares the
 * program uid held in the static uid.
 */
package com.bravotec.paplib.filter.perspective;

import android.annotation.TargetApi;
import android.graphics.Bitmap;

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
 * Cell displacement used to generate the height map sources.
 */
public final class Pp3dCellDisplaceGL extends ImageGeomTransformGL {

    public static final String COUNT = "glitch_count";
    private static final String STYLE = "pp3d_cd_style";

    /**
     * Style values go into the STYLE argument and reach u_Style as a float.
     */
    public static final float QUARTZ = 0.f;
    public static final float COPPER = 1.f;

    public static final Companion Companion = new Companion();

    /**
     * Whitelist of caller keys. Any other key, such as the anodized filter's levels, is dropped
     * before rendering.
     */
    private static final String[] KEYS = new String[] {
            "intensity",
            "variability",
            "random_seed",
            COUNT,
            "offset_x",
            "offset_y",
            "scale_x",
            "glitch_angle",
    };

    private static long uid = GLUtilities.generateUid();

    public final static class Companion {

        private Companion() {
        }

        public final Bitmap render(
                final Task progressReporter,
                final Bitmap sourceBitmap, final HashMap<String, Value> args, final float materialStyle,
                final EvalContext evalContext
                ) throws IncorrectArgumentException, PropagateException {

            // pass on only the arguments this filter uses
            final HashMap<String, Value> pipelineArgs = new HashMap<>();
            Value arg;
            for(String key : KEYS) {
                // A key that is absent is skipped, so completeProgram's default for it applies.
                if (null != (arg = args.get(key))) {
                    pipelineArgs.put(key, arg);
                }
            }
            // STYLE is not in KEYS, so materialStyle is always the style that gets used.
            pipelineArgs.put(STYLE, new Value(materialStyle));

            return Pp3dHeightMapGL.Companion.runHelper(new Pp3dCellDisplaceGL(),
                    progressReporter, sourceBitmap, pipelineArgs, evalContext);
        }

        public final long getUid$paplib_release() {
            return uid;
        }

        public final void setUid$paplib_release(long j) {
            uid = j;
        }

    }



    @Override
    public Filter copy() {
        // Only the children are carried over to the copy.
        final Pp3dCellDisplaceGL filter = new Pp3dCellDisplaceGL();
        copyChildren(filter);
        return filter;
    }

    private static float floatArg(HashMap<String,Value> args, String key, float def) {
        return Filter.getFloat(key, args, def);
    }

    @Override
    @TargetApi(11)
    public void completeProgram(GLFrameBufferWorker.DefaultProgram program, HashMap<String, Value> args,
            float dstWidth, float dstHeight, EvalContext evalContext) {
        // Count is rounded to an int: 10.4 becomes 10 and 10.5 becomes 11; the default is 10.
        program.add("u_Count", 10, Math.round(floatArg(args, COUNT, 10.f)));
        program.add("u_Intensity", 21, floatArg(args, "intensity", .02f));
        program.add("u_RandomSeed", 21, floatArg(args, "random_seed", 0.f));
        program.add("u_Variability", 21, floatArg(args, "variability", .95f));
        program.add("u_Style", 21, floatArg(args, STYLE, 0.f));

        // scale_x falls back to 0.5 when absent.
        program.add("u_InverseGlitchTransform", 33,
                Pp3dTunnelGL.Companion.inverseLt2d(
                        floatArg(args, "offset_x", 0.f),
                        floatArg(args, "offset_y",0.f),
                        floatArg(args, "scale_x", 0.5f),
                        floatArg(args, "glitch_angle", 0.f)));
    }

    @Override
    public int getTileSize() {
        return 256;
    }

    @Override
    public String getName() {
        return "pp3d_cell_displace";
    }

    @Override
    public String getProgramFileName() {
        return "pp3d_cell_displace";
    }

    @Override
    public long getProgramUid(HashMap<String, Value> args) {
        // Same uid for all instances and all args until setUid changes it.
        return Companion.getUid$paplib_release();
    }

    public static final Bitmap render(final Task progressReporter,
            final Bitmap sourceBitmap, final HashMap<String, Value> args, final float materialStyle,
            final EvalContext evalContext) throws IncorrectArgumentException, PropagateException {
        return Companion.render(progressReporter, sourceBitmap, args, materialStyle, evalContext);
    }
}
