/*
 * Sets up a grid displacement glitch filter. Companion.create stores the source, intensity,
 * dispersion, model transform and a seed as named args, and completeProgram reads them back into
 * the u_Intensity, u_Seed and u_Dispersion uniforms. All instances share one static uid, so the
 * program id never depends on the args. The filter reports true both for supplying an inverse
 * model transform and for intensity blending.
 */
package com.bravotec.paplib.filter.glitch;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import android.annotation.TargetApi;

import app.render2.GlResources;
import app.render2.UniformProgram;

import com.bravotec.paplib.filter.EvalContext;
import com.bravotec.paplib.filter.Filter;
import com.bravotec.paplib.filter.ImageGeomTransformGL;
import com.bravotec.paplib.filter.Value;

import java.util.HashMap;

/**
 * Grid displacement glitch effect.
 */
public final class GridDisplace extends ImageGeomTransformGL {

    public static final int $stable = 0;

    public final static Companion Companion = new Companion(null);

    private static final String TAG = GridDisplace.class.toString();
    /**
     * One id per class, not per instance, and only Companion.setUid$paplib_release replaces it.
     */
    private static long uid = GlResources.nextId();


    @Override
    @TargetApi(11)
    public void completeProgram(UniformProgram program, HashMap<String, Value> args, float scaledWidth, float scaledHeight, EvalContext evalContext) {
        Intrinsics.checkNotNullParameter(program, "program");
        Intrinsics.checkNotNullParameter(args, "args");
        Intrinsics.checkNotNullParameter(evalContext, "evalContext");
        float intensity = Filter.getFloat("intensity", args, 0.0f);
        // Intensity is squared and then scaled by 0.01: 10 gives 1, 50 gives 25 and 100 gives 100.
        // Because it is squared, −50 uploads the same 25 as 50.
        program.addUniformValue("u_Intensity", 21, intensity * intensity * 0.01f);
        program.addUniformValue("u_Seed", 21, Filter.getFloat("random_seed", args, 0.0f));
        // When dispersion is absent, the default passed is the base class's getDefaultIntensity(),
        // not a fixed constant.
        program.addUniformValue("u_Dispersion", 21, Filter.getFloat("dispersion", args, getDefaultIntensity()));
    }


    @Override
    public Filter copy() {
        // A copy stays a GridDisplace, so it keeps the same uid and shader file.
        Filter gd = new GridDisplace();
        copyChildren(gd);
        return gd;
    }


    @Override
    public long getProgramUid(HashMap<String, Value> args) {
        Intrinsics.checkNotNullParameter(args, "args");
        return uid;
    }


    @Override
    public String getName() {
        return "glitch_grid_displace";
    }

    @Override
    public String getProgramFileName() {
        return "glitch_grid_displace";
    }


    /**
     * Static entry point that forwards unchanged to Companion.create.
     */
    public static final Filter create(Filter source, float intensity, float dispersion, float scale) {
        return Companion.create(source, intensity, dispersion, scale);
    }


    @Override
    public boolean supplyInverseModelTransform() {
        return true;
    }

    @Override
    public boolean isIntensityBlendable() {
        return true;
    }


    public static final class Companion {

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        private Companion() {}

        /**
         * Here source is null-checked before use.
         */
        public final Filter create(Filter source, float intensity, float dispersion, float scale) {
            Intrinsics.checkNotNullParameter(source, "source");
            Filter filter = new GridDisplace();
            filter.setArg("source", source);
            filter.setArg("intensity", intensity);
            filter.setArg("dispersion", dispersion);
            // model_x and model_y are both fixed at 1000 and the angle at 0; only model_scale
            // comes from the caller.
            filter.setArg("model_x", 1000.0f);
            filter.setArg("model_y", 1000.0f);
            filter.setArg("model_angle", 0.0f);
            filter.setArg("model_scale", scale);
            // The seed starts at 0, so two filters built with equal arguments upload the same
            // u_Seed until random_seed is changed.
            filter.setArg("random_seed", 0.0f);
            return filter;
        }


        public final String getTAG() {
            return TAG;
        }

        public final long getUid$paplib_release() {
            return uid;
        }
        /**
         * Writes the shared static, so every GridDisplace instance moves to the new id.
         */
        public final void setUid$paplib_release(long uid) {
            GridDisplace.uid = uid;
        }
    }
}
