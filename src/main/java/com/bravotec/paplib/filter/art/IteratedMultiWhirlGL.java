/*
 * Wraps a GL shader pass as a Filter whose arguments cover count, regularity or variability,
 * intensity, balance, radius variability, perturbation, a random seed and the model transform. The
 * three create overloads build on each other, each adding arguments to the filter made by the
 * shorter one through FilterArgs helpers. completeProgram reads every value back with fallbacks
 * and uploads it through addUniformValue. Two of those values are routed through
 * EvalArgs.addUniformAndPass on the way.
 */
package com.bravotec.paplib.filter.art;

import util.EvalArgs;

import com.bravotec.paplib.filter.EvalContext;
import com.bravotec.paplib.filter.Filter;
import com.bravotec.paplib.filter.ImageGeomTransformGL;
import com.bravotec.paplib.filter.Value;

import app.render2.UniformProgram;
import app.render2.GlResources;

import java.util.HashMap;

import app.helpers.FilterArgs;

public final class IteratedMultiWhirlGL extends ImageGeomTransformGL {
    public static final Companion Companion = new Companion();

    public static final class Companion {
        private Companion() {
        }

        public final Filter create(Filter source, int count, float regularity, float intensity, float modelScale) {
            Filter filter = new IteratedMultiWhirlGL();

            filter.setArg("source", source);
            filter.setArg("count", count);
            filter.setArg("regularity", regularity);
            filter.setArg("intensity", intensity);
            filter.setArg("model_x", 0.0f);
            filter.setArg("model_y", 0.0f);
            filter.setArg("model_angle", 0.0f);
            filter.setArg("model_scale", modelScale);

            // Balance, radius variability and seed start at 0, so completeProgram's
            // getDefaultIntensity fallbacks for balance and radius variability apply only to
            // filters not built here.
            filter.setArg("balance", 0.0f);
            filter.setArg("radius_variability", 0.0f);
            filter.setArg("random_seed", 0.0f);

            return filter;
        }

        public final Filter create(Filter filter, int count, float regularity, float intensity, float modelScale, float perturbation) {
            // Builds the five-argument filter first, then passes perturbation and count with their
            // keys to FilterArgs.setFloatAndIntArgs.
            Filter f = create(filter, count, regularity, intensity, modelScale);
            FilterArgs.setFloatAndIntArgs(perturbation, f, "perturbation", count, "count");
            return f;
        }

        public final Filter create(Filter filter, int count, float regularity, float intensity, float modelScale, float perturbation, float radiusVariability, float balance) {
            // Chains through the six-argument overload, then hands balance and radius variability
            // with their keys to FilterArgs.setFloatArgs.
            Filter f = create(filter, count, regularity, intensity, modelScale, perturbation);
            FilterArgs.setFloatArgs(balance, radiusVariability, f, "balance", "radius_variability");
            return f;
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

    /**
     * Declared after Companion, but the companion reads it only inside its methods, so the order
     * of static initialization does not affect it.
     */
    private static long uid = GlResources.nextId();

    public IteratedMultiWhirlGL() {}

    @Override
    public boolean isIntensityBlendable() {
        return true;
    }

    @Override
    public Filter copy() {
        IteratedMultiWhirlGL filter = new IteratedMultiWhirlGL();
        copyChildren(filter);
        return filter;
    }

    @Override
    public long getProgramUid(HashMap<String, Value> args) {
        return uid;
    }

    @Override
    public void completeProgram(UniformProgram program, HashMap<String, Value> args, float canvasWidth, float canvasHeight, EvalContext evalContext) {
        float balance = Filter.getFloat("balance", args, getDefaultIntensity());
        float balance2 = Filter.getFloat("radius_variability", args, getDefaultIntensity());
        // an explicit "variability" wins over the one derived from "regularity"
        float variability = Filter.getFloat("variability", args, 100.0f - Filter.getFloat("regularity", args, 100.0f));
        float intensity = Filter.getFloat("intensity", args, getDefaultIntensity());
        // The five-argument create never sets perturbation, so filters built by that overload fall
        // back to 0.
        float perturbation = Filter.getFloat("perturbation", args, 0.0f);

        // The value sent as u_Variability is whatever addUniformAndPass returns for this call,
        // which also receives radius_variability and the name u_RadiusVariability. For example,
        // with regularity 30 and no variability key, the variability passed in is 70. The next
        // line does the same with balance, u_Balance and intensity.
        program.addUniformValue("u_Variability", 21, EvalArgs.addUniformAndPass(balance2, program, "u_RadiusVariability", 21, variability));
        program.addUniformValue("u_Intensity", 21, EvalArgs.addUniformAndPass(balance, program, "u_Balance", 21, intensity));
        program.addUniformValue("u_Perturbation", 21, perturbation);
        // Count is read as an int with a default of 10 and sent with code 10.
        program.addUniformValue("u_Count", 10, Filter.getInt("count", args, 10));
        program.addUniformValue("u_Seed", 21, Filter.getFloat("random_seed", args, 0.0f));
    }

    @Override
    public String getProgramFileName() {
        return "art_iterated_multiwhirl";
    }

    @Override
    public String getName() {
        return "art_iterated_multiwhirl";
    }

    private static final String TAG = IteratedMultiWhirlGL.class.toString();
}
