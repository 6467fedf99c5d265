/*
 * Builds a GPU filter node for the scanlines shader. create takes a source and an intensity, and
 * fixes the line count, dampening, distortion, brightness and an identity model placement.
 * completeProgram sends five of those values as uniforms. All instances share one static program
 * id, and the Companion can read or replace it.
 */
package com.bravotec.paplib.filter.glitch;

import eval.EvalArgs;

import com.bravotec.paplib.filter.EvalContext;
import com.bravotec.paplib.filter.Filter;
import com.bravotec.paplib.filter.ImageGeomTransformGL;
import com.bravotec.paplib.filter.Value;

import app.render2.GlResources;
import app.render2.UniformProgram;

import java.util.HashMap;

public final class ScanlinesGL extends ImageGeomTransformGL { public static final Companion Companion = new Companion(); public static final int $stable = 0;
    private static long uid = GlResources.nextUid();
    private static final String TAG = ScanlinesGL.class.toString();

    @Override
    public boolean doInverseModelTransform() {
        return true;
    }

    @Override
    public boolean isIntensityBlendable() {
        return true;
    }

    @Override
    public void completeProgram(UniformProgram program, HashMap<String, Value> args, float srcWidth, float srcHeight, EvalContext evalContext) {
        // Only intensity is read through EvalArgs.getCheckedFloat, which also receives the
        // evaluation context. The other four uniforms are read directly with Filter.getFloat.
        program.addUniformValue("u_Intensity", 21, EvalArgs.getCheckedFloat(evalContext, "evalContext", "intensity", args, 0.0f));
        // Every fallback in this method is 0, but create stores count 400 and dampening 50, so a
        // filter built by create reaches the shader with those values.
        program.addUniformValue("u_Dampening", 21, Filter.getFloat("dampening", args, 0.0f));
        program.addUniformValue("u_Distortion", 21, Filter.getFloat("distortion", args, 0.0f));
        program.addUniformValue("u_Brightness", 21, Filter.getFloat("brightness", args, 0.0f));
        program.addUniformValue("u_Count", 21, Filter.getFloat("count", args, 0.0f));
    }

    @Override
    public String getProgramFileName() {
        return "glitch_scanlines";
    }

    @Override
    public String getName() {
        return "glitch_scanlines";
    }

    @Override
    public Filter copy() {
        Filter result = new ScanlinesGL();
        copyChildren(result);
        return result;
    }

    @Override
    public long getProgramUid(HashMap<String, Value> args) {
        // Returns the one class-wide id whatever the args, so all scanline filters share a
        // program.
        return uid;
    }

    public static final Filter create(Filter source, float intensity) {
        return Companion.create(source, intensity);
    }

    public static final class Companion { private Companion() {
        }

        /**
         * intensity is the only value from the caller. The count, dampening, distortion,
         * brightness and the identity placement (offset 0, scale 1, angle 0) are fixed here.
         */
        public final Filter create(Filter source, float intensity) {
            Filter filter = new ScanlinesGL();
            filter.setArg("source", source);
            filter.setArg("count", Float.valueOf(400.0f));
            filter.setArg("intensity", Float.valueOf(intensity));
            filter.setArg("dampening", Float.valueOf(50.0f));
            filter.setArg("distortion", Float.valueOf(0.0f));
            filter.setArg("brightness", Float.valueOf(0.0f));
            filter.setArg("model_x", Float.valueOf(0.0f));
            filter.setArg("model_y", Float.valueOf(0.0f));
            filter.setArg("model_scale", Float.valueOf(1.0f));
            filter.setArg("model_angle", Float.valueOf(0.0f));
            return filter;
        }

        public final String getTAG() {
            return ScanlinesGL.TAG;
        }

        public final long getUid$paplib_release() {
            return ScanlinesGL.uid;
        }

        public final void setUid$paplib_release(long uid) {
            // getProgramUid reads this same static field, so the new id applies to every
            // ScanlinesGL instance.
            ScanlinesGL.uid = uid;
        }
    }
}
