/*
 * Configures glitch_pixelate_variable_variant, which receives the same palette, dithering and
 * balance uniforms as the variable pixelate filter but no regularity. Companion.create stores the
 * source, zero model offset and angle, the scale, the palette, dithering and balance as args, then
 * calls initLocusFields. completeProgram later reads the args back and uses 0 for missing
 * dithering or balance. The 4x4 dither table and its dimensions go to the shader every time. All
 * instances share one static uid as their program id.
 */
package com.bravotec.paplib.filter.glitch;

import app.render2.GlResources;
import app.render2.UniformProgram;

import android.graphics.Bitmap;

import com.bravotec.paplib.filter.EvalContext;
import com.bravotec.paplib.filter.Filter;
import com.bravotec.paplib.filter.ImageGeomTransformGL;
import com.bravotec.paplib.filter.IncorrectArgumentException;
import com.bravotec.paplib.filter.PropagateException;
import com.bravotec.paplib.filter.Value;

import java.util.HashMap;

public final class PixelateVariableVariant extends ImageGeomTransformGL
{
    private static final String TAG = PixelateVariableVariant.class.toString();
    private static long uid = GlResources.nextId();

    // Ordered-dither offsets
    private static final float pattern3x3[] = {
        -0.2f,  0.2f, -0.1f,  0.1f, -0.4f,  0.4f, -0.3f,  0.3f,  0.0f
    };
    /**
     * Sixteen offsets laid out as four rows of four. The width and height uniforms of 4 describe
     * that layout, so the array length must equal their product.
     */
    private static final float pattern4x4[] = {
        -0.4117647f,  0.11764706f, -0.29411766f,  0.1764706f,
         0.29411766f, -0.1764706f,  0.4117647f, -0.05882353f,
        -0.23529412f,  0.23529412f, -0.3529412f,  0.11764706f,
         0.47058824f,  0.0f,  0.3529412f, -0.11764706f,
    };

    /**
     * A palette bitmap is bound as a texture and contributes its pixel count as the number of
     * colors, so 4 by 4 gives 16. With no palette, the count is 0 and no texture is added.
     */
    @Override
    public void completeProgram(UniformProgram program, HashMap<String, Value> args, float pixelWidth, float pixelHeight, EvalContext evalContext)
        throws IncorrectArgumentException, PropagateException
    {
        Bitmap palette = Filter.getBitmap("palette", args);
        if (palette != null) {
            program.addUniform(101, 1, palette, "u_Palette");
            program.addUniformValue("u_ColorCount", 10, palette.getWidth() * palette.getHeight());
        } else program.addUniformValue("u_ColorCount", 10, 0);
        program.addUniformValue("u_Dither", 210, pattern4x4);
        program.addUniformValue("u_DitherWidth", 10, 4);
        program.addUniformValue("u_DitherHeight", 10, 4);
        program.addUniformValue("u_Dithering", 21, Filter.getFloat("dithering", args, 0f));
        program.addUniformValue("u_Balance", 21, Filter.getFloat("balance", args, 0f));
    }

    /**
     * Builds a fresh instance and hands it to copyChildren, so per-instance state kept by the base
     * class carries over, while the static uid stays shared.
     */
    @Override
    public Filter copy() {
        PixelateVariableVariant p = new PixelateVariableVariant();
        copyChildren(p);
        return p;
    }

    @Override
    public String getName() {
        return "glitch_pixelate_variable_variant";
    }

    @Override
    public String getProgramFileName() {
        return "glitch_pixelate_variable_variant";
    }

    @Override
    public long getProgramUid(HashMap<String, Value> args) {
        return uid;
    }

    public static final Filter create(Filter source, Filter palette, float modelScale, float balance, float dithering) {
        return Companion.create(source, palette, modelScale, balance, dithering);
    }


    @Override
    public boolean isIntensityBlendable()
    {
        return true;
    }

    public static final class Companion {
        private Companion() {
        }

        public final float[] getPattern3x3() {
            return PixelateVariableVariant.pattern3x3;
        }

        public final float[] getPattern4x4() {
            return PixelateVariableVariant.pattern4x4;
        }

        /**
         * No regularity arg is set, which matches completeProgram, since it never reads one for
         * this filter.
         */
        public final Filter create(Filter source, Filter palette, float modelScale, float balance, float dithering)
        {
            Filter image = new PixelateVariableVariant();
            image.setArg("source", source);
            image.setArg("model_x", 0f);
            image.setArg("model_y", 0f);
            image.setArg("model_angle", 0f);
            image.setArg("model_scale", modelScale);
            image.setArg("palette", palette);
            image.setArg("dithering", dithering);
            image.setArg("balance", balance);
            image.initLocusFields();
            return image;
        }

        public final long getUid$paplib_release()
        {
            return PixelateVariableVariant.uid;
        }

        public final void setUid$paplib_release(long j)
        {
            PixelateVariableVariant.uid = j;
        }

        public final String getTAG()
        {
            return PixelateVariableVariant.TAG;
        }
    }


    public static final Companion Companion = new Companion();
}
