/*
 * Wraps a GL shader pass as a Filter driven by three arguments: the source filter, an intensity
 * and a phase. create sets all three. completeProgram reads intensity and phase back, defaulting
 * each to 0 when missing, and passes them on as the u_Intensity and u_Phase uniforms.
 */
package com.bravotec.paplib.filter.art;


import com.bravotec.paplib.filter.EvalContext;
import com.bravotec.paplib.filter.Filter;
import com.bravotec.paplib.filter.ImageGeomTransformGL;
import com.bravotec.paplib.filter.Value;

import com.bravotec.util.GLFrameBufferWorker;
import com.bravotec.util.GLUtilities;

import java.util.HashMap;

public final class GradientDescent extends ImageGeomTransformGL {
    /**
     * Shared by every instance and returned by getProgramUid whatever the arguments hold.
     */
    private static long uid = GLUtilities.generateUid();

    public static final Companion Companion = new Companion();

    public static final class Companion {
        private Companion() {}

        /**
         * create offers no parameter for phase, so it always starts at 0.
         */
        public final Filter create(Filter source, float intensity) {
            Filter filter = new GradientDescent();

            filter.setArg("source", source);
            filter.setArg("intensity", intensity);
            filter.setArg("phase", 0.0f);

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

    public GradientDescent() {
    }

    public static final Filter create(Filter source, float intensity) {
        return Companion.create(source, intensity);
    }

    @Override
    public boolean doInverseModelTransform() {
        return true;
    }

    @Override
    public boolean isIntensityBlendable() {
        return true;
    }

    @Override
    public void completeProgram(GLFrameBufferWorker.DefaultProgram program, HashMap<String, Value> args, float canvasWidth, float canvasHeight, EvalContext evalContext) {
        float intensity = Filter.getFloat("intensity", args, 0.0f);
        float phase = Filter.getFloat("phase", args, 0.0f);

        program.add("u_Intensity", 21, intensity);
        program.add("u_Phase", 21, phase);
    }

    @Override
    public Filter copy() {
        // The fresh instance is filled by the inherited copyChildren rather than by create, so
        // create's starting values are not reapplied here.
        GradientDescent filter = new GradientDescent();
        copyChildren(filter);
        return filter;
    }

    @Override
    public long getProgramUid(HashMap<String, Value> args) {
        return uid;
    }

    @Override
    public String getProgramFileName() {
        return "art_test";
    }

    @Override
    public String getName() {
        return "art_test";
    }

    private static final String TAG = GradientDescent.class.toString();
}
