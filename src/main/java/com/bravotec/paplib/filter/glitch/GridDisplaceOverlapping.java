/*
 * Builds and configures the overlapping-tile variant of the grid displacement glitch. The
 * Companion factory records the source, intensity, dispersion, a model transform and a seed as
 * named args. completeProgram converts them into the intensity, seed and dispersion uniforms using
 * the same arithmetic as the non-overlapping filter. The class has its own static uid and its own
 * name, which also serves as the shader file name, so it resolves to a separate program. It
 * answers true to both supplyInverseModelTransform and isIntensityBlendable.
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
 * Grid displacement glitch effect with overlapping tiles.
 */
public final class GridDisplaceOverlapping extends ImageGeomTransformGL {

    public static final int $stable = 0;

    public final static Companion Companion = new Companion(null);

    private static final String TAG = GridDisplaceOverlapping.class.toString();
    /**
     * Drawn from GlResources.nextId() separately from GridDisplace, so the two grid filters never
     * share an id unless one is overwritten through setUid.
     */
    private static long uid = GlResources.nextId();


    @Override
    @TargetApi(11)
    public void completeProgram(UniformProgram program, HashMap<String, Value> args, float scaledWidth, float scaledHeight, EvalContext evalContext) {
        Intrinsics.checkNotNullParameter(program, "program");
        Intrinsics.checkNotNullParameter(args, "args");
        Intrinsics.checkNotNullParameter(evalContext, "evalContext");

        float intensity = Filter.getFloat("intensity", args, 0.0f);
        // The upload grows quadratically: an intensity of 20 becomes 20 × 20 × 0.01 = 4, and 100
        // becomes 100.
        program.addUniformValue("u_Intensity", 21, intensity * intensity * 0.01f);
        program.addUniformValue("u_Seed", 21, Filter.getFloat("random_seed", args, 0.0f));
        // A missing dispersion falls to getDefaultIntensity() from the base class, so this default
        // follows the base class rather than a fixed number.
        program.addUniformValue("u_Dispersion", 21, Filter.getFloat("dispersion", args, getDefaultIntensity()));
    }


    @Override
    public Filter copy() {
        // The copy is built as this same class before copyChildren, so it keeps this class's
        // program id.
        Filter gd = new GridDisplaceOverlapping();
        copyChildren(gd);
        return gd;
    }


    @Override
    public long getProgramUid(HashMap<String, Value> args) {
        // The args are checked but ignored; the shared static uid is returned for any map.
        Intrinsics.checkNotNullParameter(args, "args");
        return uid;
    }


    @Override
    public String getName() {
        return "glitch_grid_displace_overlapping";
    }

    @Override
    public String getProgramFileName() {
        return "glitch_grid_displace_overlapping";
    }


    public static final Filter create(Filter source, float intensity, float dispersion, float scale) {
        // Static shortcut to the companion factory with the same four arguments.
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
         * The source must be non-null, because the Kotlin check throws before any arg is set.
         */
        public final Filter create(Filter source, float intensity, float dispersion, float scale) {
            Intrinsics.checkNotNullParameter(source, "source");

            Filter filter = new GridDisplaceOverlapping();
            filter.setArg("source", source);
            filter.setArg("intensity", intensity);
            filter.setArg("dispersion", dispersion);
            // The model position is pinned at 1000 for both axes with no rotation; the scale
            // argument is the only model value the caller controls.
            filter.setArg("model_x", 1000.0f);
            filter.setArg("model_y", 1000.0f);
            filter.setArg("model_angle", 0.0f);
            filter.setArg("model_scale", scale);
            // The seed starts at 0; vary random_seed afterwards to change the pattern between
            // otherwise equal filters.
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
         * Replaces the id for every instance of this class at once.
         */
        public final void setUid$paplib_release(long uid) {
            GridDisplaceOverlapping.uid = uid;
        }
    }

}
