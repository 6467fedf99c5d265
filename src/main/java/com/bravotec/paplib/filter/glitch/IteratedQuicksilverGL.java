/*
 * Sets up a geometry-transform GPU filter for an iterated quicksilver effect. completeProgram maps
 * intensity, phase and count to shader uniforms. If a second bitmap was evaluated, it binds that
 * bitmap as texture unit 1 with a transform that fits its aspect to the output's. Unlike the cell
 * filters, it does not override supplyInverseModelTransform. The factories fill the map with
 * sources, intensity, model placement (zero offset and angle, scale 1 unless given), phase 0 and
 * count 10. The static uid is returned for every instance.
 */
package com.bravotec.paplib.filter.glitch;

import android.annotation.TargetApi;
import android.graphics.Bitmap;

import com.bravotec.paplib.filter.EvalContext;
import com.bravotec.paplib.filter.Filter;
import com.bravotec.paplib.filter.ImageGeomTransformGL;
import com.bravotec.paplib.filter.ImageTransformGL;
import com.bravotec.paplib.filter.PropagateException;
import com.bravotec.paplib.filter.Value;

import app.render2.UniformProgram;
import app.render2.GlResources;

import java.util.HashMap;

public final class IteratedQuicksilverGL extends ImageGeomTransformGL {
    public static final IteratedQuicksilverGL.Companion Companion = new IteratedQuicksilverGL.Companion();
    private static final String TAG = IteratedQuicksilverGL.class.toString();

    @Override
    public String getName() {
        return "glitch_iterated_quicksilver";
    }

    @Override
    public String getProgramFileName() {
        return "glitch_iterated_quicksilver";
    }

    @Override
    public boolean isIntensityBlendable() {
        return true;
    }

    public IteratedQuicksilverGL() {
    }

    @TargetApi(11)
    @Override
    public void completeProgram(UniformProgram program, HashMap<String, Value> args, float width, float height,
                                EvalContext evalContext) throws PropagateException {
        float intensity = Filter.getFloat("intensity", args, getDefaultIntensity());

        // Intensity is squared and scaled by 0.01: 10 becomes 1, 50 becomes 25, and 100 becomes
        // 100.
        program.addUniformValue("u_Intensity", 21, intensity * intensity * 0.01f);
        program.addUniformValue("u_Phase", 21, Filter.getFloat("phase", args, 0f));
        // The default of 10 matches the count every factory stores, so both paths give the same
        // loop count.
        program.addUniformValue("u_Count", 10, Filter.getInt("count", args, 10));
        Bitmap bmp2 = Filter.getBitmap("source2", args, null);

        // When source2 yields no bitmap, nothing is bound to unit 1 and no transform uniform is
        // sent.
        if (bmp2 != null) {
            // The aspect is computed in floats, e.g. 300x150 gives 2.0. It is fitted against width
            // / height of the output.
            float aspect2 = (float) bmp2.getWidth() / (float) bmp2.getHeight();
            float[] xform = ImageTransformGL.Companion.getFitTransform(aspect2, width / height, 0, 0, 1, 0).getArray();
            program.setBitmapTexture(1, bmp2, xform);
        }
    }

    /**
     * The single-source variant uses src as both inputs.
     */
    public static Filter create(final Filter src, final float intensity) {
        return Companion.create(src, intensity);
    }

    /**
     * Factory with separate source for second input
     */
    public static Filter create(final Filter src, final Filter src2, final float intensity) {
        return Companion.create(src, src2, intensity);
    }

    /**
     * The only public overload that lets the caller choose model_scale.
     */
    public static Filter create(final Filter src, final Filter src2, final float intensity, final float modelScale) {
        return Companion.create(src, src2, intensity, modelScale);
    }

    @Override
    public Filter copy() {
        // Creates a bare instance and passes it to copyChildren; no per-instance state exists.
        final Filter filter = new IteratedQuicksilverGL();
        copyChildren(filter);
        return filter;
    }

    /**
     * Shared by all instances; the Companion setter replaces it for every one of them.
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
         * source2 is the same filter as source, so the second texture comes from the input itself.
         */
        public final Filter create(final Filter src, final float intensity) {

            final Filter filter = new IteratedQuicksilverGL();
            filter.setArg("source", src);
            // Setting source2 here means the bitmap branch in completeProgram is taken for this
            // variant whenever the input evaluates to a bitmap.
            filter.setArg("source2", src);
            filter.setArg("intensity", Float.valueOf(intensity));

            filter.setArg("model_x", new Float(0f));
            filter.setArg("model_y", new Float(0f));
            filter.setArg("model_scale", new Float(1f));
            filter.setArg("model_angle", new Float(0f));
            filter.setArg("phase", new Float(0f));
            filter.setArg("count", new Integer(10));
            filter.initLocusFields();
            return filter;
        }

        /**
         * Same defaults as the single-source factory, but with a separately chosen second input.
         */
        public final Filter create(final Filter src, final Filter src2, final float intensity) {
            final Filter filter = new IteratedQuicksilverGL();
            filter.setArg("source", src);
            filter.setArg("source2", src2);
            filter.setArg("intensity", Float.valueOf(intensity));

            filter.setArg("model_x", new Float(0f));
            filter.setArg("model_y", new Float(0f));
            filter.setArg("model_scale", new Float(1f));
            filter.setArg("model_angle", new Float(0f));
            filter.setArg("phase", new Float(0f));
            filter.setArg("count", new Integer(10));
            return filter;
        }

        public final Filter create(final Filter src, final Filter src2, final float intensity, final float modelScale) {
            final Filter filter = new IteratedQuicksilverGL();
            filter.setArg("source", src);
            filter.setArg("source2", src2);
            filter.setArg("intensity", Float.valueOf(intensity));

            filter.setArg("model_x", new Float(0f));
            filter.setArg("model_y", new Float(0f));
            // model_scale comes from the caller; the other placement keys keep their zero
            // defaults.
            filter.setArg("model_scale", Float.valueOf(modelScale));
            filter.setArg("model_angle", new Float(0f));
            filter.setArg("phase", new Float(0f));
            filter.setArg("count", new Integer(10));
            return filter;
        }

        public final String getTAG() {
            return IteratedQuicksilverGL.TAG;
        }

        public final long getUid$paplib_release() {
            return IteratedQuicksilverGL.uid;
        }

        public final void setUid$paplib_release(final long value) {
            IteratedQuicksilverGL.uid = value;
        }

    }
}
