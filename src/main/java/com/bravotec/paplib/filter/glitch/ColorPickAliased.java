/*
 * Builds a colour-pick filter with a geometric model transform for the "glitch_color_pick_aliased"
 * shader. completeProgram sends intensity, two exponential scale factors, an integer count and an
 * integer mode. It binds an optional second bitmap, read from "source2", to texture unit 1 with an
 * aspect-fit transform, or sends a zero transform when that bitmap is absent. The factory fixes
 * mode at 0 and the scales at 30 and 0, and one static uid is shared by every instance.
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

public final class ColorPickAliased extends ImageGeomTransformGL {

    private static final String TAG = ColorPickAliased.class.toString();

    public static final Companion Companion = new Companion();

    private static long uid = GlResources.nextId();

    public static final class Companion {

        /**
         * count is stored as an int and mode as the int 0, matching the getInt reads in
         * completeProgram.
         */
        public Filter create(Filter filter, int count, float modelAngle, float modelScale) {
            Filter result = new ColorPickAliased();
            result.setArg("source", filter);
            result.setArg("intensity", 100f);
            // Stored as exponents rather than factors; completeProgram raises 1.1 to these values.
            result.setArg("scale_x", 30f);
            result.setArg("scale_y", 0f);
            result.setArg("count", count);
            result.setArg("mode", 0);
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
        return "glitch_color_pick_aliased";
    }

    @NonNull
    @Override
    public String getName() {
        return "glitch_color_pick_aliased";
    }

    @Override
    public long getProgramUid(HashMap<String, Value> args) {
        return uid;
    }

    public static Filter create(Filter filter, int count, float modelAngle, float modelScale) {
        return Companion.create(filter, count, modelAngle, modelScale);
    }

    @Override
    public void completeProgram(@NonNull UniformProgram uniformProgram, @NonNull HashMap<String, Value> args, float width, float height, @NonNull EvalContext evalContext)
        throws PropagateException {

        uniformProgram.addUniformValue("u_Intensity", 21, EvalArgs.evalArg(evalContext, "evalContext", "intensity", args, 0f));

        // Each scale becomes a power of 1.1: the factory's 30 gives about 17.45 and its 0 gives 1,
        // and a missing key also gives 1.
        uniformProgram.addUniformValue("u_ScaleX", 21, (float)Math.pow(1.1, getFloat("scale_x", args, 0f)));
        uniformProgram.addUniformValue("u_ScaleY", 21, (float)Math.pow(1.1, getFloat("scale_y", args, 0f)));
        // Count and mode are read with getInt and sent with code 10, unlike the float uniforms
        // sent with 21; count falls back to 4.
        uniformProgram.addUniformValue("u_Count", 10, getInt("count", args, 4));
        uniformProgram.addUniformValue("u_Mode", 10, getInt("mode", args, 0));

        // The fallback is null, so a missing "source2" key takes the else branch rather than
        // failing.
        Bitmap sourceBitmap = getBitmap("source2", args, null);

        if(sourceBitmap != null) {
            // The cast makes this a float division, so a 1920 by 1080 bitmap gives about 1.78 and
            // a zero height gives Infinity or NaN instead of an exception.
            float imageAspect = (float) sourceBitmap.getWidth() / sourceBitmap.getHeight();
            float textureAspect = width / height;
            // The fit transform compares the bitmap's aspect with the output's width / height; its
            // array is passed along when the bitmap is bound to texture unit 1.
            float[] mtrans = ImageTransformGL.Companion.getFitTransform(imageAspect, textureAspect, 0f, 0f, 1f, 0f).getArray();
            uniformProgram.setExternalTexture(1, sourceBitmap, mtrans);
        } else {
            // Without a second bitmap, nothing is bound to unit 1 and u_Tex1Transform instead gets
            // nine zeros, sent with code 33.
            float[] noImage = new float[9];
            uniformProgram.addUniformValue("u_Tex1Transform", 33, noImage);
        }
    }

    @NonNull
    @Override
    public Filter copy() {
        Filter result = new ColorPickAliased();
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
