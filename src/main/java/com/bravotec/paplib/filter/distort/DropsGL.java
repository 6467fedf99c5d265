/*
 * Sets up a GPU distortion filter. The static factories build a DropsGL and fill its argument map.
 * At render time completeProgram reads those arguments back, substitutes a default for any absent
 * key, and passes each value to the shader program as a uniform. An optional second bitmap is
 * fitted to the canvas aspect and attached as an extra texture. All instances share one static
 * program id, which the companion can read or replace.
 */
package com.bravotec.paplib.filter.distort;

import kotlin.jvm.internal.DefaultConstructorMarker;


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

public final class DropsGL extends ImageGeomTransformGL {

    /**
     * Shared by every instance. getProgramUid returns it and the companion setter may replace it,
     * so a change affects all DropsGL filters at once.
     */
    private static long uid = GLUtilities.generateUid();

    private static final String TAG = DropsGL.class.toString();

    public DropsGL() {
    }

    @Override
    public String getName() {
        return "drops_gl";
    }

    @Override
    public String getProgramFileName() {
        return "distort_voronoi_bubbles";
    }

    @Override
    public long getProgramUid(HashMap<String, Value> map) {
        // The argument map is ignored, so the id never varies with the filter's settings.
        return uid;
    }

    @TargetApi(11)
    @Override
    public void completeProgram(GLFrameBufferWorker.DefaultProgram program, HashMap<String, Value> args, float width, float height, EvalContext evalContext)
            throws PropagateException {
        float distortion = getFloat("distortion", args, 50f);
        float radius_variability = getFloat("radius_variability", args, 0f);
        float regularity = getFloat("regularity", args, 100f);
        // Variability defaults to the complement of regularity, so regularity 100 gives 0 and
        // regularity 70 gives 30. An explicit variability argument overrides this default.
        float k = 100f - regularity;

        float variability = getFloat("variability", args, k);
        float perturbation = getFloat("perturbation", args, 0f);
        float size = getFloat("radius", args, 1f);

        // This is null when no background was supplied, and the texture step below is then
        // skipped.
        Bitmap source2 = getBitmap("source2", args, null);

        float seed = getFloat("random_seed", args, 0f);

        program.add("u_RadiusVariability", 21, radius_variability);
        program.add("u_Variability", 21,
                variability);

        program.add("u_Distortion", 21, distortion);
        program.add("u_Perturbation", 21,
                perturbation);

        program.add("u_Radius", 21, size);

        program.add("u_Seed", 21, seed);

        if (source2 != null) {
            // Example: an 800x400 background has aspect 2.0, and a 1000x1000 canvas has aspect
            // 1.0. getFitTransform turns these two aspects into the matrix that is registered at
            // index 1 together with the bitmap.
            float aspectImageSource = (float) (source2.getWidth()) / (float)source2.getHeight();
            float aspectCanvas = width / height;
            float[] matrix = ImageTransformGL.Companion.getFitTransform(aspectImageSource, aspectCanvas, 0, 0, 1f, 0f).getArray();
            program.addTexture(1, source2, matrix);
        }
    }

    @Override
    public boolean isIntensityBlendable() {
        return true;
    }

    @Override
    public boolean supplyInverseModelTransform() {
        return true;
    }

    @Override
    public Filter copy() {
        Filter f = new DropsGL();
        this.copyChildren(f);
        return f;
    }

    public static final Companion Companion = new Companion(null);

    public static final class Companion {

        /**
         * Companion constructor in the Kotlin style. The marker is ignored and construction goes
         * through the private no-arg constructor.
         */
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Fixes radius variability and the random seed at 0 and places the model at 1000,1000 with
         * no rotation. The size parameter sets the model scale, while radius feeds the shader
         * radius.
         */
        public final Filter create(Filter source, float regularity, float distortion, float radius, float size) {
            Filter f = new DropsGL();
            f.setArg("source", source);
            f.setArg("regularity", regularity);
            f.setArg("distortion", distortion);
            f.setArg("radius", radius);
            f.setArg("radius_variability", 0f);
            f.setArg("model_x", 1000f);
            f.setArg("model_y", 1000f);
            f.setArg("model_angle", 0f);
            f.setArg("model_scale", size);
            f.setArg("random_seed", 0f);
            return f;
        }

        private Companion() {
        }

        public final Filter create(Filter source, Filter background, float regularity, float distortion, float radius, float size, float perturbation) {
            // Builds on the five-argument factory, then adds the background source, the
            // perturbation and a count of 3.
            Filter f = this.create(source, regularity, distortion, radius, size);
            f.setArg("source2", background);
            f.setArg("perturbation", perturbation);
            f.setArg("count", 3);
            return f;
        }

        public final long getUid$paplib_release() {
            return DropsGL.uid;
        }

        public final void setUid$paplib_release(long j) {
            DropsGL.uid = j;
        }

        public final String getTAG() {
            return TAG;
        }

    }

    public static final Filter create(final Filter source, float regularity, float distortion, float radius, float size) {
        return Companion.create(source, regularity, distortion, radius, size);
    }

    public static final Filter create(final Filter source, final Filter source2, float regularity, float distortion, float radius, float size, float perturbation) {
        return Companion.create(source, source2, regularity, distortion, radius, size, perturbation);
    }

}
