/*
 * Sets up a distorted hue offset glitch filter that uploads intensity, balance and a random seed
 * as uniforms. The factory takes two extra floats and stores them as the model position, fixes the
 * scale at 1 and the balance at −100, then calls initLocusFields. Every instance answers
 * getProgramUid with the same static id, and the filter name doubles as the shader file name.
 */
package com.bravotec.paplib.filter.glitch;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import filterutil.EvalArgs;

import app.render2.GlResources;
import app.render2.UniformProgram;

import com.bravotec.paplib.filter.EvalContext;
import com.bravotec.paplib.filter.Filter;
import com.bravotec.paplib.filter.ImageGeomTransformGL;
import com.bravotec.paplib.filter.Value;

import java.util.HashMap;

/**
 * Distorted hue offset glitch effect.
 */
public final class HueOffsetDistortedGL extends ImageGeomTransformGL {

    public static final int $stable = 0;

    public final static Companion Companion = new Companion(null);

    private static final String TAG = HueOffsetDistortedGL.class.toString();
    /**
     * Static and shared; replacing it through the companion setter affects every instance.
     */
    private static long uid = GlResources.nextId();


    @Override
    public void completeProgram(UniformProgram program, HashMap<String, Value> args, float scaledWidth, float scaledHeight, EvalContext evalContext) {
        Intrinsics.checkNotNullParameter(program, "program");
        Intrinsics.checkNotNullParameter(args, "args");

        // Intensity is evaluated via EvalArgs with the evaluation context, defaulting to 0.
        program.addUniformValue("u_Intensity", 21, EvalArgs.evalFloatArg(evalContext, "evalContext", "intensity", args, 0.0f));
        // The default here is 0, but the factory stores −100. A factory-built filter therefore
        // uploads −100, and 0 is sent only when balance has been removed or was never set.
        program.addUniformValue("u_Balance", 21, Filter.getFloat("balance", args, 0.0f));
        // The seed defaults to 0 and the factory also starts it at 0, so equal filters produce
        // equal output until random_seed changes.
        program.addUniformValue("u_RandomSeed", 21, Filter.getFloat("random_seed", args, 0.0f));
    }


    @Override
    public Filter copy() {
        // Constructed as HueOffsetDistortedGL so the copy keeps the shared uid.
        Filter ngdl = new HueOffsetDistortedGL();
        copyChildren(ngdl);
        return ngdl;
    }


    @Override
    public long getProgramUid(HashMap<String, Value> args) {
        Intrinsics.checkNotNullParameter(args, "args");
        return uid;
    }


    @Override
    public String getName() {
        return "glitch_hue_offset_distorted";
    }

    @Override
    public String getProgramFileName() {
        return "glitch_hue_offset_distorted";
    }

    /**
     * btw and ttb are not used directly; the factory stores them as model_x and model_y.
     */
    public static final Filter create(Filter filter, float intensity, float btw, float ttb) {
        return Companion.create(filter, intensity, btw, ttb);
    }

    @Override
    public boolean doInverseModelTransform() {
        return true;
    }


    @Override
    public boolean isIntensityBlendable() {
        return true;
    }


    public static final class Companion {

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        private Companion() {}

        public final Filter create(Filter filter, float intensity, float btw, float ttb) {

            Filter gd = new HueOffsetDistortedGL();
            gd.setArg("source", filter);
            gd.setArg("intensity", intensity);
            // The balance starts at −100 rather than the 0 default that completeProgram falls back
            // to.
            gd.setArg("balance", -100.0f);
            // btw and ttb become the model position; no model_angle is set here.
            gd.setArg("model_x", btw);
            gd.setArg("model_y", ttb);
            gd.setArg("model_scale", 1.0f);
            gd.setArg("random_seed", 0.0f);
            gd.initLocusFields();
            return gd;
        }


        public final String getTAG() {
            return TAG;
        }

        public final long getUid$paplib_release() {
            return uid;
        }

        public final void setUid$paplib_release(long uid) {
            // Replaces the class-wide id for all instances.
            HueOffsetDistortedGL.uid = uid;
        }
    }

}
