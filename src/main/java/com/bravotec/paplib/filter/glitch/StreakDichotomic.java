/*
 * StreakDichotomic fills the uniforms of the glitch_streak_dichotomic GL program from the filter's
 * args. Along the way it converts the color to four floats and squares the thickness.
 * Companion.create builds an instance around a source filter with caller-given intensity, scale,
 * thickness and regularity. It also sets a count of 1, mode 0 and seed 0, and places the model at
 * the origin with no rotation. All instances return one static uid as their program id.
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

public final class StreakDichotomic extends ImageGeomTransformGL {
    @NonNull
    @Override
    public String getName() {
        return "glitch_streak_dichotomic";
    }

    @Override
    public String getProgramFileName() {
        return "glitch_streak_dichotomic";
    }

    @Override
    public void completeProgram(@NonNull UniformProgram program, @NonNull HashMap<String, Value> args, float videoFrameTime, float intensityFactor, @NonNull EvalContext evalContext) {
        // uniform type codes: 10 int, 21 float, 24 four floats
        int count = Filter.getInt("count", args, 1);
        program.addUniformValue("u_Count", 10, count);
        int mode = Filter.getInt("mode", args, 0);
        program.addUniformValue("u_Mode", 10, mode);
        float randomSeed = Filter.getFloat("random_seed", args, 0);
        program.addUniformValue("u_Seed", 21, randomSeed);
        float regularity = Filter.getFloat("regularity", args, 100);
        program.addUniformValue("u_Regularity", 21, regularity);
        // default color is opaque black
        int color = Filter.getInt("color1", args, -16777216);
        // colorToFloat4 turns the packed int color into the value sent under type code 24.
        program.addUniformValue("u_Color1", 24, ImageTransformGLKt.colorToFloat4(color));
        float thickness = Filter.getFloat("thickness", args, 0);
        // Thickness is squared, then scaled by 0.01, so 10 gives 1 and 50 gives 25. Squaring drops
        // the sign, so -10 and 10 give the same uniform.
        thickness *= thickness;
        thickness *= 0.01f;
        program.addUniformValue("u_Thickness", 21, thickness);
        // An absent intensity falls back to getDefaultIntensity rather than a fixed number.
        float intensity = Filter.getFloat("intensity", args, getDefaultIntensity());
        program.addUniformValue("u_Intensity", 21, intensity);
    }

    @NonNull
    @Override
    public Filter copy() {
        Filter child = new StreakDichotomic();
        copyChildren(child);
        return child;
    }

    @Override
    public long getProgramUid(@NonNull HashMap<String, Value> args) {
        // Returns the class-wide uid whatever the args hold.
        return uid;
    }

    @Override
    public boolean isIntensityBlendable() {
        return true;
    }

    public static Filter create(@NonNull Filter source, float intensity, float scale, float thickness, float regularity) {
        return Companion.create(source, intensity, scale, thickness, regularity);
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * Model position and angle are fixed at 0; only scale comes from the caller.
         * initLocusFields runs after every arg is set.
         */
        public final Filter create(@NonNull Filter source, float intensity, float scale, float thickness, float regularity) {
            Filter filter = new StreakDichotomic();
            filter.setArg("source", source);
            filter.setArg("model_x", 0.0f);
            filter.setArg("model_y", 0.0f);
            filter.setArg("model_angle", 0.0f);
            filter.setArg("model_scale", scale);
            filter.setArg("count", 1);
            filter.setArg("mode", 0);
            filter.setArg("random_seed", 0.f);
            filter.setArg("regularity", regularity);
            filter.setArg("thickness", thickness);
            filter.setArg("intensity", intensity);
            filter.setArg("color1", -16777216);
            filter.initLocusFields();
            return filter;
        }

        public final String getTAG() {
            return StreakDichotomic.TAG;
        }

        public final long getUid$paplib_release() {
            return StreakDichotomic.uid;
        }

        public final void setUid$paplib_release(long uid) {
            StreakDichotomic.uid = uid;
        }
    }

    public static final StreakDichotomic.Companion Companion = new Companion();
    /**
     * One id per class, taken when the class loads; setUid$paplib_release replaces it for every
     * instance at once.
     */
    private static long uid = GlResources.nextId();
    private static final String TAG = StreakDichotomic.class.toString();
}
