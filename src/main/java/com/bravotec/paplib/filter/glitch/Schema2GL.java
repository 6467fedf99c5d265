/*
 * Builds a GPU filter node for the glitch_schema2 shader, driven by three colors. create takes a
 * source, a count and three colors from the caller. It fixes a placement scaled to 0.25 and every
 * tuning value, then calls initLocusFields as its last step. completeProgram uploads ten uniforms:
 * some are percentage-scaled by 0.01 and some are sent as read. All instances share one static
 * program id.
 */
package com.bravotec.paplib.filter.glitch;

import eval.EvalArgs;

import com.bravotec.paplib.filter.EvalContext;
import com.bravotec.paplib.filter.Filter;
import com.bravotec.paplib.filter.ImageGeomTransformGL;
import com.bravotec.paplib.filter.ImageTransformGLKt;
import com.bravotec.paplib.filter.Value;

import app.render2.GlResources;
import app.render2.UniformProgram;

import java.util.HashMap;

/**
 * DEFAULT_COVERAGE has the value 50 that create and completeProgram use for balance. The other
 * constants likewise match literals in create and completeProgram, but neither method references
 * any of them.
 */
public final class Schema2GL extends ImageGeomTransformGL { public static final Companion Companion = new Companion(); public static final float DEFAULT_COLOR_VARIABILITY = 8.0f; public static final float DEFAULT_COVERAGE = 50.0f; public static final float DEFAULT_INTENSITY = 15.0f; public static final float DEFAULT_REGULARITY = 60.0f; public static final float DEFAULT_SCALE = 0.25f; public static final float DEFAULT_SEED = 0.0f; public static final float DEFAULT_THICKNESS = 2.0f; public static final int $stable = 0;
    private static long uid = GlResources.nextUid();
    private static final String TAG = Schema2GL.class.toString();

    @Override
    public boolean doInverseModelTransform() {
        return true;
    }

    @Override
    public boolean isIntensityBlendable() {
        return true;
    }

    @Override
    public void completeProgram(UniformProgram program, HashMap<String, Value> args, float srcWidth, float srcHeight, EvalContext evalContext) {
        // count is an int read through EvalArgs.getCheckedInt with the evaluation context and a
        // fallback of 8.
        program.addUniformValue("u_Count", 10, EvalArgs.getCheckedInt(evalContext, "evalContext", "count", args, 8));
        program.addUniformValue("u_Seed", 21, Filter.getFloat("random_seed", args, 0.0f));
        // Intensity, balance and thickness go through getScaledFloat with factor 0.01. Regularity
        // and color variability below are sent as read, so the stored regularity of 60 reaches the
        // shader unscaled.
        program.addUniformValue("u_Intensity", 21, EvalArgs.getScaledFloat("intensity", args, 15.0f, 0.01f));
        program.addUniformValue("u_Balance", 21, EvalArgs.getScaledFloat("balance", args, 50.0f, 0.01f));
        program.addUniformValue("u_Thickness", 21, EvalArgs.getScaledFloat("thickness", args, 2.0f, 0.01f));
        program.addUniformValue("u_Regularity", 21, Filter.getFloat("regularity", args, 60.0f));
        program.addUniformValue("u_ColorVariability", 21, Filter.getFloat("color_variability", args, 8.0f));
        program.addUniformValue("u_Color1", 24, ImageTransformGLKt.colorToFloat4(Filter.getInt("color1", args, -1)));
        // The color2 fallback here is not the one Schema1GL uses for its color2.
        program.addUniformValue("u_Color2", 24, ImageTransformGLKt.colorToFloat4(Filter.getInt("color2", args, -16777216)));
        program.addUniformValue("u_Color3", 24, ImageTransformGLKt.colorToFloat4(Filter.getInt("color3", args, -65536)));
    }

    @Override
    public String getProgramFileName() {
        return "glitch_schema2";
    }

    @Override
    public String getName() {
        return "glitch_schema2";
    }

    @Override
    public Filter copy() {
        Filter result = new Schema2GL();
        copyChildren(result);
        return result;
    }

    @Override
    public long getProgramUid(HashMap<String, Value> args) {
        // Ignores args, so every Schema2GL shares one program however its count or colors differ.
        return uid;
    }

    public static final Filter create(Filter source, int count, int color1, int color2, int color3) {
        return Companion.create(source, count, color1, color2, color3);
    }

    public static final class Companion { private Companion() {
        }

        /**
         * Only count and the three colors come from the caller. The seed is 0, intensity 15,
         * balance 50, thickness 2, regularity 60 and color variability 8. The model scale is 0.25
         * rather than the 0.75 that Schema1GL uses.
         */
        public final Filter create(Filter source, int count, int color1, int color2, int color3) {
            Filter filter = new Schema2GL();
            filter.setArg("source", source);
            filter.setArg("model_x", Float.valueOf(0.0f));
            filter.setArg("model_y", Float.valueOf(0.0f));
            filter.setArg("model_angle", Float.valueOf(0.0f));
            filter.setArg("model_scale", Float.valueOf(0.25f));
            filter.setArg("count", Integer.valueOf(count));
            filter.setArg("random_seed", Float.valueOf(0.0f));
            filter.setArg("intensity", Float.valueOf(15.0f));
            filter.setArg("balance", Float.valueOf(50.0f));
            filter.setArg("thickness", Float.valueOf(2.0f));
            filter.setArg("regularity", Float.valueOf(60.0f));
            filter.setArg("color_variability", Float.valueOf(8.0f));
            filter.setArg("color1", Integer.valueOf(color1));
            filter.setArg("color2", Integer.valueOf(color2));
            filter.setArg("color3", Integer.valueOf(color3));
            // Called after every arg is in place, as in Schema1GL.create.
            filter.initLocusFields();
            return filter;
        }

        public final String getTAG() {
            return Schema2GL.TAG;
        }

        public final long getUid$paplib_release() {
            return Schema2GL.uid;
        }

        public final void setUid$paplib_release(long uid) {
            Schema2GL.uid = uid;
        }
    }
}
