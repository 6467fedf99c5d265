/*
 * StreakTiled fills the uniforms of the glitch_tiled_streak GL program. It sends an int mode, a
 * float seed, regularity and balance, a squared thickness, and the color as four floats.
 * Companion.create sets the source, a model transform at the origin with no rotation and the
 * caller's scale, plus balance and regularity from the caller. It stores no thickness, so
 * completeProgram's fallback of 0 applies unless one is set later. It returns true from
 * supplyInverseModelTransform and shares a static uid across instances.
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

public final class StreakTiled extends ImageGeomTransformGL {
    @NonNull
    @Override
    public String getName() {
        return "glitch_tiled_streak";
    }

    @Override
    public String getProgramFileName() {
        return "glitch_tiled_streak";
    }

    @Override
    public void completeProgram(@NonNull UniformProgram program, @NonNull HashMap<String, Value> args, float videoFrameTime, float intensityFactor, @NonNull EvalContext evalContext) {
        // uniform type codes: 10 int, 21 float, 24 four floats
        int mode = Filter.getInt("mode", args, 0);
        // Mode goes up as an int with type code 10; the other scalars use float code 21.
        program.addUniformValue("u_Mode", 10, mode);
        float randomSeed = Filter.getFloat("random_seed", args, 0.f);
        program.addUniformValue("u_Seed", 21, randomSeed);
        float regularity = Filter.getFloat("regularity", args, 100.f);
        program.addUniformValue("u_Regularity", 21, regularity);
        // default color is opaque black
        int color = Filter.getInt("color1", args, -16777216);
        // The packed int color is converted by colorToFloat4 before upload with type code 24.
        program.addUniformValue("u_Color1", 24, ImageTransformGLKt.colorToFloat4(color));
        float thickness = Filter.getFloat("thickness", args, 0);
        // Same curve as StreakDichotomic: the thickness is squared and then multiplied by 0.01, so
        // 20 gives 4. Negative and positive values of the same size give the same result.
        thickness *= thickness;
        thickness *= 0.01f;
        program.addUniformValue("u_Thickness", 21, thickness);
        float balance = Filter.getFloat("balance", args, 0.0f);
        program.addUniformValue("u_Balance", 21, balance);
    }

    @NonNull
    @Override
    public Filter copy() {
        Filter child = new StreakTiled();
        copyChildren(child);
        return child;
    }

    @Override
    public long getProgramUid(@NonNull HashMap<String, Value> args) {
        // Returns the class-wide uid independent of args.
        return uid;
    }

    @Override
    public boolean supplyInverseModelTransform() {
        return true;
    }

    @Override
    public boolean isIntensityBlendable() {
        return true;
    }

    public static Filter create(@NonNull Filter source, float balance, float scale, float regularity) {
        return Companion.create(source, balance, scale, regularity);
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * Model position and angle are fixed at 0, and the color starts as opaque black.
         * initLocusFields runs after every arg is set.
         */
        public final Filter create(@NonNull Filter source, float balance, float scale, float regularity) {
            Filter filter = new StreakTiled();
            filter.setArg("source", source);
            filter.setArg("model_x", 0.0f);
            filter.setArg("model_y", 0.0f);
            filter.setArg("model_angle", 0.0f);
            filter.setArg("model_scale", scale);
            filter.setArg("count", 1);
            filter.setArg("mode", 0);
            filter.setArg("random_seed", 0.f);
            filter.setArg("regularity", regularity);
            filter.setArg("balance", balance);
            filter.setArg("color1", -16777216);
            filter.initLocusFields();
            return filter;
        }

        public final String getTAG() {
            return StreakTiled.TAG;
        }

        public final long getUid$paplib_release() {
            return StreakTiled.uid;
        }

        public final void setUid$paplib_release(long uid) {
            StreakTiled.uid = uid;
        }
    }

    public static final StreakTiled.Companion Companion = new Companion();
    /**
     * Assigned at class load from GlResources.nextId; Companion can overwrite it.
     */
    private static long uid = GlResources.nextId();
    private static final String TAG = StreakTiled.class.toString();
}
