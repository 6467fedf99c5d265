/*
 * Configures a GPU filter over a geometry-transformed source that uploads only an intensity and a
 * seed to the color_dispersion_random_field program. The factory stores the source, intensity,
 * model placement and seed, then calls initLocusFields on the new instance as its last step.
 * supplyInverseModelTransform reports true, and the base class acts on that flag.
 */
package com.bravotec.paplib.filter.color;

import android.annotation.TargetApi;

import app.render2.GlResources;
import app.render2.UniformProgram;

import com.bravotec.paplib.filter.EvalContext;
import com.bravotec.paplib.filter.Filter;
import com.bravotec.paplib.filter.ImageGeomTransformGL;
import com.bravotec.paplib.filter.Value;

import filterutil.EvalArgs;

import java.util.HashMap;

public final class ColorDispersionRandomField extends ImageGeomTransformGL {
    public static final Companion Companion = new Companion();
    private static final String TAG = ColorDispersionRandomField.class.toString();
    public static final int $stable = 0;

    /**
     * One static id shared by all instances and returned by getProgramUid regardless of args.
     */
    private static long uid = GlResources.nextId();

    @Override
    @TargetApi(11)
    public void completeProgram(UniformProgram program, HashMap<String, Value> args, float f, float f2, EvalContext evalContext) {
        // Intensity is resolved through EvalArgs together with the evaluation context, rather than
        // plain getFloat, and falls back to 0 when unset.
        program.addUniformValue("u_Intensity", 21, EvalArgs.getFloatInContext(evalContext, "evalContext", "intensity", args, 0.0f));
        // The seed falls back to 0, the same value the factory stores.
        program.addUniformValue("u_Seed", 21, getFloat("random_seed", args, 0.0f));
    }

    @Override
    public Filter copy() {
        Filter colorDispersionRandomField = new ColorDispersionRandomField();
        copyChildren(colorDispersionRandomField);
        return colorDispersionRandomField;
    }

    @Override
    public String getName() {
        return "color_dispersion_random_field";
    }

    @Override
    public String getProgramFileName() {
        return "color_dispersion_random_field";
    }

    @Override
    public long getProgramUid(HashMap<String, Value> hashMap) {
        return uid;
    }

    public static final Filter create(Filter filter, float f, float f2) {
        return Companion.create(filter, f, f2);
    }

    public static final class Companion {

        public final Filter create(Filter filter, float f, float f2) {
            Filter colorDispersionRandomField = new ColorDispersionRandomField();
            colorDispersionRandomField.setArg("source", filter);
            colorDispersionRandomField.setArg("intensity", Float.valueOf(f));
            // Both model_x and model_y get 1000, so the model origin does not start at 0 as it
            // does in the plain dispersion factory.
            Float valueOf = Float.valueOf(1000.0f);
            colorDispersionRandomField.setArg("model_x", valueOf);
            colorDispersionRandomField.setArg("model_y", valueOf);
            Float zero = Float.valueOf(0.0f);
            colorDispersionRandomField.setArg("model_angle", zero);
            colorDispersionRandomField.setArg("model_scale", Float.valueOf(f2));
            colorDispersionRandomField.setArg("random_seed", zero);
            // Runs only after every arg above is stored, just before the filter is returned.
            colorDispersionRandomField.initLocusFields();
            return colorDispersionRandomField;
        }

        public final String getTAG() {
            return TAG;
        }

        public final long getUid$paplib_release() {
            return uid;
        }

        /**
         * Replaces the static id for all instances of this class.
         */
        public final void setUid$paplib_release(long j) {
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
     * Reported as true for every instance. What the flag changes is decided by the base class.
     */
    @Override
    public boolean supplyInverseModelTransform() {
        return true;
    }
}
