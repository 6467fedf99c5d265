/*
 * Feeds a shader named glitch_per_color_streak with a count, a thickness, a phase and two colors
 * taken from the filter's argument map. Companion.create builds an instance with source, count and
 * phase set, then calls initLocusFields. completeProgram later reads the args back and falls back
 * to defaults for anything unset, such as thickness 10 and the two colors. All instances share one
 * static uid, so every configuration reports the same program id.
 */
package com.bravotec.paplib.filter.glitch;

import app.render2.GlResources;
import app.render2.UniformProgram;

import com.bravotec.paplib.filter.Constant;
import com.bravotec.paplib.filter.EvalContext;
import com.bravotec.paplib.filter.Filter;
import com.bravotec.paplib.filter.ImageGeomTransformGL;
import com.bravotec.paplib.filter.ImageTransformGLKt;
import com.bravotec.paplib.filter.Value;

import java.util.HashMap;

public final class PerColorStreak extends ImageGeomTransformGL
{
    private static final String TAG = PerColorStreak.class.toString();
    private static long uid = GlResources.nextId();

    /**
     * Count is read as a float, though create stores it through a Constant built from an int; with
     * no count arg the shader gets 2. The colors default to opaque black and opaque white, and
     * each is turned into four floats before upload.
     */
    @Override
    public void completeProgram(UniformProgram program, HashMap<String, Value> args, float pixelWidth, float pixelHeight, EvalContext evalContext) {
        program.addUniformValue("u_Count", 21, Filter.getFloat("count", args, 2f));
        program.addUniformValue("u_Thickness", 21, Filter.getFloat("thickness", args, 10f));
        program.addUniformValue("u_Phase", 21, Filter.getFloat("phase", args, 0f));

        int color1 = Filter.getInt("color1", args, 0xff000000);
        int color2 = Filter.getInt("color2", args, 0xffffffff);

        program.addUniformValue("u_Color1", 24, ImageTransformGLKt.colorToFloat4(color1));
        program.addUniformValue("u_Color2", 24, ImageTransformGLKt.colorToFloat4(color2));
    }

    /**
     * Builds a fresh instance and hands it to copyChildren, so per-instance state kept by the base
     * class carries over; the static uid stays shared.
     */
    @Override
    public Filter copy() {
        PerColorStreak p = new PerColorStreak();
        copyChildren(p);
        return p;
    }

    @Override
    public String getName() {
        return "glitch_per_color_streak";
    }

    @Override
    public String getProgramFileName() {
        return "glitch_per_color_streak";
    }

    /**
     * The args are ignored, so one compiled program serves every instance.
     */
    @Override
    public long getProgramUid(HashMap<String, Value> args) {
        return uid;
    }

    public static final Filter create(Filter source, int count, float phase) {
        return Companion.create(source, count, phase);
    }

    @Override
    public boolean supplyInverseModelTransform() {
        return true;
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
         * Thickness and both colors are not set here, so they stay at their completeProgram
         * defaults unless set later.
         */
        public final Filter create(Filter source, int count, float phase)
        {
            Filter image = new PerColorStreak();
            image.setArg("source", source);
            image.setArg("count", new Constant(count));
            image.setArg("phase", phase);
            image.initLocusFields();
            return image;
        }

        public final long getUid$paplib_release()
        {
            return PerColorStreak.uid;
        }

        public final void setUid$paplib_release(long j)
        {
            PerColorStreak.uid = j;
        }

        public final String getTAG()
        {
            return PerColorStreak.TAG;
        }
    }


    public static final Companion Companion = new Companion();
}
