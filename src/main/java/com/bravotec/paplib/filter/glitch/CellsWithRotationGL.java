/*
 * Builds a cell-style distortion filter with a geometric model transform, and at render time turns
 * its arguments into uniforms for the "glitch_cell_rotation" shader program. The Companion's
 * create overloads chain: each longer overload calls the next shorter one and then sets its extra
 * arguments, so the four-argument form supplies every default. All instances share one static uid,
 * so getProgramUid returns the same id whatever args it gets. completeProgram reads each argument
 * with a fallback and pushes uniforms, and copy builds a fresh instance for copyChildren to fill.
 */
package com.bravotec.paplib.filter.glitch;

import androidx.annotation.NonNull;

import eval.EvalArgs;

import app.helpers.FilterArgs;
import app.render2.GlResources;
import app.render2.UniformProgram;

import com.bravotec.paplib.filter.EvalContext;
import com.bravotec.paplib.filter.Filter;
import com.bravotec.paplib.filter.ImageGeomTransformGL;
import com.bravotec.paplib.filter.Value;

import java.util.HashMap;

/**
 * Class to calculate cells filtering effect.
 */
public final class CellsWithRotationGL extends ImageGeomTransformGL {

    private static final String TAG = CellsWithRotationGL.class.toString();

    public static final Companion Companion = new Companion();

    /**
     * Set once when the class initialises; the Companion setter replaces it for every instance at
     * once, because getProgramUid reads this field directly.
     */
    private static long uid = GlResources.nextId();

    public static final class Companion {
        /**
         * Base factory: distortion, model position and angle, balance, radius variability, colour
         * bleed and seed all start at 0, and only regularity, intensity and model scale come from
         * the caller.
         */
        public Filter create(Filter filter, float regularity, float intensity, float modelScale) {
            Filter result = new CellsWithRotationGL();
            result.setArg("source", filter);
            result.setArg("regularity", regularity);
            result.setArg("intensity", intensity);
            result.setArg("distortion", 0f);
            result.setArg("model_x", 0f);
            result.setArg("model_y", 0f);
            result.setArg("model_angle", 0f);
            result.setArg("model_scale", modelScale);
            result.setArg("balance", 0f);
            result.setArg("radius_variability", 0f);
            result.setArg("lowres_color_bleed", 0f);
            result.setArg("random_seed", 0f);
            return result;
        }

        public Filter create(Filter filter, float regularity, float intensity, float modelScale,
                             float perturbation) {
            Filter result = create(filter, regularity, intensity, modelScale);
            // Perturbation is handed to FilterArgs.setCountedArg together with the "count" key and
            // the number 3, after the base defaults are already in place.
            FilterArgs.setCountedArg(perturbation, result, "perturbation", 3, "count");
            return result;
        }

        public Filter create(Filter filter, float regularity, float intensity, float modelScale,
                             float perturbation, float radiusVariability, float balance) {
            Filter result = create(filter, regularity, intensity, modelScale, perturbation);
            // balance and radius_variability already hold 0 from the base overload before
            // FilterArgs.setPairedArg receives the caller's values.
            FilterArgs.setPairedArg(balance, radiusVariability, result, "balance", "radius_variability");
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
        return "glitch_cell_rotation";
    }

    @NonNull
    @Override
    public String getName() {
        return "glitch_cell_rotation";
    }

    @Override
    public long getProgramUid(HashMap<String, Value> args) {
        return uid;
    }

    @Override
    public void completeProgram(@NonNull UniformProgram uniformProgram, @NonNull HashMap<String, Value> args, float width, float height, @NonNull EvalContext evalContext) {

        // Both distortion and intensity fall back to getDefaultIntensity() only when their key is
        // absent; the base factory stores distortion as 0.
        float distortion = getFloat("distortion", args, getDefaultIntensity());
        // Regularity must be read before variability because the variability fallback is derived
        // from it: regularity 70 gives a default variability of 30, and a missing regularity (100)
        // gives 0. The factories set "radius_variability" but no "variability" key.
        float regularity = getFloat("regularity", args, 100f);
        float variability = getFloat("variability", args, 100f - regularity);
        float intensity = getFloat("intensity", args, getDefaultIntensity());
        float perturbation = getFloat("perturbation", args, 0f);
        float colorBleed = getFloat("lowres_color_bleed", args, 0f);


        // Each uniform value is whatever EvalArgs.evalUniform returns when given the program, a
        // second uniform name and two of the values read above; the shader sees that result under
        // the first name.
        uniformProgram.addUniformValue("u_Variability", 21, EvalArgs.evalUniform(0f, uniformProgram, "u_RadiusVariability", 21, variability));
        uniformProgram.addUniformValue("u_Intensity", 21, EvalArgs.evalUniform(distortion, uniformProgram, "u_Distortion", 21, intensity));
        uniformProgram.addUniformValue("u_LowResColorBleed", 21, EvalArgs.evalUniform(perturbation, uniformProgram, "u_Perturbation", 21, colorBleed));

        // Seed for the shader's randomization
        uniformProgram.addUniformValue("u_Seed", 21, getFloat("random_seed", args, getDefaultIntensity()));
    }

    @NonNull
    @Override
    public Filter copy() {
        // Creates an empty instance and relies on copyChildren to carry this filter's state
        // across, so no create overload runs and no defaults are re-applied.
        Filter result = new CellsWithRotationGL();
        copyChildren(result);
        return result;
    }

    @Override
    public boolean supplyInverseModelTransform() {
        return true;
    }

    @Override
    public boolean isIntensityBlendable() {
        return true;
    }
}
