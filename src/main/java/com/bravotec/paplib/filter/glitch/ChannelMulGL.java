/*
 * Builds a per-pixel channel multiply filter and passes its mode, red, green, blue, brightness,
 * saturation, hue and intensity arguments to the "glitch_channel_mul" shader as uniforms. The
 * static create and the Companion create are the same factory: it stores the source and the
 * defaults, then calls initLocusFields once every argument is set. One static uid is the program
 * id for every instance.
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

public final class ChannelMulGL extends ImagePerPixelTransformGL {

    private static final String TAG = ChannelMulGL.class.toString();

    public static final Companion Companion = new Companion();

    /**
     * Taken from GlResources.nextId() when the class loads; each glitch class takes its own this
     * way, and getProgramUid returns it for every instance.
     */
    private static long uid = GlResources.nextId();

    public static final class Companion {

        public Filter create(Filter filter, float mode) {
            Filter result = new ChannelMulGL();
            result.setArg("source", filter);
            result.setArg("mode", mode);
            result.setArg("intensity", 100f);
            // The factory seeds all six colour controls with 10, whereas completeProgram uses 100
            // only for a key that is missing.
            result.setArg("red", 10f);
            result.setArg("green", 10f);
            result.setArg("blue", 10f);
            result.setArg("brightness", 10f);
            result.setArg("saturation", 10f);
            result.setArg("hue", 10f);
            // Called last, after every setArg, so it runs with the full set of arguments in place.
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
        return "glitch_channel_mul";
    }

    @NonNull
    @Override
    public String getName() {
        return "glitch_channel_mul";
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
        // Mode is resolved through EvalArgs.evalArg with the evalContext and a fallback of 10,
        // while the colour uniforms are plain getFloat reads with no context.
        uniformProgram.addUniformValue("u_Mode", 21, EvalArgs.evalArg(evalContext, "evalContext", "mode", args, 10f));
        uniformProgram.addUniformValue("u_Red", 21, getFloat("red", args, 100f));
        uniformProgram.addUniformValue("u_Blue", 21, getFloat("blue", args, 100f));
        uniformProgram.addUniformValue("u_Green", 21, getFloat("green", args, 100f));
        uniformProgram.addUniformValue("u_Brightness", 21, getFloat("brightness", args, 100f));
        uniformProgram.addUniformValue("u_Saturation", 21, getFloat("saturation", args, 100f));
        uniformProgram.addUniformValue("u_Hue", 21, getFloat("hue", args, 100f));
        // Falls back to getDefaultIntensity(), not 100, even though the factory stores 100.
        uniformProgram.addUniformValue("u_Intensity", 21, getFloat("intensity", args, getDefaultIntensity()));
    }

    @NonNull
    @Override
    public Filter copy() {
        // Creates an empty instance for copyChildren to fill; no factory defaults or
        // initLocusFields call are repeated.
        Filter result = new ChannelMulGL();
        copyChildren(result);
        return result;
    }

    @Override
    public boolean isIntensityBlendable() {
        return true;
    }
}
