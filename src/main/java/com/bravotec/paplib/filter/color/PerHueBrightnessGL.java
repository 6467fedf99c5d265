/*
 * Forwards five float args to the shader "color_per_hue_brightness": a target hue, a tolerance, a
 * hardness and an input and output brightness. Only the hue is read through EvalArgs with the
 * evaluation context. The other four are plain Filter.getFloat lookups, and every value defaults
 * to 0 when its arg is missing. The Companion factory stores all five under the keys
 * completeProgram reads, and the static uid is shared by every instance.
 */
package com.bravotec.paplib.filter.color;

import eval.EvalArgs;

import app.render2.GlResources;
import app.render2.UniformProgram;

import com.bravotec.paplib.filter.EvalContext;
import com.bravotec.paplib.filter.Filter;
import com.bravotec.paplib.filter.ImagePerPixelTransformGL;
import com.bravotec.paplib.filter.Value;

import java.util.HashMap;

public final class PerHueBrightnessGL extends ImagePerPixelTransformGL {
    public static final Companion Companion = new Companion();
    private static long uid = GlResources.nextId();
    private static final String TAG = PerHueBrightnessGL.class.toString();

    @Override
    public boolean isIntensityBlendable() {
        return true;
    }

    @Override
    public void completeProgram(UniformProgram program, HashMap<String, Value> args, float width, float height, EvalContext evalContext) {
        // The hue alone goes through EvalArgs.getFloat, which also receives the evaluation
        // context.
        float hue = EvalArgs.getFloat(evalContext, "evalContext", "hue", args, 0.0f);
        program.addUniformValue("u_Hue", 21, hue);
        float hardness = Filter.getFloat("hardness", args, 0.0f);
        program.addUniformValue("u_Hardness", 21, hardness);
        float tolerance = Filter.getFloat("tolerance", args, 0.0f);
        program.addUniformValue("u_Tolerance", 21, tolerance);
        float brightness1 = Filter.getFloat("brightness", args, 0.0f);
        // The "brightness" arg feeds the input-side uniform and "brightness2" feeds the
        // output-side one.
        program.addUniformValue("u_BrightnessIn", 21, brightness1);
        float brightness2 = Filter.getFloat("brightness2", args, 0.0f);
        program.addUniformValue("u_BrightnessOut", 21, brightness2);
    }

    @Override
    public long getProgramUid(HashMap<String, Value> args) {
        // The same id is returned whatever the args, so one compiled program serves all instances.
        return uid;
    }

    @Override
    public String getProgramFileName() {
        return "color_per_hue_brightness";
    }

    @Override
    public Filter copy() {
        Filter f = new PerHueBrightnessGL();
        copyChildren(f);
        return f;
    }

    @Override
    public String getName() {
        return "per_hue_brightness_gl";
    }

    /**
     * from and to become "brightness" and "brightness2". tolerance and hardness are passed in one
     * order and stored in the other, which is harmless because the args are keyed by name.
     */
    public static final Filter create(Filter filter, float hue, float from, float to, float tolerance, float hardness) {
        return Companion.create(filter, hue, from, to, tolerance, hardness);
    }

    public static final class Companion {
        private Companion() {
        }

        public final Filter create(Filter filter, float hue, float from, float to, float tolerance, float hardness) {
            Filter f = new PerHueBrightnessGL();
            f.setArg("source", filter);
            f.setArg("hue", hue);
            f.setArg("brightness", from);
            f.setArg("brightness2", to);
            f.setArg("hardness", hardness);
            f.setArg("tolerance", tolerance);
            return f;
        }

        public final String getTAG() {
            return TAG;
        }

        public final long getUid$paplib_release() {
            return uid;
        }

        /**
         * Reassigns the static id, which changes what every instance returns from getProgramUid.
         */
        public final void setUid$paplib_release(long value) {
            uid = value;
        }
    }
}
