/*
 * Produces a hue-stripes glitch filter whose shader receives an intensity and a phase. The factory
 * places the model transform at 0.5, 0.5 with a caller-chosen scale, and the filter asks for the
 * inverse model transform. Both the filter name and the shader file come from one string, and
 * every instance shares a single static program uid.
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
 * Hue angled stripes glitch effect
 */
public final class HueAngledStrippes extends ImageGeomTransformGL {

    public static final int $stable = 0;

    public final static Companion Companion = new Companion(null);

    private static final String TAG = HueAngledStrippes.class.toString();
    /**
     * Shared by all instances; getProgramUid returns it no matter which args are passed.
     */
    private static long uid = GlResources.nextId();


    @Override
    public void completeProgram(UniformProgram program, HashMap<String, Value> args, float scaledWidth, float scaledHeight, EvalContext evalContext) {
        Intrinsics.checkNotNullParameter(program, "program");
        Intrinsics.checkNotNullParameter(args, "args");

        // Intensity is read through EvalArgs with the evaluation context and a default of 0, so an
        // instance without the arg uploads 0.
        program.addUniformValue("u_Intensity", 21, EvalArgs.evalFloatArg(evalContext, "evalContext", "intensity", args, 0.0f));
        // phase is read directly from args; the factory sets it to 0.
        program.addUniformValue("u_Phase", 21, Filter.getFloat("phase", args, 0.0f));
    }


    @Override
    public Filter copy() {
        // The copy is built as HueAngledStrippes before copyChildren, so it keeps the shared uid.
        Filter gd = new HueAngledStrippes();
        copyChildren(gd);
        return gd;
    }


    @Override
    public long getProgramUid(HashMap<String, Value> args) {
        Intrinsics.checkNotNullParameter(args, "args");
        return uid;
    }


    @Override
    public String getName() {
        return "glitch_hue_angled_strippes";
    }

    @Override
    public String getProgramFileName() {
        return "glitch_hue_angled_strippes";
    }


    public static final Filter create(Filter filter, float intensity, float scale) {
        return Companion.create(filter, intensity, scale);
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

        /**
         * Unlike the kaleidoscope, this factory calls initLocusFields with no count. The model is
         * placed at 0.5, 0.5 with angle 0, and only its scale comes from the caller.
         */
        public final Filter create(Filter filter, float intensity, float scale) {

            Filter gd = new HueAngledStrippes();
            gd.setArg("source", filter);
            gd.setArg("intensity", intensity);
            gd.setArg("phase", 0.0f);
            gd.setArg("model_x", 0.5f);
            gd.setArg("model_y", 0.5f);
            gd.setArg("model_scale", scale);
            gd.setArg("model_angle", 0.0f);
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
            // Replaces the id for every HueAngledStrippes instance at once.
            HueAngledStrippes.uid = uid;
        }
    }
}
