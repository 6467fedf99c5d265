/*
 * Renders a TV-style glitch with the glitch_preset_tv shader, placed by the object transform in
 * the model_* args. create stores intensity, balance, brightness and position along with a fixed
 * model scale. completeProgram passes the first three to the shader as float uniforms. All
 * instances share one program id drawn from GlResources.
 */
package com.bravotec.paplib.filter.glitch;

import androidx.annotation.NonNull;

import eval.EvalArgs;

import com.bravotec.paplib.filter.EvalContext;
import com.bravotec.paplib.filter.Filter;
import com.bravotec.paplib.filter.ImageGeomTransformGL;
import com.bravotec.paplib.filter.Value;

import app.render2.GlResources;
import app.render2.UniformProgram;

import java.util.HashMap;

/**
 * TV preset glitch rendered by the glitch_preset_tv shader.
 */
public final class PresetTV extends ImageGeomTransformGL {

    public static final Companion Companion = new Companion();
    /**
     * Assigned once at class load. getProgramUid returns it for any args, and the Companion setter
     * changes it for every instance.
     */
    private static long uid = GlResources.nextId();
    /**
     * Class.toString adds a "class " prefix, giving "class
     * com.bravotec.paplib.filter.glitch.PresetTV".
     */
    private static final String TAG = PresetTV.class.toString();

    public static final class Companion {
        private Companion() {}

        public long getUid$paplib_release() {
            return uid;
        }

        public void setUid$paplib_release(long uid) {
            PresetTV.uid = uid;
        }

        public final String getTAG() {
            return TAG;
        }

        @NonNull
        public Filter create(@NonNull Filter source, float intensity, float balance, float brightness, float x, float y) {
            Filter p = new PresetTV();
            p.setArg("source", source);
            p.setArg("intensity", intensity);
            p.setArg("brightness", brightness);
            p.setArg("balance", balance);
            p.setArg("model_x", x);
            p.setArg("model_y", y);
            // The scale is fixed at 0.3 and no model_angle is set here. initLocusFields runs last,
            // after all args are in place.
            p.setArg("model_scale", 0.3f);
            p.initLocusFields();
            return p;
        }
    }

    @NonNull
    public static Filter create(@NonNull Filter source, float intensity, float balance, float brightness, float x, float y) {
        return Companion.create(source, intensity, balance, brightness, x, y);
    }

    @NonNull
    public final String getName() { return "glitch_preset_tv"; }

    @NonNull
    public final String getProgramFileName() { return "glitch_preset_tv"; }

    public final boolean isIntensityBlendable() { return true; }

    public final long getProgramUid(@NonNull HashMap<String, Value> args) { return uid; }

    public final boolean doInverseModelTransform() {
        return true;
    }

    public void completeProgram(@NonNull UniformProgram program, @NonNull HashMap<String, Value> args,
                                float width, float height, @NonNull EvalContext context) {
        // Intensity is read through EvalArgs.getFloat with the evaluation context, while balance
        // and brightness are read straight from args with Filter.getFloat. All three default to 0.
        double intensity = EvalArgs.getFloat(context, "evalContext", "intensity", args, 0f);
        program.setUniformFloat("u_Intensity", 21, (float)intensity);

        double balance = Filter.getFloat("balance", args, 0f);
        program.setUniformFloat("u_Balance", 21, (float)balance);

        double brightness = Filter.getFloat("brightness", args, 0f);
        program.setUniformFloat("u_Brightness", 21, (float)brightness);
    }

    @NonNull
    public final Filter copy() {
        PresetTV p = new PresetTV();
        copyChildren(p);
        return p;
    }

    public PresetTV() { }
}
