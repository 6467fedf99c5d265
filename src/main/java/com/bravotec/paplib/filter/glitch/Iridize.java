/*
 * Sets up a per-pixel GPU color filter. completeProgram reads balance, intensity, mode and mode2
 * from the evaluated argument map and sends them to the shader as uniforms. It also binds an
 * optional second bitmap as texture unit 1, fitted to the output aspect ratio. The Companion
 * factories fill the argument map that completeProgram later reads, so the key strings written
 * there and read here must match exactly. getProgramUid returns one static id for every instance
 * and every argument map.
 */
package com.bravotec.paplib.filter.glitch;

import android.graphics.Bitmap;

import com.bravotec.paplib.filter.EvalContext;
import com.bravotec.paplib.filter.Filter;
import com.bravotec.paplib.filter.ImagePerPixelTransformGL;
import com.bravotec.paplib.filter.ImageTransformGL;
import com.bravotec.paplib.filter.PropagateException;
import com.bravotec.paplib.filter.Value;

import app.render2.UniformProgram;
import app.render2.GlResources;

import java.util.HashMap;

public final class Iridize extends ImagePerPixelTransformGL {
    public static final Iridize.Companion Companion = new Iridize.Companion();
    private static final String TAG = Iridize.class.toString();

    @Override
    public String getName() {
        return "glitch_color_iridize";
    }

    @Override
    public String getProgramFileName() {
        return "glitch_color_iridize";
    }

    @Override
    public boolean isIntensityBlendable() {
        return true;
    }

    public Iridize() {
    }

    @Override
    public void completeProgram(UniformProgram program, HashMap<String, Value> args, float width, float height,
                                EvalContext evalContext) throws PropagateException {
        // Balance falls back to 0 when absent. Intensity falls back to the inherited default
        // intensity instead.
        float balance = Filter.getFloat("balance", args, 0f);
        program.addUniformValue("u_Balance", 21, balance);
        program.addUniformValue("u_Intensity", 21, Filter.getFloat("intensity", args, getDefaultIntensity()));
        // The factories store 300 for mode and mode2 unless the six-argument overload supplies
        // values, so the 0 fallbacks apply only to maps built elsewhere.
        program.addUniformValue("u_Mode", 21, Filter.getFloat("mode", args, 0));
        program.addUniformValue("u_Mode2", 21, Filter.getFloat("mode2", args, 0));
        Bitmap bmp2 = Filter.getBitmap("source2", args, null);

        // source2 is optional; the factories without a second filter never set it, so this branch
        // is skipped for them.
        if (bmp2 != null) {
            // Aspect is width over height computed in floats, so a 200x100 bitmap gives 2.0. It is
            // fitted against the output ratio width / height, e.g. 1.0 for a square output.
            float aspect2 = (float) bmp2.getWidth() / (float) bmp2.getHeight();
            float[] xform = ImageTransformGL.Companion.getFitTransform(aspect2, width / height, 0, 0, 1, 0).getArray();
            program.setBitmapTexture(1, bmp2, xform);
        } else {
            // With no second bitmap, the texture-1 transform uniform still receives a value: nine
            // zeros, one 3x3 matrix.
            program.addUniformValue("u_Tex1Transform", 33, new float[]{0, 0, 0, 0, 0, 0, 0, 0, 0});
        }
    }

    /**
     * Delegates to the Companion. That factory leaves source2 unset and fixes mode and mode2 at
     * 300.
     */
    public static Filter create(Filter src, float intensity, float balance) {
        return Companion.create(src, intensity, balance);
    }

    public static Filter create(Filter src, Filter src2, float intensity, float balance) {
        return Companion.create(src, src2, intensity, balance);
    }

    public static Filter create(Filter src, Filter src2, float intensity, float balance, float mode, float mode2) {
        return Companion.create(src, src2, intensity, balance, mode, mode2);
    }

    @Override
    public Filter copy() {
        // Only a fresh instance is created here; copyChildren is then given the new filter, since
        // Iridize has no per-instance fields of its own.
        final Filter filter = new Iridize();
        copyChildren(filter);
        return filter;
    }

    /**
     * Drawn once when the class loads. The Companion setter can replace it, which changes the id
     * reported by every instance at once.
     */
    private static long uid = GlResources.nextId();

    @Override
    public long getProgramUid(HashMap<String, Value> value) {
        return uid;
    }

    public static final class Companion {

        private Companion() {
        }

        /**
         * Every overload ends with initLocusFields, called only after all arguments have been set.
         */
        public final Filter create(final Filter src, final float intensity, final float balance) {
            final Filter filter = new Iridize();
            filter.setArg("source", src);
            filter.setArg("intensity", Float.valueOf(intensity));
            filter.setArg("balance", Float.valueOf(balance));
            filter.setArg("mode", new Float(300f));
            filter.setArg("mode2", new Float(300f));
            filter.initLocusFields();
            return filter;
        }

        public final Filter create(final Filter src, final Filter src2, final float intensity, final float balance) {
            final Filter filter = new Iridize();
            filter.setArg("source", src);
            filter.setArg("source2", src2);
            filter.setArg("intensity", Float.valueOf(intensity));
            filter.setArg("balance", Float.valueOf(balance));
            filter.setArg("mode", new Float(300f));
            filter.setArg("mode2", new Float(300f));
            filter.initLocusFields();
            return filter;
        }

        /**
         * The only overload that lets the caller choose mode and mode2 rather than the fixed 300.
         */
        public final Filter create(final Filter src, final Filter src2, final float intensity, final float balance, final float mode, final float mode2) {
            final Filter filter = new Iridize();
            filter.setArg("source", src);
            filter.setArg("source2", src2);
            filter.setArg("intensity", Float.valueOf(intensity));
            filter.setArg("balance", Float.valueOf(balance));
            filter.setArg("mode", Float.valueOf(mode));
            filter.setArg("mode2", Float.valueOf(mode2));
            filter.initLocusFields();
            return filter;
        }

        public final String getTAG() {
            return Iridize.TAG;
        }

        public final long getUid$paplib_release() {
            return Iridize.uid;
        }

        public final void setUid$paplib_release(final long value) {
            Iridize.uid = value;
        }

    }
}
