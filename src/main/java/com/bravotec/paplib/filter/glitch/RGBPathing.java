/*
 * Sets up a geometry-transform GL filter whose completeProgram squares the intensity argument and
 * forwards phase and an integer count to the shader. The companion factory seeds source, the
 * caller's intensity, phase 0, count 4 and model placement with the caller's scale. The class
 * keeps a static TAG and a program id shared by all instances.
 */
package com.bravotec.paplib.filter.glitch;

import com.bravotec.paplib.filter.EvalContext;
import com.bravotec.paplib.filter.Filter;
import com.bravotec.paplib.filter.ImageGeomTransformGL;
import com.bravotec.paplib.filter.Value;

import app.render2.GlResources;
import app.render2.UniformProgram;

import java.util.HashMap;

public final class RGBPathing extends ImageGeomTransformGL {
    public static final int $stable = 0;
    public static final Companion Companion = new Companion();
    private static final String TAG;
    private static long uid = GlResources.nextId();

    public boolean isIntensityBlendable() {
        return true;
    }

    @Override
    public void completeProgram(
            UniformProgram program,
            HashMap<String, Value> args,
            float w,
            float h,
            EvalContext evalContext
    ) {
        float intensity = Filter.getFloat("intensity", args, 0.0f);
        // Squaring and then scaling by 0.01 makes the uniform grow quadratically and drops the
        // sign. Intensity 10 gives 1.0, 50 gives 25, and -10 also gives 1.0; with no intensity arg
        // the result is 0.
        program.addUniformValue("u_Intensity", 21, intensity * intensity * 0.01f);
        program.addUniformValue("u_Phase", 21, Filter.getFloat("phase", args, 0.0f));
        // Count is passed through unrounded and unclamped, so a 0 or negative value reaches the
        // shader as given.
        program.addUniformValue("u_Count", 10, Filter.getInt("count", args, 4));
    }

    public Filter copy() {
        Filter filter = new RGBPathing();
        copyChildren(filter);
        return filter;
    }

    public String getName() {
        return "glitch_rgb_pathing";
    }

    public String getProgramFileName() {
        return "glitch_rgb_pathing";
    }

    @Override
    public long getProgramUid(
            HashMap<String, Value> args
    ) {
        // Same id for any args; it is shared by all instances and can be replaced through the
        // companion setter.
        return uid;
    }

    public boolean mirrorTexture() {
        return false;
    }

    public static final Filter create(Filter source, float intensity, float scale) {
        return Companion.create(source, intensity, scale);
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * A single boxed Float zero is reused for phase and the three model args. The scale
         * parameter only sets model_scale, and no uniform of this class reads it.
         */
        public final Filter create(Filter source, float intensity, float scale) {
            Filter filter = new RGBPathing();
            filter.setArg("source", source);
            filter.setArg("intensity", intensity);
            Float zero = Float.valueOf(0.0f);
            filter.setArg("phase", zero);
            filter.setArg("count", 4);
            filter.setArg("model_x", zero);
            filter.setArg("model_y", zero);
            filter.setArg("model_angle", zero);
            filter.setArg("model_scale", scale);
            filter.initLocusFields();

            return filter;
        }

        public final long getUid$paplib_release() {
            return RGBPathing.uid;
        }

        public final void setUid$paplib_release(long value) {
            RGBPathing.uid = value;
        }

        public final String getTAG() {
            return RGBPathing.TAG;
        }
    }

    static {
        // TAG becomes "class " plus the fully qualified class name.
        String string = RGBPathing.class.toString();
        TAG = string;
    }
}
