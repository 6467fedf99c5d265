/*
 * Sends two float uniforms to the shader "color_darken_per_brightness": an intensity resolved
 * through EvalArgs with the evaluation context, defaulting to 100, and the "hardness" arg as
 * "u_Range", defaulting to 0. Unlike the per-pixel filters beside it, it extends
 * ImageGeomTransformGL. The static uid is shared by all instances for any args, and the Companion
 * factory only sets the source and hardness.
 */
package com.bravotec.paplib.filter.color;

import eval.EvalArgs;

import android.annotation.TargetApi;

import app.render2.GlResources;
import app.render2.UniformProgram;

import com.bravotec.paplib.filter.EvalContext;
import com.bravotec.paplib.filter.Filter;
import com.bravotec.paplib.filter.ImageGeomTransformGL;
import com.bravotec.paplib.filter.Value;

import java.util.HashMap;

public final class PerBrightnessDarkenGL extends ImageGeomTransformGL {
    public static final Companion Companion = new Companion();
    private static final String TAG = PerBrightnessDarkenGL.class.toString();
    private static long uid = GlResources.nextId();

    @Override
    @TargetApi(11)
    public void completeProgram(UniformProgram program, HashMap<String, Value> args, float width, float height, EvalContext evalContext) {
        program.addUniformValue("u_Intensity", 21, EvalArgs.getFloat(evalContext, "evalContext", "intensity", args, 100.0f));
        // The arg is stored as "hardness" but reaches the shader under the name "u_Range".
        program.addUniformValue("u_Range", 21, Filter.getFloat("hardness", args, 0.0f));
    }

    @Override
    public boolean isIntensityBlendable() {
        return true;
    }

    @Override
    public long getProgramUid(HashMap<String, Value> args) {
        // Ignores args, so one program id covers every argument set.
        return uid;
    }

    @Override
    public String getProgramFileName() {
        return "color_darken_per_brightness";
    }

    @Override
    public Filter copy() {
        Filter f = new PerBrightnessDarkenGL();
        copyChildren(f);
        return f;
    }

    @Override
    public String getName() {
        return "per_brightness_darken_gl";
    }

    public static final Filter create(Filter filter, float hardness) {
        return Companion.create(filter, hardness);
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * No "intensity" is stored here, so completeProgram uses its default of 100 unless an
         * intensity arg is added later.
         */
        public final Filter create(Filter filter, float hardness) {
            Filter f = new PerBrightnessDarkenGL();
            f.setArg("source", filter);
            f.setArg("hardness", hardness);
            return f;
        }

        public final String getTAG() {
            return TAG;
        }

        public final long getUid$paplib_release() {
            return uid;
        }

        public final void setUid$paplib_release(long value) {
            uid = value;
        }
    }
}
