/*
 * Prepares the glitch_pixelate_dichotomic shader with an optional palette, a cell count, a random
 * seed, a regularity, a line color, a thickness and an intensity. Companion.create fills most of
 * these args with fixed starting values and adds the palette only when one is given.
 * completeProgram reads them back with defaults and converts them to uniforms. The palette lookup
 * here passes an explicit null default, so a filter with no palette arg gets a color count of 0.
 */
package com.bravotec.paplib.filter.glitch;

import app.render2.GlResources;
import app.render2.UniformProgram;

import android.graphics.Bitmap;

import com.bravotec.paplib.filter.EvalContext;
import com.bravotec.paplib.filter.Filter;
import com.bravotec.paplib.filter.ImageGeomTransformGL;
import com.bravotec.paplib.filter.ImageTransformGLKt;
import com.bravotec.paplib.filter.PropagateException;
import com.bravotec.paplib.filter.Value;

import java.util.HashMap;

public final class PixelateDichotomic extends ImageGeomTransformGL
{
    private static final String TAG = PixelateDichotomic.class.toString();
    private static long uid = GlResources.nextId();

    /**
     * Thickness is squared and scaled by 0.01 before upload, so 10 becomes 1.0 and 5 becomes 0.25,
     * and small settings change the uniform less than large ones; the thickness arg defaults to 0.
     * Count defaults to 5 and regularity to 100. A palette's color count is its width times
     * height.
     */
    @Override
    public void completeProgram(UniformProgram program, HashMap<String, Value> args, float pixelWidth, float pixelHeight, EvalContext evalContext)
        throws PropagateException
    {
        Bitmap palette = Filter.getBitmap("palette", args, null);
        if (palette != null) {
            program.addUniform(101, 1, palette, "u_Palette");
            program.addUniformValue("u_ColorCount", 10, palette.getWidth() * palette.getHeight());
        } else program.addUniformValue("u_ColorCount", 10, 0);

        program.addUniformValue("u_Count", 10, Filter.getInt("count", args, 5));
        program.addUniformValue("u_Seed", 21, Filter.getFloat("random_seed", args, 0f));
        program.addUniformValue("u_Regularity", 21, Filter.getFloat("regularity", args, 100f));

        int color1 = Filter.getInt("color1", args, 0xff000000);
        float t = Filter.getFloat("thickness", args, 0f);

        program.addUniformValue("u_Color1", 24, ImageTransformGLKt.colorToFloat4(color1));
        program.addUniformValue("u_Thickness", 21, t * t * 0.01f);
        program.addUniformValue("u_Intensity", 21, Filter.getFloat("intensity", args, 0f));
    }

    @Override
    public Filter copy() {
        PixelateDichotomic p = new PixelateDichotomic();
        copyChildren(p);
        return p;
    }

    @Override
    public String getName() {
        return "glitch_pixelate_dichotomic";
    }

    @Override
    public String getProgramFileName() {
        return "glitch_pixelate_dichotomic";
    }

    /**
     * The same static uid is returned whatever the args, so all instances share one program.
     */
    @Override
    public long getProgramUid(HashMap<String, Value> args) {
        return uid;
    }

    public static final Filter create(Filter source, Filter palette, float modelScale, float thickness, float regularity) {
        return Companion.create(source, palette, modelScale, thickness, regularity);
    }


    @Override
    public boolean isIntensityBlendable()
    {
        return true;
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * Count is never set here, so the shader receives the default of 5. The random seed and
         * intensity start at 0, and color1 starts at opaque black.
         */
        public final Filter create(Filter source, Filter palette, float modelScale, float thickness, float regularity)
        {
            Filter image = new PixelateDichotomic();
            image.setArg("source", source);
            image.setArg("model_x", 0f);
            image.setArg("model_y", 0f);
            image.setArg("model_angle", 0f);
            image.setArg("model_scale", modelScale);
            if (palette!=null) image.setArg("palette", palette);
            image.setArg("random_seed", 0f);
            image.setArg("regularity", regularity);
            image.setArg("thickness", thickness);
            image.setArg("intensity", 0f);
            image.setArg("color1", 0xff000000);
            image.initLocusFields();
            return image;
        }

        public final long getUid$paplib_release()
        {
            return PixelateDichotomic.uid;
        }

        public final void setUid$paplib_release(long j)
        {
            PixelateDichotomic.uid = j;
        }

        public final String getTAG()
        {
            return PixelateDichotomic.TAG;
        }
    }


    public static final Companion Companion = new Companion();
}
