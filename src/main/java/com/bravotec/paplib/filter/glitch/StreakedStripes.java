/*
 * StreakedStripes feeds the glitch_streaked_stripes GL program. Regularity becomes variability,
 * while thickness, balance, shadows and seed pass through as floats and the color goes over as
 * four floats. Companion.create writes view, model and tex transform args. Only the model
 * transform takes caller values (angle and scale); view and tex stay at 0 offsets, 0 angle and
 * scale 1. It returns true from supplyInverseModelTransform, and one static uid serves all
 * instances.
 */
package com.bravotec.paplib.filter.glitch;

import androidx.annotation.NonNull;

import com.bravotec.paplib.filter.EvalContext;
import com.bravotec.paplib.filter.Filter;
import com.bravotec.paplib.filter.ImageGeomTransformGL;
import com.bravotec.paplib.filter.ImageTransformGLKt;
import com.bravotec.paplib.filter.Value;

import app.render2.GlResources;
import app.render2.UniformProgram;

import java.util.HashMap;

public final class StreakedStripes extends ImageGeomTransformGL {
    @NonNull
    @Override
    public String getName() {
        return "glitch_streaked_stripes";
    }

    @Override
    public String getProgramFileName() {
        return "glitch_streaked_stripes";
    }

    @Override
    public void completeProgram(@NonNull UniformProgram program, @NonNull HashMap<String, Value> args, float videoFrameTime, float intensityFactor, @NonNull EvalContext evalContext) {
        // uniform type codes: 21 float, 24 four floats
        float regularity = Filter.getFloat("regularity", args, 100.f);
        // Variability is 100 minus regularity, so 100 gives 0 and 40 gives 60. The subtraction is
        // done in double here, where Static2 does it in float.
        program.addUniformValue("u_Variability", 21, (100.0 - regularity));
        // Thickness passes through unsquared with a fallback of 1. StreakTiled and
        // StreakDichotomic instead square it and fall back to 0.
        float thickness = Filter.getFloat("thickness", args, 1.f);
        program.addUniformValue("u_Thickness", 21, thickness);
        float balance = Filter.getFloat("balance", args, 0.f);
        program.addUniformValue("u_Balance", 21, balance);
        // Companion.create sets no shadows, so this fallback of 0 holds until the arg is set.
        float shadows = Filter.getFloat("shadows", args, 0.0f);
        program.addUniformValue("u_Shadows", 21, shadows);
        float randomSeed = Filter.getFloat("random_seed", args, 0.f);
        program.addUniformValue("u_Seed", 21, randomSeed);
        // default color is opaque black
        int color = Filter.getInt("color1", args, -16777216);
        program.addUniformValue("u_Color1", 24, ImageTransformGLKt.colorToFloat4(color));
    }

    @NonNull
    @Override
    public Filter copy() {
        Filter child = new StreakedStripes();
        copyChildren(child);
        return child;
    }

    @Override
    public long getProgramUid(@NonNull HashMap<String, Value> args) {
        // Returns the shared static uid whatever the args hold.
        return uid;
    }

    @Override
    public boolean supplyInverseModelTransform() {
        return true;
    }

    public static Filter create(@NonNull Filter source, float scale, float angle, float thickness, float regularity, int color) {
        return Companion.create(source, scale, angle, thickness, regularity, color);
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * The caller's packed color int goes straight into color1, and completeProgram later
         * converts it with colorToFloat4. initLocusFields runs only after all eighteen args are
         * set.
         */
        public final Filter create(@NonNull Filter source, float scale, float angle, float thickness, float regularity, int color) {
            Filter filter = new StreakedStripes();
            filter.setArg("source", source);
            filter.setArg("color1", color);
            filter.setArg("random_seed", 0.0f);
            filter.setArg("balance", 0.0f);
            filter.setArg("regularity", regularity);
            filter.setArg("thickness", thickness);
            filter.setArg("view_x", 0.f);
            filter.setArg("view_y", 0.f);
            filter.setArg("view_angle", 0.0f);
            filter.setArg("view_scale", 1.f);
            filter.setArg("model_x", 0.f);
            filter.setArg("model_y", 0.f);
            filter.setArg("model_angle", angle);
            filter.setArg("model_scale", scale);
            filter.setArg("tex_x", 0.f);
            filter.setArg("tex_y", 0.f);
            filter.setArg("tex_angle", 0.0f);
            filter.setArg("tex_scale", 1.f);
            filter.initLocusFields();
            return filter;
        }

        public final String getTAG() {
            return StreakedStripes.TAG;
        }

        public final long getUid$paplib_release() {
            return StreakedStripes.uid;
        }

        public final void setUid$paplib_release(long uid) {
            StreakedStripes.uid = uid;
        }
    }

    public static final StreakedStripes.Companion Companion = new Companion();
    /**
     * One id per class, drawn at class load; setUid$paplib_release replaces it for every instance.
     */
    private static long uid = GlResources.nextId();
    private static final String TAG = StreakedStripes.class.toString();
}
