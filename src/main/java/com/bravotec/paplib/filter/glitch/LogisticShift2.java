/*
 * Sets up a GPU filter that runs the "glitch_logistic_shift2" shader program over a source filter.
 * create builds an instance with default arguments, and completeProgram turns the intensity and
 * count arguments into shader uniforms each time the program is prepared. Every instance shares
 * one static program id, so all of them report the same id whatever their arguments.
 */
package com.bravotec.paplib.filter.glitch;

import com.bravotec.paplib.filter.EvalContext;
import com.bravotec.paplib.filter.Filter;
import com.bravotec.paplib.filter.ImageGeomTransformGL;
import com.bravotec.paplib.filter.Value;

import app.render2.GlResources;
import app.render2.UniformProgram;

import util.EvalArgs;

import java.util.HashMap;

public final class LogisticShift2 extends ImageGeomTransformGL {

    public static final Companion Companion = new Companion();
    /**
     * One id for the whole class, taken from GlResources when the class loads; the companion
     * setter can replace it for every instance at once.
     */
    private static long uid = GlResources.nextId();
    private static final String TAG = LogisticShift2.class.toString();

    @Override
    public String getName() {
        return "glitch_logistic_shift2";
    }

    @Override
    public Filter copy() {
        // Builds a fresh instance and passes it to copyChildren before returning it.
        LogisticShift2 rv = new LogisticShift2();
        copyChildren(rv);
        return rv;
    }

    @Override
    public String getProgramFileName() {
        return "glitch_logistic_shift2";
    }

    @Override
    public boolean isIntensityBlendable() {
        return true;
    }

    @Override
    public boolean mirrorTexture() {
        return false;
    }

    @Override
    public void completeProgram(UniformProgram program, HashMap<String, Value> args, float width, float height, EvalContext evalContext) {
        // uniform type codes: 10 int, 21 float
        program.addUniformValue("u_Intensity", 21, EvalArgs.evalFloat(evalContext, "evalContext", "intensity", args, 0.0F));
        // Count is read directly and not evaluated through the context, unlike intensity; its
        // fallback of 12 matches the value create stores.
        program.addUniformValue("u_Count", 10, Filter.getInt("count", args, 12));
    }

    public static final Filter create(Filter filter, float modelScale) {
        return Companion.create(filter, modelScale);
    }

    public static final class Companion {

        private Companion() {}

        /**
         * Stores the source filter and default arguments: intensity 100, count 12, model position
         * at the origin with no rotation, and the caller's model scale.
         */
        public final Filter create(Filter filter, float modelScale) {
            Filter filter2 = new LogisticShift2();
            filter2.setArg("source", filter);
            filter2.setArg("intensity", 100f);
            filter2.setArg("count", 12);
            filter2.setArg("model_x", 0f);
            filter2.setArg("model_y", 0f);
            filter2.setArg("model_scale", modelScale);
            filter2.setArg("model_angle", 0f);
            return filter2;
        }

        public final String getTAG() {
            return TAG;
        }

        public final long getUid$paplib_release() {
            return uid;
        }

        public final void setUid$paplib_release(long l) {
            uid = l;
        }
    }

    @Override
    public long getProgramUid(HashMap<String, Value> args) {
        // Ignores args, so the program id never depends on the argument values.
        return uid;
    }
}
