/*
 * Sets up a GPU filter that runs the "glitch_multisine_offset" shader program. It sends an
 * evaluated intensity and a dispersion value as uniforms. When a "source2" bitmap is present in
 * args, it binds that bitmap to texture unit 1 with a transform that fits it to the output's
 * aspect ratio. create sets the main source but not source2, so the second texture is bound only
 * when something else supplies it.
 */
package com.bravotec.paplib.filter.glitch;

import android.graphics.Bitmap;

import com.bravotec.paplib.filter.EvalContext;
import com.bravotec.paplib.filter.Filter;
import com.bravotec.paplib.filter.ImageGeomTransformGL;
import com.bravotec.paplib.filter.ImageTransformGL;
import com.bravotec.paplib.filter.PropagateException;
import com.bravotec.paplib.filter.Value;

import app.render2.GlResources;
import app.render2.UniformProgram;

import util.EvalArgs;

import java.util.HashMap;

public final class MultisineOffsetGL extends ImageGeomTransformGL {

    public static final Companion Companion = new Companion();
    /**
     * A single class-wide id, so getProgramUid returns the same value for every instance.
     */
    private static long uid = GlResources.nextId();
    private static final String TAG = MultisineOffsetGL.class.toString();

    @Override
    public String getName() {
        return "glitch_multisine_offset";
    }

    @Override
    public boolean isIntensityBlendable() {
        return true;
    }

    @Override
    public Filter copy() {
        MultisineOffsetGL sort = new MultisineOffsetGL();
        copyChildren(sort);
        return sort;
    }

    @Override
    public String getProgramFileName() {
        return "glitch_multisine_offset";
    }

    @Override
    public long getProgramUid(HashMap<String, Value> args) {
        return uid;
    }

    @Override
    public void completeProgram(
        UniformProgram program, HashMap<String, Value> args,
        float width, float height, EvalContext evalContext
    ) throws PropagateException {
        // uniform type code 21: float
        program.addUniformValue("u_Intensity", 21, EvalArgs.evalFloat(evalContext, "evalContext", "intensity", args, 0f));
        // Dispersion is read directly, unlike intensity; create stores 0.
        program.addUniformValue("u_Dispersion", 21, Filter.getFloat("dispersion", args, 0f));

        // Fit the helper texture in texture unit 1 to the target aspect ratio.
        Bitmap kh = Filter.getBitmap("source2", args, null);
        // With no source2 bitmap, texture unit 1 is left unbound and only the float uniforms are
        // sent.
        if (kh != null) {
            // The cast happens before the division so the ratio keeps its fraction; a 1000×500
            // bitmap gives 2.0, and a 1080×1920 output gives 0.5625.
            float khAspectRatio = (float) kh.getWidth() / kh.getHeight();
            float aspectRatio = width / height;
            // The fit transform compares the two ratios with zero offsets, unit scale and no
            // rotation, and its matrix array goes with the bitmap.
            program.setBitmapTexture(1, kh,
                ImageTransformGL.Companion.getFitTransform(khAspectRatio, aspectRatio, 0f, 0f, 1f, 0f).getArray());
        }
    }

    public static final Filter create(Filter filter, float intensity, float modelX, float modelY, float modelScale) {
        return Companion.create(filter, intensity, modelX, modelY, modelScale);
    }

    public static final class Companion {

        private Companion() {}

        public final Filter create(
            Filter filter, float intensity, float modelX, float modelY,
            float modelScale
        ) {
            // Stores the caller's intensity, model position and scale, dispersion 0 and rotation
            // 0; it does not call initLocusFields.
            Filter filter2 = new MultisineOffsetGL();
            filter2.setArg("source", filter);
            filter2.setArg("intensity", intensity);
            filter2.setArg("dispersion", 0.0f);
            filter2.setArg("model_x", modelX);
            filter2.setArg("model_y", modelY);
            filter2.setArg("model_scale", modelScale);
            filter2.setArg("model_angle", 0.0f);
            return filter2;
        }

        public final String getTAG() {
            return TAG;
        }

        public final long getUid$paplib_release() {
            return uid;
        }

        public final void setUid$paplib_release(long l) {
            uid = l;
        }
    }
}
