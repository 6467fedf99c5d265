/*
 * Builds a chroma offset filter on top of the geometric model transform: the caller's x and y
 * offsets become the model position, and only intensity is sent to the "glitch_chroma_offset"
 * shader as a uniform. The factory fixes model scale at 1 and calls initLocusFields after storing
 * its arguments. doInverseModelTransform returns true, and one static uid serves every instance.
 */
package com.bravotec.paplib.filter.glitch;

import androidx.annotation.NonNull;

import eval.EvalArgs;

import app.render2.GlResources;
import app.render2.UniformProgram;

import com.bravotec.paplib.filter.EvalContext;
import com.bravotec.paplib.filter.Filter;
import com.bravotec.paplib.filter.ImageGeomTransformGL;
import com.bravotec.paplib.filter.Value;

import java.util.HashMap;

public final class ChromaOffsetGL extends ImageGeomTransformGL {

    private static final String TAG = ChromaOffsetGL.class.toString();

    public static final Companion Companion = new Companion();

    private static long uid = GlResources.nextId();

    public static final class Companion {

        public Filter create(Filter filter, float intensity, float offsetx, float offsety) {
            Filter result = new ChromaOffsetGL();
            result.setArg("source", filter);
            result.setArg("intensity", intensity);
            // The offsets are stored as model_x and model_y, so they reach the shader through the
            // base class's model transform and not through their own uniforms.
            result.setArg("model_x", offsetx);
            result.setArg("model_y", offsety);
            // Scale is fixed at 1 so that, of the model parameters, only the position comes from
            // the caller.
            result.setArg("model_scale", 1f);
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
        return "glitch_chroma_offset";
    }

    @NonNull
    @Override
    public String getName() {
        return "glitch_chroma_offset";
    }

    @Override
    public long getProgramUid(HashMap<String, Value> args) {
        return uid;
    }

    public static Filter create(Filter filter, float intensity, float offsetx, float offsety) {
        return Companion.create(filter, intensity, offsetx, offsety);
    }

    @Override
    public void completeProgram(@NonNull UniformProgram uniformProgram, @NonNull HashMap<String, Value> args, float width, float height, @NonNull EvalContext evalContext) {
        // Intensity is resolved through EvalArgs.evalArg with the evalContext and a fallback of 0
        // when the key is absent.
        uniformProgram.addUniformValue("u_Intensity", 21, EvalArgs.evalArg(evalContext, "evalContext", "intensity", args, 0f));
    }

    @NonNull
    @Override
    public Filter copy() {
        // A fresh instance whose state comes only from copyChildren.
        Filter result = new ChromaOffsetGL();
        copyChildren(result);
        return result;
    }

    @Override
    public boolean isIntensityBlendable() {
        return true;
    }

    @Override
    public boolean doInverseModelTransform() {
        return true;
    }
}
