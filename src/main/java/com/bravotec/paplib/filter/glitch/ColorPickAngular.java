/*
 * Builds an angular colour-pick filter with a geometric model transform for the
 * "glitch_color_pick_angular" shader. Unlike the aliased variant, the caller chooses the mode, and
 * completeProgram sends a phase instead of scale factors, along with intensity, an integer count
 * and an integer mode. An optional "source2" bitmap is bound to texture unit 1 with an aspect-fit
 * transform, or a zero transform is sent when it is absent. Every instance shares one static uid.
 */
package com.bravotec.paplib.filter.glitch;

import androidx.annotation.NonNull;

import eval.EvalArgs;

import android.graphics.Bitmap;

import app.render2.GlResources;
import app.render2.UniformProgram;

import com.bravotec.paplib.filter.EvalContext;
import com.bravotec.paplib.filter.Filter;
import com.bravotec.paplib.filter.ImageGeomTransformGL;
import com.bravotec.paplib.filter.ImageTransformGL;
import com.bravotec.paplib.filter.PropagateException;
import com.bravotec.paplib.filter.Value;

import java.util.HashMap;

public final class ColorPickAngular extends ImageGeomTransformGL {

    private static final String TAG = ColorPickAngular.class.toString();

    public static final Companion Companion = new Companion();

    private static long uid = GlResources.nextId();

    public static final class Companion {

        /**
         * Both phases start at 0, and mode and count are stored as ints to match the getInt reads
         * in completeProgram.
         */
        public Filter create(Filter filter, int mode, int count, float modelAngle, float modelScale) {
            Filter result = new ColorPickAngular();
            result.setArg("source", filter);
            result.setArg("intensity", 100f);
            result.setArg("phase", 0f);
            result.setArg("phase2", 0f);
            result.setArg("count", count);
            result.setArg("mode", mode);
            result.setArg("model_x", 0f);
            result.setArg("model_y", 0f);
            result.setArg("model_angle", modelAngle);
            result.setArg("model_scale", modelScale);
            result.initLocusFields();
            return result;
        }

        public String getTAG() {
            return TAG;
        }

        public long getUid$paplib_release() {
            return uid;
        }

        public void setUid$paplib_release(long value) {
            uid = value;
        }

        private Companion() {}
    }

    @NonNull
    @Override
    public String getProgramFileName() {
        return "glitch_color_pick_angular";
    }

    @NonNull
    @Override
    public String getName() {
        return "glitch_color_pick_angular";
    }

    @Override
    public long getProgramUid(HashMap<String, Value> args) {
        return uid;
    }

    public static Filter create(Filter filter, int mode, int count, float modelAngle, float modelScale) {
        return Companion.create(filter, mode, count, modelAngle, modelScale);
    }

    @Override
    public void completeProgram(@NonNull UniformProgram uniformProgram, @NonNull HashMap<String, Value> args, float width, float height, @NonNull EvalContext evalContext)
        throws PropagateException {
        // Intensity is evaluated through EvalArgs.evalArg with the evalContext, falling back to 0
        // when the key is absent.
        uniformProgram.addUniformValue("u_Intensity", 21, EvalArgs.evalArg(evalContext, "evalContext", "intensity", args, 0f));
        uniformProgram.addUniformValue("u_Phase", 21, getFloat("phase", args, 0f));
        // Sent with code 10 as ints, unlike the float uniforms sent with 21; a missing count
        // becomes 4 and a missing mode 0.
        uniformProgram.addUniformValue("u_Count", 10, getInt("count", args, 4));
        uniformProgram.addUniformValue("u_Mode", 10, getInt("mode", args, 0));

        // A null fallback means a missing "source2" key leads to the zero-transform branch.
        Bitmap sourceBitmap = getBitmap("source2", args, null);

        if(sourceBitmap != null) {
            // This is float division: a 1080 by 1920 bitmap gives 0.5625, and a zero height yields
            // Infinity or NaN rather than throwing.
            float imageAspect = (float) sourceBitmap.getWidth() / sourceBitmap.getHeight();
            float textureAspect = width / height;
            // The fit transform's array is bound together with the bitmap on texture unit 1.
            float[] mtrans = ImageTransformGL.Companion.getFitTransform(imageAspect, textureAspect, 0f, 0f, 1f, 0f).getArray();
            uniformProgram.setExternalTexture(1, sourceBitmap, mtrans);
        } else {
            // When there is no second bitmap, a nine-element array of zeros is sent as
            // u_Tex1Transform with code 33.
            float[] noImage = new float[9];
            uniformProgram.addUniformValue("u_Tex1Transform", 33, noImage);
        }
    }

    @NonNull
    @Override
    public Filter copy() {
        // A blank instance filled by copyChildren; the factory defaults are not re-applied.
        Filter result = new ColorPickAngular();
        copyChildren(result);
        return result;
    }

    @Override
    public boolean mirrorTexture() { return false; }

    @Override
    public boolean doInverseModelTransform() {
        return true;
    }
    @Override
    public boolean isIntensityBlendable() { return true; }
}
