/*
 * Sends one value, an exponential sub-aspect ratio, to the glitch_pixelate_gradient shader. The
 * source and model placement args set by Companion.create are only stored as args; this class
 * reads none of them back itself.
 */
package com.bravotec.paplib.filter.glitch;

import app.render2.GlResources;
import app.render2.UniformProgram;

import com.bravotec.paplib.filter.EvalContext;
import com.bravotec.paplib.filter.Filter;
import com.bravotec.paplib.filter.ImageGeomTransformGL;
import com.bravotec.paplib.filter.Value;

import java.util.HashMap;

public final class PixelateGradient extends ImageGeomTransformGL
{
    private static final String TAG = PixelateGradient.class.toString();
    private static long uid = GlResources.nextId();

    /**
     * The arg is used as an exponent of 1.05: 0 gives 1, 14 gives about 1.98, -14 about 0.505, and
     * the fallback of 100 when the arg is absent gives about 131.5. The result is always positive.
     */
    @Override
    public void completeProgram(UniformProgram program, HashMap<String, Value> args, float pixelWidth, float pixelHeight, EvalContext evalContext)
    {
        program.addUniformValue("u_SubAspectRatio", 21, (float) Math.pow(1.05, Filter.getFloat("sub_aspect_ratio", args, 100f)));
    }

    @Override
    public Filter copy() {
        PixelateGradient p = new PixelateGradient();
        copyChildren(p);
        return p;
    }

    @Override
    public String getName() {
        return "glitch_pixelate_gradient";
    }

    @Override
    public String getProgramFileName() {
        return "glitch_pixelate_gradient";
    }

    /**
     * Ignores the args and returns the shared static uid.
     */
    @Override
    public long getProgramUid(HashMap<String, Value> args) {
        return uid;
    }

    public static final Filter create(Filter source, float modelScale) {
        return Companion.create(source, modelScale);
    }


    @Override
    public boolean isIntensityBlendable()
    {
        return true;
    }

    public static final class Companion {
        private Companion() {
        }

        public final Filter create(Filter source, float modelScale)
        {
            Filter image = new PixelateGradient();
            image.setArg("source", source);
            image.setArg("model_x", 0f);
            image.setArg("model_y", 0f);
            image.setArg("model_angle", 0f);
            image.setArg("model_scale", modelScale);
            // Stored as a double zero, which makes the starting ratio 1 once completeProgram
            // raises 1.05 to it.
            image.setArg("sub_aspect_ratio", 0d);
            image.initLocusFields();
            return image;
        }

        public final long getUid$paplib_release()
        {
            return PixelateGradient.uid;
        }

        public final void setUid$paplib_release(long j)
        {
            PixelateGradient.uid = j;
        }

        public final String getTAG()
        {
            return PixelateGradient.TAG;
        }
    }


    public static final Companion Companion = new Companion();
}
