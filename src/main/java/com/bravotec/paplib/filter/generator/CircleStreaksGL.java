/*
 * Generates circle streaks on the GPU. Companion.create seeds a filter with caller-supplied
 * colors, count and scale, plus fixed defaults for everything else. completeProgram reads those
 * arguments back, inverts regularity into a variability value and uploads everything as uniforms
 * of the generator_circle_streaks program. Every instance shares the class-wide uid.
 */
package com.bravotec.paplib.filter.generator;

import com.bravotec.paplib.filter.EvalContext;
import com.bravotec.paplib.filter.Filter;
import com.bravotec.paplib.filter.ImageGeomTransformGL;
import com.bravotec.paplib.filter.ImageTransformGLKt;
import com.bravotec.paplib.filter.Value;

import app.render2.UniformProgram;
import app.render2.GlResources;

import java.util.HashMap;

public final class CircleStreaksGL extends ImageGeomTransformGL {

    public static final int $stable = 0;

    @Override
    public String getName() {
        return "circle_streaks_gl";
    }

    @Override
    public boolean requiresSourceBitmap() {
        return false;
    }

    @Override
    public String getProgramFileName() {
        return "generator_circle_streaks";
    }

    @Override
    public long getProgramUid(HashMap<String, Value> params) {
        return uid;
    }

    @Override
    public void completeProgram(UniformProgram program, HashMap<String, Value> args, float width, float height, EvalContext evalContext) {
        int color1 = Filter.getInt("color1", args, 0xff000000);
        int color2 = Filter.getInt("color2", args, 0xffffffff);
        int count = Filter.getInt("count", args, 1);
        // Regularity is inverted into variability: 0, which is the fallback, gives 100. Create's
        // value of 50 gives 50, and 100 gives 0.
        float variability = 100.f - Filter.getFloat("regularity", args, 0.f);
        // The key is spelled posterize_cout and must match the key create writes exactly,
        // otherwise the fallback of 256 applies.
        float posterizeCount = Filter.getFloat("posterize_cout", args, 256.f);

        // The count goes in with code 10, unlike the float uniforms, which use code 21.
        program.addUniformValue("u_Count", 10, count);
        program.addUniformValue("u_Color1", 24, ImageTransformGLKt.colorToFloat4(color1));
        program.addUniformValue("u_Color2", 24, ImageTransformGLKt.colorToFloat4(color2));
        program.addUniformValue("u_Variability", 21, variability);
        program.addUniformValue("u_PosterizeCount", 21, posterizeCount);

        // Color variability, radius and radius variability are passed through unscaled. Their
        // fallbacks are 0, 30 and 0.
        program.addUniformValue("u_ColorVariability", 21, Filter.getFloat("color_variability", args, 0.f));
        program.addUniformValue("u_Radius", 21, Filter.getFloat("radius", args, 30.f));
        program.addUniformValue("u_RadiusVariability", 21, Filter.getFloat("radius_variability", args, 0.f));
    }

    @Override
    public Filter copy() {
        // Fresh instance handed to copyChildren from the base class.
        CircleStreaksGL result = new CircleStreaksGL();
        copyChildren(result);
        return result;
    }

    @Override
    public boolean isIntensityBlendable() {
        return true;
    }

    public static final class Companion {

        private Companion() {
        }

        /**
         * Colors, count and model scale come from the caller; the other arguments get fixed defaults.
         */
        public final Filter create(int color1, int color2, float modelScale, int count) {
            Filter result = new CircleStreaksGL();
            result.setArg("color1", color1);
            result.setArg("color2", color2);

            result.setArg("model_x", 0.f);
            result.setArg("model_y", 0.f);
            result.setArg("model_scale", modelScale);
            result.setArg("model_angle", 0.f);
            result.setArg("aspect_ratio", 1.f);

            result.setArg("count", count);

            // Two of these defaults differ from completeProgram's fallbacks: regularity is 50
            // against 0, and color_variability is 80 against 0. A filter built here therefore
            // renders differently from one whose args lack these keys.
            result.setArg("regularity", 50.f);
            result.setArg("posterize_cout", 256.f);

            result.setArg("color_variability", 80.f);
            result.setArg("radius", 30.f);
            result.setArg("radius_variability", 0.f);
            return result;
        }

        public final String getTAG() {
            return CircleStreaksGL.TAG;
        }

        public final long getUid$paplib_release() {
            return CircleStreaksGL.uid;
        }

        public final void setUid$paplib_release(long value) {
            CircleStreaksGL.uid = value;
        }
    }

    public static final Companion Companion = new Companion();
    private static final String TAG = CircleStreaksGL.class.toString();
    /**
     * Obtained once from GlResources.nextId and shared by every CircleStreaksGL.
     */
    private static long uid = GlResources.nextId();
}
