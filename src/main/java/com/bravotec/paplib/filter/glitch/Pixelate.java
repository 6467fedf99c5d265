/*
 * Sets up a pixelating shader, glitch_pixelate, that can map colors onto an optional palette
 * bitmap and add ordered dithering. Companion.create stores the source, a zero model offset and
 * angle, the model scale, the palette and the dithering amount as args. completeProgram turns
 * these args into uniforms when the program is prepared. The dither uniform always receives the
 * 16-entry 4x4 table, and its width and height uniforms are fixed to match.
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

public final class Pixelate extends ImageGeomTransformGL
{
    private static final String TAG = Pixelate.class.toString();
    private static long uid = GlResources.nextId();

    // Ordered-dither offsets
    private static final float pattern3x3[] = {
        -0.2f,  0.2f, -0.1f,  0.1f, -0.4f,  0.4f, -0.3f,  0.3f,  0.0f
    };
    /**
     * Read as four rows of four; its length must stay equal to the width times height sent in
     * completeProgram, here 4 times 4 is 16.
     */
    private static final float pattern4x4[] = {
        -0.4117647f,  0.11764706f, -0.29411766f,  0.1764706f,
         0.29411766f, -0.1764706f,  0.4117647f, -0.05882353f,
        -0.23529412f,  0.23529412f, -0.3529412f,  0.11764706f,
         0.47058824f,  0.0f,  0.3529412f, -0.11764706f,
    };

    /**
     * The palette's color count is its pixel area, so a 16 by 1 bitmap and a 4 by 4 bitmap both
     * yield 16. With no palette the count is 0 and no palette texture is added. Dithering defaults
     * to 0 when the arg is missing.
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
    }

    /**
     * The copy is a new instance filled by copyChildren, so whatever per-instance state the base
     * class keeps reaches it, while the static uid is shared by both.
     */
    @Override
    public Filter copy() {
        Pixelate p = new Pixelate();
        copyChildren(p);
        return p;
    }

    @Override
    public String getName() {
        return "glitch_pixelate";
    }

    @Override
    public String getProgramFileName() {
        return "glitch_pixelate";
    }

    /**
     * Args are ignored; every instance shares the one static uid, which Companion can also
     * replace.
     */
    @Override
    public long getProgramUid(HashMap<String, Value> args) {
        return uid;
    }

    public static final Filter create(Filter source, Filter palette, float modelScale, float dithering) {
        return Companion.create(source, palette, modelScale, dithering);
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
            return Pixelate.pattern3x3;
        }

        public final float[] getPattern4x4() {
            return Pixelate.pattern4x4;
        }

        public final Filter create(Filter source, Filter palette, float modelScale, float dithering)
        {
            Filter image = new Pixelate();
            image.setArg("source", source);
            image.setArg("model_x", 0f);
            image.setArg("model_y", 0f);
            image.setArg("model_angle", 0f);
            image.setArg("model_scale", modelScale);
            image.setArg("palette", palette);
            image.setArg("dithering", dithering);
            image.initLocusFields();
            return image;
        }

        public final long getUid$paplib_release()
        {
            return Pixelate.uid;
        }

        public final void setUid$paplib_release(long j)
        {
            Pixelate.uid = j;
        }

        public final String getTAG()
        {
            return Pixelate.TAG;
        }
    }


    public static final Companion Companion = new Companion();
}
