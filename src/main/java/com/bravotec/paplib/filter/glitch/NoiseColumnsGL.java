/*
 * Sets up a GPU filter that runs the "glitch_noise_columns" shader program over a source filter.
 * The public constants act both as the values create stores and as the fallbacks completeProgram
 * uses when an argument is missing, so changing one changes both. completeProgram evaluates count,
 * scales balance and variability, converts the sub-aspect-ratio exponent into a ratio, and sends
 * two colours. It reports true for doInverseModelTransform, unlike Mash.
 */
package com.bravotec.paplib.filter.glitch;

import android.graphics.Color;

import com.bravotec.paplib.filter.EvalContext;
import com.bravotec.paplib.filter.Filter;
import com.bravotec.paplib.filter.ImageGeomTransformGL;
import com.bravotec.paplib.filter.ImageTransformGLKt;
import com.bravotec.paplib.filter.Value;

import app.render2.GlResources;
import app.render2.UniformProgram;

import util.EvalArgs;

import java.util.HashMap;

public final class NoiseColumnsGL extends ImageGeomTransformGL {

    /**
     * Balance default on its 0–100-style scale; completeProgram passes it with a 0.01 factor.
     */
    public static final float DEFAULT_COVERAGE = 26.25f;
    /**
     * Model scale that create stores; it is not read in completeProgram.
     */
    public static final float DEFAULT_SCALE = 0.5f;
    // log base 1.03 of the sub-shape aspect ratio
    public static final float DEFAULT_SHAPE_AR_LOG = -7.55f;
    public static final float DEFAULT_VARIABILITY = 50f;
    public static final Companion Companion = new Companion();
    /**
     * Class-wide program id shared by every instance.
     */
    private static long uid = GlResources.nextId();
    private static final String TAG = NoiseColumnsGL.class.toString();

    @Override
    public String getName() {
        return "glitch_noise_columns";
    }

    @Override
    public boolean isIntensityBlendable() {
        return true;
    }

    @Override
    public boolean doInverseModelTransform() {
        return true;
    }

    @Override
    public Filter copy() {
        NoiseColumnsGL resize = new NoiseColumnsGL();
        copyChildren(resize);
        return resize;
    }

    @Override
    public String getProgramFileName() {
        return "glitch_noise_columns";
    }

    @Override
    public long getProgramUid(HashMap<String, Value> args) {
        return uid;
    }

    @Override
    public void completeProgram(
        UniformProgram program,
        HashMap<String, Value> args,
        float w,
        float h,
        EvalContext evalContext
    ) {
        // uniform type codes: 10 int, 21 float, 24 vec4
        int count = EvalArgs.evalInt(evalContext, "evalContext", "count", args, 7);
        // Count goes through EvalArgs, so the value sent may differ from the stored count; the
        // fallback is 7.
        program.addUniformValue("u_Count", 10, count);
        // The seed is passed as a float even though it is an integer-like value.
        program.addUniformValue("u_Seed", 21, Filter.getFloat("random_seed", args, 0f));
        // Both balance and variability go through evalScaledFloat with their class default and a
        // 0.01 factor.
        program.addUniformValue(
            "u_Balance",
            21,
            EvalArgs.evalScaledFloat("balance", args, DEFAULT_COVERAGE, 0.01f)
        );
        program.addUniformValue(
            "u_Variability",
            21,
            EvalArgs.evalScaledFloat("variability", args, DEFAULT_VARIABILITY, 0.01f)
        );
        // Turns the stored exponent into a ratio: 1.03^-7.55 ≈ 0.80 for the default, and an
        // exponent of 0 gives exactly 1.0, so the value is always positive.
        float sub_aspect_ratio = (float) Math.pow(1.03, Filter.getFloat("sub_aspect_ratio", args, DEFAULT_SHAPE_AR_LOG));
        program.addUniformValue("u_SubAspectRatio", 21, sub_aspect_ratio);
        // Colours fall back to white and cyan when absent, although create always stores the
        // caller's two colours.
        program.addUniformValue(
            "u_Color1", 24, ImageTransformGLKt.colorToFloat4(
                Filter.getInt("color1", args, Color.WHITE)
            )
        );
        program.addUniformValue(
            "u_Color2", 24, ImageTransformGLKt.colorToFloat4(
                Filter.getInt("color2", args, Color.CYAN)
            )
        );
    }

    public static final Filter create(Filter filter, int count, int color1, int color2) {
        return Companion.create(filter, count, color1, color2);
    }

    public static final class Companion {

        private Companion() {}

        public final Filter create(Filter filter, int count, int color1, int color2) {
            Filter filter2 = new NoiseColumnsGL();
            filter2.setArg("source", filter);
            filter2.setArg("model_x", 0.0f);
            filter2.setArg("model_y", 0.0f);
            filter2.setArg("model_angle", 0.0f);
            // Model position is fixed at the origin with no rotation, and the scale comes from
            // DEFAULT_SCALE rather than from a parameter.
            filter2.setArg("model_scale", DEFAULT_SCALE);
            filter2.setArg("count", count);
            filter2.setArg("random_seed", 0.0f);
            filter2.setArg("balance", DEFAULT_COVERAGE);
            filter2.setArg("variability", DEFAULT_VARIABILITY);
            filter2.setArg("sub_aspect_ratio", DEFAULT_SHAPE_AR_LOG);
            filter2.setArg("color1", color1);
            filter2.setArg("color2", color2);
            // Runs after every argument, including both colours, has been stored.
            filter2.initLocusFields();
            return filter2;
        }

        public final String getTAG() {
            return TAG;
        }

        public final long getUid$paplib_release() {
            return uid;
        }

        public final void setUid$paplib_release(long l) {
            uid = l;
        }
    }
}
