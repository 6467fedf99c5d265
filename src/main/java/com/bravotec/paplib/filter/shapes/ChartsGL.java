/*
 * GPU chart shape rendered by the "shape_charts" program. create fills the argument map from the
 * DEFAULT_* constants, and completeProgram uses the same constants as fallbacks, so a missing
 * argument behaves like a new filter. completeProgram also reshapes the arguments: count becomes a
 * style value, mode wraps into 0..4, radius is clamped to between 1 and 7 levels, and percentages
 * become fractions. The mask offset and scale become an inverted transform matrix. The class hands
 * the inverse model transform to the shader instead of having it applied for it.
 */
package com.bravotec.paplib.filter.shapes;

import helpers.EvalArgs;

import android.graphics.Color;

import com.bravotec.paplib.filter.EvalContext;
import com.bravotec.paplib.filter.Filter;
import com.bravotec.paplib.filter.ImageGeomTransformGL;
import com.bravotec.paplib.filter.ImageTransformGL;
import com.bravotec.paplib.filter.ImageTransformGLKt;
import com.bravotec.paplib.filter.Value;

import app.render2.GlResources;
import app.render2.UniformProgram;

import java.util.HashMap;

public final class ChartsGL extends ImageGeomTransformGL {

    /**
     * Each default is used both in create and as the fallback in completeProgram; changing one
     * changes both paths.
     */
    public static final float DEFAULT_COUNT = 12;
    public static final float DEFAULT_MODE = 4;
    public static final float DEFAULT_DETAIL = 33.4f;
    public static final float DEFAULT_THRESHOLD = 72.5f;
    public static final float DEFAULT_THICKNESS = 13.8f;
    public static final float DEFAULT_BORDER = 17.9f;
    public static final float DEFAULT_SCALE = 0.2615734f;
    public static final float DEFAULT_MASK_SCALE = 0.4f;
    public static final float DEFAULT_SEED = 0.0f;

    /**
     * The R, G and B defaults fill color2 to color4, while color1 holds the outline and color5 the
     * background.
     */
    public static final int DEFAULT_R = Color.WHITE;
    public static final int DEFAULT_G = 0xFFAAAAAA;
    public static final int DEFAULT_B = Color.WHITE;
    public static final int DEFAULT_BKG = 0xFF0D121C;
    public static final int DEFAULT_OUTLINE = 0xFFCCE0F2;

    private static final String TAG = ChartsGL.class.toString();
    private static long uid = GlResources.nextId();

    public static final Companion Companion = new Companion();

    public static final class Companion {
        public final Filter create(Filter source) {
            Filter f = new ChartsGL();
            f.setArg("source", source);

            f.setArg("model_x", 0.0f);
            f.setArg("model_y", 0.0f);
            f.setArg("model_angle", 0.0f);
            f.setArg("model_scale", DEFAULT_SCALE);

            f.setArg("offset_x", 0.0f);
            f.setArg("offset_y", 0.0f);
            // The mask scale has its own "scale_x" argument, separate from model_scale.
            f.setArg("scale_x", DEFAULT_MASK_SCALE);

            f.setArg("count", DEFAULT_COUNT);
            f.setArg("mode", DEFAULT_MODE);
            f.setArg("radius", DEFAULT_DETAIL);
            f.setArg("tolerance", DEFAULT_THRESHOLD);
            f.setArg("thickness", DEFAULT_THICKNESS);
            f.setArg("separation", DEFAULT_BORDER);
            f.setArg("random_seed", DEFAULT_SEED);

            f.setArg("color1", DEFAULT_OUTLINE);
            f.setArg("color5", DEFAULT_BKG);
            f.setArg("color2", DEFAULT_R);
            f.setArg("color3", DEFAULT_G);
            f.setArg("color4", DEFAULT_B);

            ((ChartsGL) f).initLocusFields();
            return f;
        }

        private Companion() {
        }

        public final String getTAG() {
            return ChartsGL.TAG;
        }

        public final long getUid$paplib_release() {
            return ChartsGL.uid;
        }

        public final void setUid$paplib_release(long value) {
            ChartsGL.uid = value;
        }
    }

    @Override
    public void completeProgram(UniformProgram program, HashMap<String, Value> args, float previewScale, float previewAspectRatio, EvalContext evalContext) {

        // The style value is (count - 1) / 2, so the default 12 gives 5.5 and a count of 1 gives
        // 0.
        program.addUniformValue("u_Style", 21, (getFloat("count", args, DEFAULT_COUNT) - 1) * 0.5f);

        // default mode is 4
        int mode = Math.round(getFloat("mode", args, DEFAULT_MODE)) % 5;
        if (mode < 0) // negative number - adds 5 so -1 is same as 4
            mode += 5;
        // Rounding happens before the wrap, so a mode of 4.6 rounds to 5 and ends up as 0.
        program.addUniformValue("u_Fill", 10, mode);
        // radius mapped to 1..7 levels
        program.addUniformValue("u_Levels", 10, Math.max(1, Math.min(7, 1 + Math.round(getFloat("radius", args, DEFAULT_DETAIL) * 0.06f))));

        // The seed is passed on unchanged.
        program.addUniformValue("u_Seed", 21, getFloat("random_seed", args, DEFAULT_SEED));

        // Percentages passed on as fractions: the default tolerance 72.5 becomes 0.725.
        program.addUniformValue("u_Tolerance", 21, getFloat("tolerance", args, DEFAULT_THRESHOLD) * 0.01f);
        // Thickness and separation use the same percent-to-fraction scaling: the default 13.8
        // becomes 0.138 and 17.9 becomes 0.179.
        program.addUniformValue("u_Thickness", 21, getFloat("thickness", args, DEFAULT_THICKNESS) * 0.01f);
        program.addUniformValue("u_Separation", 21, getFloat("separation", args, DEFAULT_BORDER) * 0.01f);

        // Each colour int becomes a four-float vector before upload, and the fallbacks match
        // create's defaults.
        program.addUniformValue("u_Color1", 24, ImageTransformGLKt.colorToFloat4(getInt("color1", args, DEFAULT_OUTLINE)));
        program.addUniformValue("u_Color5", 24, ImageTransformGLKt.colorToFloat4(getInt("color5", args, DEFAULT_BKG)));
        program.addUniformValue("u_Color2", 24, ImageTransformGLKt.colorToFloat4(getInt("color2", args, DEFAULT_R)));
        program.addUniformValue("u_Color3", 24, ImageTransformGLKt.colorToFloat4(getInt("color3", args, DEFAULT_G)));
        program.addUniformValue("u_Color4", 24, ImageTransformGLKt.colorToFloat4(getInt("color4", args, DEFAULT_B)));

        // Offset and scale default to create's values, so an untouched filter gets the mask
        // transform built from 0, 0 and 0.4.
        float txOffsetX = getFloat("offset_x", args, 0.0f);
        float txOffsetY = getFloat("offset_y", args, 0.0f);
        float txScaleX = getFloat("scale_x", args, DEFAULT_MASK_SCALE);
        float txScaleY = 0.0f;
        // The matrix from getTransform is inverted before its array is uploaded, so the shader
        // receives the inverse mapping.
        program.addUniformValue("u_MaskTransform", 33, ImageTransformGL.Companion.inverse(ImageTransformGL.Companion.getTransform(txOffsetX, txOffsetY,
                txScaleX, txScaleY)).getArray());
    }

    @Override
    public boolean supplyInverseModelTransform() {
        return true;
    }

    @Override
    public boolean doInverseModelTransform() {
        return false;
    }

    @Override
    public String getProgramFileName() {
        return "shape_charts";
    }

    @Override
    public String getName() {
        return "shape_charts";
    }

    @Override
    public boolean isIntensityBlendable() {
        return true;
    }

    @Override
    public long getProgramUid(HashMap<String, Value> args) {
        // One shared program id for all chart filters, whatever their arguments.
        return uid;
    }

    public static final Filter create(Filter source) {
        return Companion.create(source);
    }

    @Override
    public Filter copy() {
        ChartsGL f = new ChartsGL();
        copyChildren(f);
        return f;
    }
}
