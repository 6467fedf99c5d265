/*
 * Builds a glitch filter that draws its source through the "glitch_shift_multimode" shader.
 * Companion.create, reached through the static create, stores the source, a caller-chosen model
 * scale and fixed defaults. completeProgram later converts intensity, mode and scatter into
 * uniforms and adds a fixed count. Every instance returns the same static uid as its program id.
 */
package com.bravotec.paplib.filter.glitch;

import util.EvalArgs;

import app.render2.GlResources;
import app.render2.UniformProgram;

import com.bravotec.paplib.filter.EvalContext;
import com.bravotec.paplib.filter.Filter;
import com.bravotec.paplib.filter.ImageGeomTransformGL;
import com.bravotec.paplib.filter.Value;

import java.util.HashMap;

public final class ShiftMultiMode extends ImageGeomTransformGL {
    private static final String TAG = ShiftMultiMode.class.toString();
    /**
     * One value for the whole class, changed only through Companion.setUid$paplib_release, so a
     * change affects every existing and future instance.
     */
    private static long uid = GlResources.nextId();
    public static final Companion Companion = new Companion();

    @Override
    public boolean isIntensityBlendable() {
        return true;
    }

    @Override
    public String getProgramFileName() {
        return "glitch_shift_multimode";
    }

    @Override
    public long getProgramUid(final HashMap<String, Value> args) {
        return uid;
    }

    @Override
    public Filter copy() {
        final ShiftMultiMode copy = new ShiftMultiMode();
        copyChildren(copy);
        return copy;
    }

    @Override
    public String getName() {
        return "glitch_shift_multimode";
    }

    @Override
    public boolean mirrorTexture() {
        return false;
    }

    public static final Filter create(final Filter source, final float modelScale) {
        return Companion.create(source, modelScale);
    }

    public static final class Companion {
        private Companion() {
        }

        public final Filter create(final Filter source, final float modelScale) {
            final Filter f = new ShiftMultiMode();
            f.setArg("source", source);
            // The defaults put intensity and mode at 100 and scatter at 0, with the model at
            // position 0,0 and angle 0. Unlike some sibling filters, nothing here calls
            // initLocusFields.
            f.setArg("intensity", 100f);
            f.setArg("scatter", 0f);
            f.setArg("mode", 100f);
            f.setArg("model_x", 0f);
            f.setArg("model_y", 0f);
            f.setArg("model_scale", modelScale);
            f.setArg("model_angle", 0f);
            return f;
        }

        public final String getTAG() {
            return TAG;
        }

        public final long getUid$paplib_release() {
            return uid;
        }

        public final void setUid$paplib_release(long j) {
            uid = j;
        }
    }

    @Override
    public void completeProgram(UniformProgram program, HashMap<String, Value> args, float f, float f2, EvalContext evalContext) {
        // Intensity goes through EvalArgs.evalFloat with the evaluation context and falls back to
        // 0 if absent. Mode and scatter are read directly from the stored arguments and also
        // default to 0.
        program.addUniformValue("u_Intensity", 21, EvalArgs.evalFloat(
                evalContext,
                "evalContext",
                "intensity",
                args,
                0.0f));
        program.addUniformValue("u_Mode", 21, Filter.getFloat("mode", args, 0.0f));
        program.addUniformValue("u_Scatter", 21, Filter.getFloat("scatter", args, 0.0f));
        // The count is the constant 12 for every instance; no argument changes it.
        program.addUniformValue("u_Count", 10, 12);
    }
}
