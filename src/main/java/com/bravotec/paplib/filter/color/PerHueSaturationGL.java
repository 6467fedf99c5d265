/*
 * Forwards five float args to the shader "color_per_hue_saturation": a target hue, a tolerance, a
 * hardness and an input and output saturation. Only the hue is resolved through EvalArgs with the
 * evaluation context. The others come from plain Filter.getFloat lookups, and each falls back to
 * 0. The Companion factory writes exactly these keys, and one static uid is shared by every
 * instance whatever its args.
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

public final class PerHueSaturationGL extends ImagePerPixelTransformGL {
    public static final Companion Companion = new Companion();
    private static long uid = GlResources.nextId();
    private static final String TAG = PerHueSaturationGL.class.toString();

    @Override
    public boolean isIntensityBlendable() {
        return true;
    }

    @Override
    public void completeProgram(UniformProgram program, HashMap<String, Value> args, float width, float height, EvalContext evalContext) {
        // Only this value is resolved with the evaluation context; the remaining four are read
        // directly from args.
        float hue = EvalArgs.getFloat(evalContext, "evalContext", "hue", args, 0.0f);
        program.addUniformValue("u_Hue", 21, hue);
        float hardness = Filter.getFloat("hardness", args, 0.0f);
        program.addUniformValue("u_Hardness", 21, hardness);
        float tolerance = Filter.getFloat("tolerance", args, 0.0f);
        program.addUniformValue("u_Tolerance", 21, tolerance);
        float sat1 = Filter.getFloat("saturation", args, 0.0f);
        // "saturation" drives the input uniform and "saturation2" the output uniform, matching the
        // factory's from and to parameters.
        program.addUniformValue("u_SaturationIn", 21, sat1);
        float sat2 = Filter.getFloat("saturation2", args, 0.0f);
        program.addUniformValue("u_SaturationOut", 21, sat2);
    }

    @Override
    public long getProgramUid(HashMap<String, Value> args) {
        // One id for all argument sets, so the program is not specialised per instance.
        return uid;
    }

    @Override
    public String getProgramFileName() {
        return "color_per_hue_saturation";
    }

    @Override
    public Filter copy() {
        Filter f = new PerHueSaturationGL();
        copyChildren(f);
        return f;
    }

    @Override
    public String getName() {
        return "per_hue_saturation_gl";
    }

    public static final Filter create(Filter filter, float hue, float from, float to, float tolerance, float hardness) {
        return Companion.create(filter, hue, from, to, tolerance, hardness);
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * The argument order (tolerance before hardness) differs from the setArg order, which has
         * no effect because args are looked up by key.
         */
        public final Filter create(Filter filter, float hue, float from, float to, float tolerance, float hardness) {
            Filter f = new PerHueSaturationGL();
            f.setArg("source", filter);
            f.setArg("hue", hue);
            f.setArg("saturation", from);
            f.setArg("saturation2", to);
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

        public final void setUid$paplib_release(long value) {
            uid = value;
        }
    }
}
