/*
 * Static2 is a glitch filter whose drawing happens in the glitch_static2 GL program. The Java side
 * only reads the filter's args and turns them into shader uniforms. Companion.create builds an
 * instance with a source filter, a model placement and a full set of effect args, then calls
 * initLocusFields. completeProgram later reads those args back and uses its own fallback for any
 * arg that is absent. Every instance reports the same static uid as its program id.
 */
package com.bravotec.paplib.filter.glitch;

import androidx.annotation.NonNull;

import com.bravotec.paplib.filter.EvalContext;
import com.bravotec.paplib.filter.Filter;
import com.bravotec.paplib.filter.ImageGeomTransformGL;
import com.bravotec.paplib.filter.Value;

import app.render2.GlResources;
import app.render2.UniformProgram;

import java.util.HashMap;

public final class Static2 extends ImageGeomTransformGL {
    @NonNull
    @Override
    public String getName() {
        return "glitch_static2";
    }

    @Override
    public String getProgramFileName() {
        return "glitch_static2";
    }

    @Override
    public void completeProgram(@NonNull UniformProgram program, @NonNull HashMap<String, Value> args, float videoFrameTime, float intensityFactor, @NonNull EvalContext evalContext) {
        // uniform type codes: 10 int, 21 float, 24 four floats
        float colorScheme = Filter.getFloat("color_scheme", args, 0);
        program.addUniformValue("u_ColorScheme", 21, colorScheme);

        // Regularity is inverted into variability: the default of 100 gives 0, and 70 gives 30.
        float regularity = Filter.getFloat("regularity", args, 100);
        program.addUniformValue("u_Variability", 21, 100.f - regularity);
        // An absent intensity falls back to 100 here, while Companion.create stores 50.
        float intensity = Filter.getFloat("intensity", args, 100);
        program.addUniformValue("u_Intensity", 21, intensity);
        float randomSeed = Filter.getFloat("random_seed", args, 0);
        program.addUniformValue("u_Seed", 21, randomSeed);
        float mode = Filter.getFloat("mode", args, 0);
        program.addUniformValue("u_Mode", 21, mode);
        float balance = Filter.getFloat("balance", args, 0);
        program.addUniformValue("u_Balance", 21, balance);
        float coverage = Filter.getFloat("coverage", args, 0);
        // Coverage is treated as a percentage, square-rooted and mapped from 0..1 onto -1..1. So 0
        // gives -1, 100 gives 1, and the create default of 50 gives sqrt(0.5)*2-1, about 0.414. A
        // negative coverage makes Math.pow return NaN.
        double norm = coverage * 0.01;
        double sqrt = (float) Math.pow(norm, 0.5);
        double rescaled = (sqrt * 2) - 1;
        program.addUniformValue("u_Coverage", 21, rescaled);
        float subRatio = Filter.getFloat("sub_aspect_ratio", args, 0);
        // The uniform is 1.03 raised to minus sub_aspect_ratio, so it is always positive. An arg
        // of 0 gives 1, positive values shrink it (10 gives about 0.744) and negative values grow
        // it.
        final double base = -subRatio;
        program.addUniformValue("u_SubAspectRatio", 21, (float) Math.pow(1.03, base));

        float brightness = Filter.getFloat("brightness", args, 0);
        program.addUniformValue("u_Brightness", 21, brightness);
        float contrast = Filter.getFloat("contrast", args, 0);
        // Contrast is split at zero. Negative values scale linearly down to 0 at -100 (-50 gives
        // 0.5), while positive values grow quadratically (10 gives 1.1, 100 gives 11). Both
        // branches give 1 at zero, so the mapping has no jump.
        if (contrast < 0) {
            program.addUniformValue("u_Contrast", 21, (100.f + contrast) / 100.f);
        } else {
            program.addUniformValue("u_Contrast", 21, 1 + (contrast * contrast) / 1000.f);
        }
    }

    @Override
    public boolean doInverseModelTransform() {
        return false;
    }

    @NonNull
    @Override
    public Filter copy() {
        Filter child = new Static2();
        copyChildren(child);
        return child;
    }

    @Override
    public long getProgramUid(@NonNull HashMap<String, Value> args) {
        return uid;
    }

    @Override
    public boolean isIntensityBlendable() {
        return true;
    }

    public static Filter create(@NonNull Filter source, float scale, float x, float y) {
        return Companion.create(source, scale, x, y);
    }

    @Override
    public boolean mirrorTexture() {
        return false;
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * Sets the geometry args from the parameters with the angle fixed at 0, then each effect
         * arg at its starting value. initLocusFields runs only after all of them are in place.
         */
        public final Filter create(@NonNull Filter source, float scale, float x, float y) {
            Filter filter = new Static2();
            filter.setArg("source", source);
            filter.setArg("model_x", x);
            filter.setArg("model_y", y);
            filter.setArg("model_scale", scale);
            filter.setArg("model_angle", 0.0f);

            filter.setArg("random_seed", 0.f);
            filter.setArg("regularity", 100.f);
            filter.setArg("intensity", 50.f);
            filter.setArg("mode", 0.f);
            filter.setArg("balance", 0.0f);
            filter.setArg("brightness", 0.f);
            filter.setArg("contrast", 0.f);
            filter.setArg("color_scheme", 0.f);
            filter.setArg("sub_aspect_ratio", 0.f);
            filter.setArg("coverage", 50.f);
            filter.initLocusFields();
            return filter;
        }

        public final String getTAG() {
            return Static2.TAG;
        }

        public final long getUid$paplib_release() {
            return Static2.uid;
        }

        public final void setUid$paplib_release(long uid) {
            Static2.uid = uid;
        }
    }

    public static final Static2.Companion Companion = new Static2.Companion();
    /**
     * Taken once from GlResources.nextId when the class loads; Companion can overwrite it.
     */
    private static long uid = GlResources.nextId();
    private static final String TAG = Static2.class.toString();
}
