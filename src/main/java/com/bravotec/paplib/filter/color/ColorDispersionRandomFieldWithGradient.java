/*
 * Configures a GPU filter that uploads an intensity and a seed like the random-field filter and,
 * when a source2 bitmap arg is present, also binds that bitmap as a second texture. The factory
 * sets the source, intensity, model placement and seed, but never source2, so the texture path
 * runs only once source2 is set on the filter some other way. completeProgram fits the bitmap by
 * passing its width-to-height ratio and f / f2 into ImageTransformGL's getFitTransform. It then
 * uploads the resulting matrix array with the texture.
 */
package com.bravotec.paplib.filter.color;

import android.annotation.TargetApi;
import android.graphics.Bitmap;

import app.render2.GlResources;
import app.render2.UniformProgram;

import com.bravotec.paplib.filter.EvalContext;
import com.bravotec.paplib.filter.Filter;
import com.bravotec.paplib.filter.ImageGeomTransformGL;
import com.bravotec.paplib.filter.ImageTransformGL;
import com.bravotec.paplib.filter.PropagateException;
import com.bravotec.paplib.filter.Value;

import filterutil.EvalArgs;

import java.util.HashMap;

public final class ColorDispersionRandomFieldWithGradient extends ImageGeomTransformGL {
    public static final Companion Companion = new Companion();
    private static final String TAG = ColorDispersionRandomFieldWithGradient.class.toString();
    public static final int $stable = 0;

    /**
     * Static id shared by every instance; getProgramUid ignores its args and returns it.
     */
    private static long uid = GlResources.nextId();

    @Override
    @TargetApi(11)
    public void completeProgram(UniformProgram program, HashMap<String, Value> args, float f, float f2, EvalContext evalContext) throws PropagateException {
        // Intensity is resolved through EvalArgs with the evaluation context and falls back to 0.
        program.addUniformValue("u_Intensity", 21, EvalArgs.getFloatInContext(evalContext, "evalContext", "intensity", args, 0.0f));
        program.addUniformValue("u_Seed", 21, getFloat("random_seed", args, 0.0f));
        // A null default means a missing source2 yields null and skips the texture, while the two
        // uniforms above are still set.
        Bitmap bitmap = getBitmap("source2", args, null);
        if (bitmap != null) {
            // fit the gradient bitmap to the output aspect ratio
            float width = ((float) bitmap.getWidth()) / ((float) bitmap.getHeight());
            ImageTransformGL.Companion companion = ImageTransformGL.Companion;
            // Binds the bitmap to texture slot 1. Example: a 512x256 bitmap gives a ratio of 2.0,
            // and with f = 1080 and f2 = 1920 the target ratio is 0.5625. Both values go into
            // getFitTransform along with the fixed 0, 0, 1, 0 arguments.
            program.setBitmapTexture(1, bitmap, companion.getFitTransform(width, f / f2, 0.0f, 0.0f, 1.0f, 0.0f).getArray());
        }
    }

    @Override
    public Filter copy() {
        // Creates a new instance of this class and passes it to copyChildren, so the copy keeps
        // this type and its program.
        Filter colorDispersionRandomFieldWithGradient = new ColorDispersionRandomFieldWithGradient();
        copyChildren(colorDispersionRandomFieldWithGradient);
        return colorDispersionRandomFieldWithGradient;
    }

    @Override
    public String getName() {
        return "color_dispersion_random_field_with_gradient";
    }

    @Override
    public String getProgramFileName() {
        return "color_dispersion_random_field_with_gradient";
    }

    @Override
    public long getProgramUid(HashMap<String, Value> hashMap) {
        return uid;
    }

    public static final Filter create(Filter filter, float f, float f2) {
        return Companion.create(filter, f, f2);
    }

    public static final class Companion {

        /**
         * f is stored as intensity and f2 as model_scale. model_x and model_y both start at 1000,
         * and angle and seed start at 0. Unlike the random-field factory, this one does not call
         * initLocusFields.
         */
        public final Filter create(Filter filter, float f, float f2) {
            Filter colorDispersionRandomFieldWithGradient = new ColorDispersionRandomFieldWithGradient();
            colorDispersionRandomFieldWithGradient.setArg("source", filter);
            colorDispersionRandomFieldWithGradient.setArg("intensity", Float.valueOf(f));
            Float valueOf = Float.valueOf(1000.0f);
            colorDispersionRandomFieldWithGradient.setArg("model_x", valueOf);
            colorDispersionRandomFieldWithGradient.setArg("model_y", valueOf);
            Float zero = Float.valueOf(0.0f);
            colorDispersionRandomFieldWithGradient.setArg("model_angle", zero);
            colorDispersionRandomFieldWithGradient.setArg("model_scale", Float.valueOf(f2));
            colorDispersionRandomFieldWithGradient.setArg("random_seed", zero);
            return colorDispersionRandomFieldWithGradient;
        }

        public final String getTAG() {
            return TAG;
        }

        public final long getUid$paplib_release() {
            return uid;
        }

        public final void setUid$paplib_release(long j) {
            // Changes the static id for all instances at once.
            uid = j;
        }

        private Companion() {
        }
    }

    @Override
    public boolean isIntensityBlendable() {
        return true;
    }

    /**
     * True for every instance; the base class decides what this flag does.
     */
    @Override
    public boolean supplyInverseModelTransform() {
        return true;
    }
}
