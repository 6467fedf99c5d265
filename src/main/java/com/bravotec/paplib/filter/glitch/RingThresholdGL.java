/*
 * Builds a GPU filter node for the ring-threshold shader. create stores the source plus three
 * percentage-style args: scale_x, radius and tolerance. completeProgram converts each into a
 * fraction, clamps where needed, and uploads it as a uniform. All instances share one static
 * program id.
 */
package com.bravotec.paplib.filter.glitch;

import eval.EvalArgs;

import com.bravotec.paplib.filter.EvalContext;
import com.bravotec.paplib.filter.Filter;
import com.bravotec.paplib.filter.ImageGeomTransformGL;
import com.bravotec.paplib.filter.Value;

import app.render2.GlResources;
import app.render2.UniformProgram;

import java.util.HashMap;

/**
 * These constants have the values create stores, but create and completeProgram write them as
 * literals and never reference the constants.
 */
public final class RingThresholdGL extends ImageGeomTransformGL { public static final Companion Companion = new Companion(); public static final float DEFAULT_RING_RATIO = 90.0f; public static final float DEFAULT_SCALE = 65.0f; public static final float DEFAULT_THRESHOLD = 50.0f; public static final int $stable = 0;
    private static long uid = GlResources.nextUid();
    private static final String TAG = RingThresholdGL.class.toString();

    @Override
    public boolean isIntensityBlendable() {
        return true;
    }

    @Override
    public void completeProgram(UniformProgram program, HashMap<String, Value> args, float srcWidth, float srcHeight, EvalContext evalContext) {
        // scale_x is read as a percentage: 65 gives 0.65, while 0 or any negative value is raised
        // to the floor of 0.01.
        program.addUniformValue("u_Scale", 21, Math.max(0.01f, Filter.getFloat("scale_x", args, 65.0f) * 0.01f));
        // radius is a percentage clamped to 0.1 to 0.999. 90 gives 0.9; 5 gives 0.05, which is
        // raised to 0.1; 120 gives 1.2, which is lowered to 0.999. The value sent therefore stays
        // below 1.
        program.addUniformValue("u_RingRatio", 21, Math.min(0.999f, Math.max(0.1f, Filter.getFloat("radius", args, 90.0f) * 0.01f)));
        // tolerance goes through EvalArgs.getScaledFloat with fallback 50 and the same 0.01 factor
        // that the two lines above apply by hand.
        program.addUniformValue("u_Threshold", 21, EvalArgs.getScaledFloat("tolerance", args, 50.0f, 0.01f));
    }

    @Override
    public String getProgramFileName() {
        return "glitch_ring_threshold";
    }

    @Override
    public String getName() {
        return "glitch_ring_threshold";
    }

    @Override
    public Filter copy() {
        Filter result = new RingThresholdGL();
        copyChildren(result);
        return result;
    }

    @Override
    public long getProgramUid(HashMap<String, Value> args) {
        return uid;
    }

    public static final Filter create(Filter source) {
        return Companion.create(source);
    }

    public static final class Companion { private Companion() {
        }

        public final long getUid$paplib_release() {
            return RingThresholdGL.uid;
        }

        public final void setUid$paplib_release(long uid) {
            RingThresholdGL.uid = uid;
        }

        public final String getTAG() {
            return RingThresholdGL.TAG;
        }

        public final Filter create(Filter source) {
            Filter filter = new RingThresholdGL();
            filter.setArg("source", source);
            filter.setArg("scale_x", Float.valueOf(65.0f));
            filter.setArg("radius", Float.valueOf(90.0f));
            filter.setArg("tolerance", Float.valueOf(50.0f));
            return filter;
        }
    }
}
