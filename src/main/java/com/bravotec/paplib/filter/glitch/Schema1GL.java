/*
 * Builds a GPU filter node for the glitch_schema1 shader, which is driven by three colors and
 * several tuning values. create stores the source, a placement scaled to 0.75, the caller's count,
 * intensity, thickness, regularity and colors, and a fixed seed, color variability and sub aspect
 * ratio. Its last step is initLocusFields. completeProgram later reads each arg back, derives
 * thickness and sub aspect ratio, and uploads ten uniforms. All instances share one static program
 * id.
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
 * The DEFAULT_ values reappear as literals in create and in the fallbacks of completeProgram.
 * Neither place references the constants, so editing a constant alone changes neither.
 */
public final class Schema1GL extends ImageGeomTransformGL { public static final Companion Companion = new Companion(); public static final float DEFAULT_COLOR_VARIABILITY = 8.0f; public static final float DEFAULT_INTENSITY = 20.2929f; public static final float DEFAULT_SCALE = 0.75f; public static final float DEFAULT_SEED = 95.95009f; public static final float DEFAULT_THICKNESS = 14.2481f; public static final int $stable = 0;
    private static long uid = GlResources.nextUid();
    private static final String TAG = Schema1GL.class.toString();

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
        // count is read as an int through EvalArgs.getCheckedInt with the evaluation context and a
        // fallback of 7. create stores the caller's count as an Integer.
        program.addUniformValue("u_Count", 10, EvalArgs.getCheckedInt(evalContext, "evalContext", "count", args, 7));
        program.addUniformValue("u_Seed", 21, Filter.getFloat("random_seed", args, 95.95009f));
        program.addUniformValue("u_Regularity", 21, Filter.getFloat("regularity", args, 0.0f));
        // Thickness is squared and then scaled by 0.01 before upload. The fallback 14.2481 becomes
        // about 2.03 and 10 becomes 1.0. Because of the squaring, a negative thickness gives the
        // same result as its positive value.
        float thickness = Filter.getFloat("thickness", args, 14.2481f);
        program.addUniformValue("u_Thickness", 21, (thickness * thickness) * 0.01f);
        program.addUniformValue("u_Intensity", 21, Filter.getFloat("intensity", args, 20.2929f));
        program.addUniformValue("u_ColorVariability", 21, Filter.getFloat("color_variability", args, 8.0f));
        // sub_aspect_ratio is an exponent of 1.03: 0 gives 1, 10 gives about 1.344 and -10 gives
        // about 0.744. The uploaded value is always positive.
        program.addUniformValue("u_SubAspectRatio", 21, (float) Math.pow(1.03d, Filter.getFloat("sub_aspect_ratio", args, 0.0f)));
        // Each color arg is a packed int that ImageTransformGLKt.colorToFloat4 converts for the
        // shader. Each of the three slots has its own fallback.
        program.addUniformValue("u_Color1", 24, ImageTransformGLKt.colorToFloat4(Filter.getInt("color1", args, -1)));
        program.addUniformValue("u_Color2", 24, ImageTransformGLKt.colorToFloat4(Filter.getInt("color2", args, 0)));
        program.addUniformValue("u_Color3", 24, ImageTransformGLKt.colorToFloat4(Filter.getInt("color3", args, -65536)));
    }

    @Override
    public String getProgramFileName() {
        return "glitch_schema1";
    }

    @Override
    public String getName() {
        return "glitch_schema1";
    }

    @Override
    public Filter copy() {
        Filter result = new Schema1GL();
        copyChildren(result);
        return result;
    }

    @Override
    public long getProgramUid(HashMap<String, Value> args) {
        return uid;
    }

    public static final Filter create(Filter source, int count, float intensity, float thickness, float regularity, int color1, int color2, int color3) {
        return Companion.create(source, count, intensity, thickness, regularity, color1, color2, color3);
    }

    public static final class Companion { private Companion() {
        }

        public final Filter create(Filter source, int count, float intensity, float thickness, float regularity, int color1, int color2, int color3) {
            Filter filter = new Schema1GL();
            filter.setArg("source", source);
            filter.setArg("model_x", Float.valueOf(0.0f));
            filter.setArg("model_y", Float.valueOf(0.0f));
            filter.setArg("model_angle", Float.valueOf(0.0f));
            // 0.75 equals DEFAULT_SCALE. The seed and color variability below likewise repeat
            // DEFAULT_SEED and DEFAULT_COLOR_VARIABILITY as literals.
            filter.setArg("model_scale", Float.valueOf(0.75f));
            filter.setArg("count", Integer.valueOf(count));
            filter.setArg("random_seed", Float.valueOf(95.95009f));
            filter.setArg("regularity", Float.valueOf(regularity));
            filter.setArg("thickness", Float.valueOf(thickness));
            filter.setArg("intensity", Float.valueOf(intensity));
            filter.setArg("color_variability", Float.valueOf(8.0f));
            // Set to 0, which completeProgram turns into a sub aspect ratio of 1.
            filter.setArg("sub_aspect_ratio", Float.valueOf(0.0f));
            filter.setArg("color1", Integer.valueOf(color1));
            filter.setArg("color2", Integer.valueOf(color2));
            filter.setArg("color3", Integer.valueOf(color3));
            // Runs only after every arg above is set. Schema1GL and Schema2GL call it in create,
            // while RadialStreak, RandomCellsGL, RingThresholdGL, ScanlinesGL and Schema4MirrorGL
            // do not.
            filter.initLocusFields();
            return filter;
        }

        public final String getTAG() {
            return Schema1GL.TAG;
        }

        public final long getUid$paplib_release() {
            return Schema1GL.uid;
        }

        public final void setUid$paplib_release(long uid) {
            Schema1GL.uid = uid;
        }
    }
}
