/*
 * Configures a GPU whirl distortion filter. completeProgram reads balance, intensity and shadows
 * from the argument map and sends them to the uniform program. Two Companion factories build
 * preset instances: one takes a balance value and the other does not, and the static create
 * overloads forward to them. All instances share one static uid, obtained when the class loads and
 * returned by getProgramUid for any args; the Companion can read or overwrite it.
 */
package com.bravotec.paplib.filter.distort;

import util.EvalArgs;

import com.bravotec.paplib.filter.Constant;
import com.bravotec.paplib.filter.EvalContext;
import com.bravotec.paplib.filter.Filter;
import com.bravotec.paplib.filter.ImageGeomTransformGL;
import com.bravotec.paplib.filter.Value;

import app.render2.UniformProgram;
import app.render2.GlResources;

import java.util.HashMap;

public final class WhirlGL extends ImageGeomTransformGL {

    public static final int $stable = 0;
    public static final WhirlGL.Companion Companion = new WhirlGL.Companion();
    /**
     * Shared process-wide id for this filter's GPU program; replacing it through the Companion
     * affects all WhirlGL instances.
     */
    private static long uid;

    private static final String TAG;

    public WhirlGL() {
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
    public void completeProgram(UniformProgram program, HashMap<String, Value> args, float width, float height, EvalContext evalContext) {
        // A missing balance arg falls back to 0. This is what happens with the five-argument
        // create, which never sets balance.
        float balance = Filter.getFloat("balance", args, 0f);
        float intensity = Filter.getFloat("intensity", args, this.getDefaultIntensity());
        // Shadows defaults to the same value as intensity when absent. Both factories, however,
        // set it explicitly to 0.
        float shadows = Filter.getFloat("shadows", args, this.getDefaultIntensity());
        // Arguments are evaluated first, so the EvalArgs call given balance and u_Balance runs
        // before u_Intensity is added. u_Intensity gets whatever that call returns.
        program.addUniformValue("u_Intensity", 21, EvalArgs.addUniformAndReturn(balance, program, "u_Balance", 21, intensity));
        program.addUniformValue("u_Shadows", 21, shadows);
    }

    @Override
    public long getProgramUid(HashMap<String, Value> args) {
        // Same id for every instance and every argument set.
        return WhirlGL.uid;
    }

    @Override
    public String getProgramFileName() {
        return "distort_whirl";
    }

    @Override
    public String getName() {
        return "globe_gl";
    }

    @Override
    public Filter copy() {
        // The new instance starts empty; copyChildren supplies the configured args.
        Filter copy = (Filter) new WhirlGL();
        this.copyChildren(copy);
        return copy;
    }

    public static final Filter create(Filter source, float xPos, float yPos, float size, float intensity) {
        return Companion.create(source, xPos, yPos, size, intensity);
    }

    public static final Filter create(Filter source, float xPos, float yPos, float size, float intensity, float balance) {
        return Companion.create(source, xPos, yPos, size, intensity, balance);
    }

    public static final class Companion {
        private Companion() {
        }

        public final Filter create(Filter source, float xPos, float yPos, float size, float intensity, float balance) {
            Filter f = (Filter) new WhirlGL();
            f.setArg("source", source);
            f.setArg("model_scale", new Constant(Float.valueOf(size)));
            f.setArg("model_x", new Constant(Float.valueOf(xPos)));
            f.setArg("model_y", new Constant(Float.valueOf(yPos)));
            // Shadows is stored as a raw Float and the other values as Constant wrappers;
            // completeProgram reads both through getFloat.
            f.setArg("shadows", Float.valueOf(0f));
            f.setArg("intensity", new Constant(Float.valueOf(intensity)));
            f.setArg("balance", new Constant(Float.valueOf(balance)));
            return f;
        }

        /**
         * Unlike the overload above, this one sets dampening to 0 instead of setting balance.
         * completeProgram reads no dampening arg, so balance ends up at its default of 0.
         */
        public final Filter create(Filter source, float xPos, float yPos, float size, float intensity) {
            Filter f = (Filter) new WhirlGL();
            f.setArg("source", source);
            f.setArg("model_scale", new Constant(Float.valueOf(size)));
            f.setArg("model_x", new Constant(Float.valueOf(xPos)));
            f.setArg("model_y", new Constant(Float.valueOf(yPos)));
            f.setArg("shadows", Float.valueOf(0f));
            f.setArg("intensity", new Constant(Float.valueOf(intensity)));
            f.setArg("dampening", new Constant(Float.valueOf(0f)));
            return f;
        }

        public final long getUid$paplib_release() {
            return uid;
        }

        /**
         * Overwrites the uid shared by all instances.
         */
        public final void setUid$paplib_release(long j) {
            uid = j;
        }

        public final String getTAG() {
            return TAG;
        }
    }

    static {
        // Runs once on class load, so each filter class gets its own id from GlResources.
        uid = GlResources.nextId();
        String className = WhirlGL.class.toString();
        TAG = className;
    }
}
