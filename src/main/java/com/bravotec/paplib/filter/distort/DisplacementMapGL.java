/*
 * Defines a GL filter that renders with the distort_displacementmap shader program and is driven
 * by a second input, source2. completeProgram sets u_Intensity from a squared intensity and
 * u_Phase from the phase arg. When source2 is available as a bitmap, it then adds that bitmap as a
 * texture with a transform that fits its aspect ratio to the source's. The create overloads differ
 * only in where source2 comes from and whether the model scale is supplied, and the one-filter
 * version reuses source as its own map. The static uid is shared by all instances.
 */
package com.bravotec.paplib.filter.distort;

import android.annotation.TargetApi;
import android.graphics.Bitmap;

import com.bravotec.util.GLUtilities;
import com.bravotec.util.GLFrameBufferWorker;

import com.bravotec.paplib.filter.EvalContext;
import com.bravotec.paplib.filter.Filter;
import com.bravotec.paplib.filter.ImageGeomTransformGL;
import com.bravotec.paplib.filter.ImageTransformGL;
import com.bravotec.paplib.filter.PropagateException;
import com.bravotec.paplib.filter.Value;

import java.util.HashMap;

public final class DisplacementMapGL extends ImageGeomTransformGL {

    public static final Companion Companion = new Companion();
    private static final String TAG = DisplacementMapGL.class.toString();
    // create a new uid for this Class
    private static long uid = GLUtilities.generateUid();

    @Override
    public String getName() {
        return "displacementmap_gl";
    }

    @Override
    public String getProgramFileName() {
        return "distort_displacementmap";
    }

    @Override
    public Filter copy() {
        DisplacementMapGL copied = new DisplacementMapGL();
        copyChildren(copied);
        return copied;
    }

    @Override
    public long getProgramUid(HashMap<String, Value> args) {
        // Returned regardless of args, so every instance maps to one program id.
        return uid;
    }

    @TargetApi(11)
    @Override
    public void completeProgram(GLFrameBufferWorker.DefaultProgram program, HashMap<String, Value> args, float srcWidth, float srcHeight, EvalContext evalContext) throws PropagateException {
        final float intensity = Filter.getFloat("intensity", args, getDefaultIntensity());
        // Squaring and scaling by 0.01 maps intensity 50 to 25 and intensity 100 to 100.
        program.add("u_Intensity", 21,
                (intensity * intensity * 0.01F));
        // Phase defaults to 0 when absent.
        program.add("u_Phase", 21,
                Filter.getFloat("phase", args, 0.0F));


        // With no bitmap for source2, no texture is added and only the two uniforms are set.
        Bitmap bmp = Filter.getBitmap("source2", args, null);
        if (bmp != null) {
            // The float cast avoids integer division, so a 1920×1080 map gives about 1.78 rather
            // than 1.
            float bmpAr = (float)bmp.getWidth() / bmp.getHeight();
            float imgAr = srcWidth/srcHeight;
            // Builds a fit transform from the map's and the image's aspect ratios, then passes its
            // float array with the bitmap under index 1.
            float[] t3fit = ImageTransformGL.Companion.getFitTransform(bmpAr, imgAr, 0.0F, 0.0F, 1.0F, 0.0F).getArray();
            program.addTexture(1, bmp, t3fit);
        }
    }


    @Override
    public boolean isIntensityBlendable() {
        return true;
    }

    public static final Filter create(Filter source, float value) {
        return Companion.create(source, value);
    }

    public static final Filter create(Filter source, Filter source2, float gamma) {
        return Companion.create(source, source2, gamma);
    }

    public static final Filter create(Filter source, Filter source2, float gamma, float modelScale) {
        return Companion.create(source, source2, gamma, modelScale);
    }

    public static final class Companion {
        private Companion() {
        }

        public final long getUid$paplib_release() {
            return uid;
        }

        public final void setUid$paplib_release(long j) {
            // Writes the static field, so the new uid applies to every DisplacementMapGL.
            uid = j;
        }

        public final String getTAG() {
            return TAG;
        }

        /**
         * Passes source as both source and source2, so the image also serves as its own map.
         */
        public final Filter create(Filter source, float value) {
            Filter filter = new DisplacementMapGL();
            filter.setArg("source", source);
            filter.setArg("source2", source);
            filter.setArg("intensity", Float.valueOf(value));
            filter.setArg("model_x", Float.valueOf(0.f));
            filter.setArg("model_y", Float.valueOf(0.f));
            filter.setArg("model_scale", Float.valueOf(1.f));
            filter.setArg("model_angle", Float.valueOf(0.f));
            filter.setArg("phase", Float.valueOf(0.f));
            return filter;
        }

        /**
         * Model position and angle start at 0, model scale at 1 and phase at 0.
         */
        public final Filter create(Filter source, Filter source2, float gamma) {
            Filter filter = new DisplacementMapGL();
            filter.setArg("source", source);
            filter.setArg("source2", source2);
            filter.setArg("intensity", Float.valueOf(gamma));
            filter.setArg("model_x", Float.valueOf(0.f));
            filter.setArg("model_y", Float.valueOf(0.f));
            filter.setArg("model_scale", Float.valueOf(1.f));
            filter.setArg("model_angle", Float.valueOf(0.f));
            filter.setArg("phase", Float.valueOf(0.f));
            return filter;
        }

        /**
         * Same as the three-argument create, except that model_scale comes from the caller.
         */
        public final Filter create(Filter source, Filter source2, float gamma, float modelScale) {
            Filter filter = new DisplacementMapGL();
            filter.setArg("source", source);
            filter.setArg("source2", source2);
            filter.setArg("intensity", Float.valueOf(gamma));
            filter.setArg("model_x", Float.valueOf(0.f));
            filter.setArg("model_y", Float.valueOf(0.f));
            filter.setArg("model_scale", Float.valueOf(modelScale));
            filter.setArg("model_angle", Float.valueOf(0.f));
            filter.setArg("phase", Float.valueOf(0.f));
            return filter;
        }

    }
}
