/*
 * Sets up the "glitch_bw_sat_separate" GL program, whose program file shares the filter's name.
 * completeProgram turns two args into float uniforms, both defaulting to 0. Intensity is evaluated
 * against the EvalContext, while balance is read directly. Instances share one static program id.
 * The static create forwards to Companion.create, which stores the source filter, both values and
 * an untransformed model position and scale.
 */
package com.bravotec.paplib.filter.glitch;

import eval.EvalArgs;

import app.render2.GlResources;
import app.render2.UniformProgram;

import com.bravotec.paplib.filter.EvalContext;
import com.bravotec.paplib.filter.Filter;
import com.bravotec.paplib.filter.ImageGeomTransformGL;
import com.bravotec.paplib.filter.Value;

import java.util.HashMap;

import org.jetbrains.annotations.NotNull;

/**
 * Glitch filter "bw sat separate", run as a GL program driven by intensity and balance.
 */
public final class BWSatSeparateGL extends ImageGeomTransformGL
{
    @NotNull
    private final static String TAG = BWSatSeparateGL.class.toString();

    @Override
    public void completeProgram(@NotNull UniformProgram uniformProgram,
                                @NotNull HashMap<String, Value> filterArgs,
                                float width,
                                float height,
                                @NotNull EvalContext context) {
        // Evaluated through EvalArgs with the context rather than read as a plain float. The
        // result, though held in a variable named threshold, is what feeds u_Intensity.
        float threshold = EvalArgs.evalFloat(context, "evalContext", "intensity", filterArgs, 0f);

        float balance =  getFloat("balance", filterArgs, 0f);
        // uniform type code 21: float
        uniformProgram.addUniformValue("u_Intensity", 21, threshold);
        uniformProgram.addUniformValue("u_Balance", 21, balance);
    }

    @NotNull
    @Override
    public Filter copy() {
        Filter newFilter = new BWSatSeparateGL();
        copyChildren(newFilter);
        return newFilter;
    }

    @NotNull
    @Override
    public String getName() {
        return "glitch_bw_sat_separate";
    }


    @NotNull
    @Override
    public String getProgramFileName() {
        // Tied to getName, so renaming the filter also changes the program file that is loaded.
        return getName();
    }

    @Override
    public boolean isIntensityBlendable() { return true; }

    /**
     * Set once at class load. getProgramUid ignores its args and returns this for every instance.
     */
    static private long uid = GlResources.nextId();

    @Override
    public long getProgramUid(@NotNull HashMap<String, Value> hashMap) {
        return uid;
    }

    /**
     * Static entry point that only forwards to the Companion, so callers need not reach through
     * the Companion field.
     */
    public static final Filter create(Filter source, float intensity, float balance) {
        return Companion.create(source, intensity, balance);
    }

    @Override
    public boolean doInverseModelTransform()  {
        return true;
    }

    public final static Companion Companion = new Companion();

    public static final class Companion {
        private Companion() {}

        public final Filter create(
                Filter source,
                float intensity,
                float balance) {
            Filter newFilter = new BWSatSeparateGL();
            newFilter.setArg("source", source);
            newFilter.setArg("intensity", intensity);
            newFilter.setArg("balance", balance);

            // Only x, y and scale of the model are written here; model_angle is not set by create.
            newFilter.setArg("model_x", 0f);
            newFilter.setArg("model_y", 0f);
            newFilter.setArg("model_scale", 1f);
            return newFilter;
        }

        public final long getUid$paplib_release() { return BWSatSeparateGL.uid; }
        /**
         * Replaces the program id shared by all BWSatSeparateGL instances.
         */
        public final void setUid$paplib_release(long uid) { BWSatSeparateGL.uid = uid; }

        @NotNull
        public final String getTAG() { return BWSatSeparateGL.TAG; }
    }

}
