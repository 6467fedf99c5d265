/*
 * Builds a GPU filter node that runs the program named "glitch_iterated_ripples" over a source
 * filter. The Companion's create stores these as named arguments on a fresh node: the source, a
 * model position and scale, the ripple count, intensity and dampening, and a fixed tolerance and
 * color. When the program is prepared, completeProgram reads those arguments back from the
 * evaluated args map and turns each one into a uniform. A single static uid is reported as the
 * program id for every instance, whatever its arguments.
 */
package com.bravotec.paplib.filter.glitch;

import eval.EvalArgs;

import com.bravotec.paplib.filter.Constant;
import com.bravotec.paplib.filter.EvalContext;
import com.bravotec.paplib.filter.Filter;
import com.bravotec.paplib.filter.ImageGeomTransformGL;
import com.bravotec.paplib.filter.ImageTransformGLKt;
import com.bravotec.paplib.filter.Value;

import app.render2.GlResources;
import app.render2.UniformProgram;

import java.util.HashMap;

public final class IteratedRipplesGL extends ImageGeomTransformGL {
    public static final Companion Companion = new Companion();
    /**
     * Taken once from GlResources when the class loads and shared by all instances; the Companion
     * setter replaces it for every instance at once.
     */
    private static long uid = GlResources.nextId();
    private static final String TAG = IteratedRipplesGL.class.toString();

    @Override
    public boolean supplyInverseModelTransform() {
        return true;
    }

    @Override
    public boolean isIntensityBlendable() {
        return true;
    }

    public static final Filter create(Filter filter, float modelX, float modelY, float scale, float count, float intensity, float dampening) {
        return Companion.create(filter, modelX, modelY, scale, count, intensity, dampening);
    }

    @Override
    public Filter copy() {
        // The class declares no instance fields, so any state the clone carries comes from the
        // inherited copyChildren.
        Filter clone = new IteratedRipplesGL();
        copyChildren(clone);
        return clone;
    }

    @Override
    public String getName() {
        return "glitch_iterated_ripples";
    }

    @Override
    public void completeProgram(UniformProgram program, HashMap<String, Value> args, float scale, float screenScale, EvalContext evalContext) {
        // Dampening falls back to 0, and intensity falls back to the base class's
        // getDefaultIntensity.
        float dampening = getFloat("dampening", args, 0.0f);
        float intensity = getFloat("intensity", args, getDefaultIntensity());
        // Count falls back to 20, and tolerance falls back to 100. Tolerance 100 is also the value
        // create stores.
        float count = getFloat("count", args, 20.0f);
        // Java evaluates the inner EvalArgs call first, passing it dampening, the "u_Dampening"
        // name and intensity. Whatever it returns becomes the value of u_Intensity, which is added
        // afterwards.
        program.addUniformValue("u_Intensity", 21, EvalArgs.addUniformAndReturn(dampening, program, "u_Dampening", 21, intensity));
        program.addUniformValue("u_Count", 21, count);
        program.addUniformValue("u_Tolerance", 21, getFloat("tolerance", args, 100.0f));
        // The color is read as an int, with the same fallback value that create stores, and then
        // converted by colorToFloat4 before it is set.
        program.addUniformValue("u_Color", 24, ImageTransformGLKt.colorToFloat4(getInt("color1", args, -16777216)));
    }

    @Override
    public String getProgramFileName() {
        return "glitch_iterated_ripples";
    }

    @Override
    public long getProgramUid(HashMap<String, Value> args) {
        return uid;
    }

    public static final class Companion {
        private Companion() {
        }

        public final Filter create(Filter source, float x, float y, float scale, float count, float intensity, float dampening) {
            Filter f = new IteratedRipplesGL();
            f.setArg("source", source);
            f.setArg("count", Float.valueOf(count));
            // Every setting except source and count is wrapped in a Constant. Count is stored as a
            // bare Float.
            f.setArg("model_scale", new Constant(Float.valueOf(scale)));
            f.setArg("model_x", new Constant(Float.valueOf(x)));
            f.setArg("model_y", new Constant(Float.valueOf(y)));
            f.setArg("intensity", new Constant(Float.valueOf(intensity)));
            f.setArg("dampening", new Constant(Float.valueOf(dampening)));
            f.setArg("tolerance", new Constant(Float.valueOf(100.0f)));
            f.setArg("color1", new Constant(Integer.valueOf(-16777216)));
            // Runs last, after every argument has been set on the node.
            f.initLocusFields();
            return f;
        }

        public final String getTAG() {
            return IteratedRipplesGL.TAG;
        }

        public final long getUid$paplib_release() {
            return IteratedRipplesGL.uid;
        }

        public final void setUid$paplib_release(long j) {
            IteratedRipplesGL.uid = j;
        }
    }
}
