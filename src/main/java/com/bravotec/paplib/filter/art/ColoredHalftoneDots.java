/*
 * Wraps a GL shader pass as a Filter that reads its image from the "source" argument. The
 * companion's create fills in every argument the pass uses. completeProgram later pulls those
 * arguments back out of the evaluated argument map, falling back to a default for any that is
 * missing, and attaches each one to the program as a named uniform. All instances share one static
 * uid, which getProgramUid returns whatever the arguments hold.
 */
package com.bravotec.paplib.filter.art;


import com.bravotec.paplib.filter.Constant;
import com.bravotec.paplib.filter.EvalContext;
import com.bravotec.paplib.filter.Filter;
import com.bravotec.paplib.filter.ImageGeomTransformGL;
import com.bravotec.paplib.filter.Value;

import com.bravotec.util.GLFrameBufferWorker;
import com.bravotec.util.GLUtilities;

import java.util.HashMap;

public final class ColoredHalftoneDots extends ImageGeomTransformGL {
    /**
     * Class-wide program id; the companion setter replaces it for every instance at once.
     */
    private static long uid = GLUtilities.generateUid();

    public static final Companion Companion = new Companion();

    public static final class Companion {
        private Companion() {
        }

        /**
         * Position, scale and dampening go in wrapped in Constant, while angle, regularity and
         * count go in as plain numbers. create pins regularity and count to 0, so a fresh filter
         * sends u_Variability 100 and u_Count 0 rather than the read defaults.
         */
        public final Filter create(Filter source, float modelX, float modelY, float modelScale, float intensity) {
            Filter filter = new ColoredHalftoneDots();

            filter.setArg("source", source);
            filter.setArg("model_scale", new Constant(Float.valueOf(modelScale)));
            filter.setArg("model_angle", 0.0f);
            filter.setArg("model_x", new Constant(Float.valueOf(modelX)));
            filter.setArg("model_y", new Constant(Float.valueOf(modelY)));
            filter.setArg("intensity", intensity);
            filter.setArg("dampening", new Constant(Float.valueOf(0.0f)));
            filter.setArg("regularity", 0.0f);
            filter.setArg("count", 0);

            filter.initLocusFields();
            return filter;
        }

        public final long getUid$paplib_release() {
            return uid;
        }

        public final void setUid$paplib_release(long j) {
            uid = j;
        }

        public final String getTAG() {
            return TAG;
        }
    }

    public ColoredHalftoneDots() {}

    public static final Filter create(Filter source, float modelX, float modelY, float modelScale, float intensity) {
        return Companion.create(source, modelX, modelY, modelScale, intensity);
    }

    @Override
    public boolean isIntensityBlendable() {
        return true;
    }

    @Override
    public boolean supplyInverseModelTransform() {
        return true;
    }

    @Override
    public Filter copy() {
        ColoredHalftoneDots filter = new ColoredHalftoneDots();
        copyChildren(filter);
        return filter;
    }

    @Override
    public long getProgramUid(HashMap<String, Value> args) {
        return uid;
    }

    @Override
    public void completeProgram(GLFrameBufferWorker.DefaultProgram program, HashMap<String, Value> args, float canvasWidth, float canvasHeight, EvalContext evalContext) {
        float dampening = Filter.getFloat("dampening", args, 0.0f);
        // The default of 100 applies only when regularity is absent; in that case u_Variability
        // below becomes 100 - 100 = 0.
        float regularity = Filter.getFloat("regularity", args, 100.0f);
        float intensity = Filter.getFloat("intensity", args, getDefaultIntensity());
        int count = Filter.getInt("count", args, 10);

        program.add("u_Dampening", 21, dampening);
        program.add("u_Intensity", 21, intensity);
        program.add("u_Variability", 21, 100.0f - regularity);
        // Count is the only value here sent with code 10 instead of 21, matching its read through
        // getInt.
        program.add("u_Count", 10, count);
    }

    @Override
    public String getProgramFileName() {
        return "art_colored_haltone_dots";
    }

    @Override
    public String getName() {
        return "art_colored_haltone_dots";
    }

    private static final String TAG = ColoredHalftoneDots.class.toString();
}
