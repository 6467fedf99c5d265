/*
 * Builds a per-pixel channel swap filter that sends just two uniforms, mode and intensity, to the
 * "glitch_channel_swap" shader. The factory stores the source, the mode and an intensity of 100,
 * then calls initLocusFields. Every instance reports the same static uid as its program id.
 */
package com.bravotec.paplib.filter.glitch;

import androidx.annotation.NonNull;

import eval.EvalArgs;

import app.render2.GlResources;
import app.render2.UniformProgram;

import com.bravotec.paplib.filter.EvalContext;
import com.bravotec.paplib.filter.Filter;
import com.bravotec.paplib.filter.ImagePerPixelTransformGL;
import com.bravotec.paplib.filter.Value;

import java.util.HashMap;

public final class ChannelSwapGL extends ImagePerPixelTransformGL {

    private static final String TAG = ChannelSwapGL.class.toString();

    public static final Companion Companion = new Companion();

    private static long uid = GlResources.nextId();

    public static final class Companion {
        public Filter create(Filter filter, float mode) {
            Filter result = new ChannelSwapGL();
            result.setArg("source", filter);
            result.setArg("mode", mode);
            result.setArg("intensity", 100f);
            // Called only after source, mode and intensity are stored.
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
        return "glitch_channel_swap";
    }

    @NonNull
    @Override
    public String getName() {
        // This name differs from the program file name "glitch_channel_swap", so the two strings
        // cannot be used interchangeably.
        return "channel_swap_gl";
    }

    @Override
    public long getProgramUid(HashMap<String, Value> args) {
        return uid;
    }

    public static Filter create(Filter filter, float mode) {
        return Companion.create(filter, mode);
    }

    @Override
    public void completeProgram(@NonNull UniformProgram uniformProgram, @NonNull HashMap<String, Value> args, float width, float height, @NonNull EvalContext evalContext) {
        // Mode goes through EvalArgs.evalArg with a fallback of 0, unlike the fallback of 10 used
        // by the channel multiply filters.
        uniformProgram.addUniformValue("u_Mode", 21, EvalArgs.evalArg(evalContext, "evalContext", "mode", args, 0f));
        // A missing intensity key falls back to getDefaultIntensity(); the factory always writes
        // 100.
        uniformProgram.addUniformValue("u_Intensity", 21, getFloat("intensity", args, getDefaultIntensity()));
    }

    @NonNull
    @Override
    public Filter copy() {
        // Copy is a new instance filled by copyChildren, with no factory defaults applied.
        Filter result = new ChannelSwapGL();
        copyChildren(result);
        return result;
    }

    @Override
    public boolean isIntensityBlendable() {
        return true;
    }
}
