/*
 * Builds a per-pixel channel multiply filter for the "glitch_channel_mulreflect" shader; its
 * argument set and uniform upload match ChannelMulGL, and only the program file, name and uid
 * differ. The factory stores the source and seven colour and intensity defaults, then calls
 * initLocusFields. completeProgram turns those arguments into uniforms, falling back to its own
 * defaults for missing keys.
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

public final class ChannelMulReflectGL extends ImagePerPixelTransformGL {

    private static final String TAG = ChannelMulReflectGL.class.toString();

    public static final Companion Companion = new Companion();
    /**
     * Its own id from GlResources.nextId(), returned for every instance regardless of args.
     */
    private static long uid = GlResources.nextId();

    public static final class Companion {

        public Filter create(Filter filter, float mode) {
            Filter result = new ChannelMulReflectGL();
            result.setArg("source", filter);
            result.setArg("mode", mode);
            result.setArg("intensity", 100f);
            // Colour controls start at 10 here; the 100 fallbacks in completeProgram apply only to
            // keys that were never set.
            result.setArg("red", 10f);
            result.setArg("green", 10f);
            result.setArg("blue", 10f);
            result.setArg("brightness", 10f);
            result.setArg("saturation", 10f);
            result.setArg("hue", 10f);
            // Runs after all arguments are stored, so locus setup sees the complete map.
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
        return "glitch_channel_mulreflect";
    }

    @NonNull
    @Override
    public String getName() {
        return "glitch_channel_mulreflect";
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
        // Only mode is evaluated through EvalArgs.evalArg with the context, with a fallback of 10;
        // every other uniform is a direct getFloat read.
        uniformProgram.addUniformValue("u_Mode", 21, EvalArgs.evalArg(evalContext, "evalContext", "mode", args, 10f));
        uniformProgram.addUniformValue("u_Red", 21, getFloat("red", args, 100f));
        uniformProgram.addUniformValue("u_Blue", 21, getFloat("blue", args, 100f));
        uniformProgram.addUniformValue("u_Green", 21, getFloat("green", args, 100f));
        uniformProgram.addUniformValue("u_Brightness", 21, getFloat("brightness", args, 100f));
        uniformProgram.addUniformValue("u_Saturation", 21, getFloat("saturation", args, 100f));
        uniformProgram.addUniformValue("u_Hue", 21, getFloat("hue", args, 100f));
        // Intensity falls back to getDefaultIntensity() when absent, although the factory writes
        // 100.
        uniformProgram.addUniformValue("u_Intensity", 21, getFloat("intensity", args, getDefaultIntensity()));
    }

    @NonNull
    @Override
    public Filter copy() {
        // Returns a blank instance with state copied over by copyChildren; it does not go through
        // create.
        Filter result = new ChannelMulReflectGL();
        copyChildren(result);
        return result;
    }

    @Override
    public boolean isIntensityBlendable() {
        return true;
    }
}
