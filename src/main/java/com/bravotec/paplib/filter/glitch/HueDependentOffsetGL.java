/*
 * Creates a hue-dependent offset glitch filter that sends just two uniforms, an intensity and a
 * phase, to its shader. The factory sets only the source, intensity and phase before calling
 * initLocusFields, leaving every transform arg unset. One static uid serves all instances, and the
 * single name string doubles as the shader file name.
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
 * Hue dependent offset glitch effect.
 */
public final class HueDependentOffsetGL extends ImageGeomTransformGL {

    public static final int $stable = 0;

    public final static Companion Companion = new Companion(null);

    private static final String TAG = HueDependentOffsetGL.class.toString();
    /**
     * A class-wide id, changed only through Companion.setUid$paplib_release.
     */
    private static long uid = GlResources.nextId();


    @Override
    public void completeProgram(UniformProgram program, HashMap<String, Value> args, float scaledWidth, float scaledHeight, EvalContext evalContext) {
        Intrinsics.checkNotNullParameter(program, "program");
        Intrinsics.checkNotNullParameter(args, "args");

        // Intensity is evaluated through EvalArgs with the evaluation context and defaults to 0;
        // it is uploaded as is, without the squaring used by the grid filters.
        program.addUniformValue("u_Intensity", 21, EvalArgs.evalFloatArg(evalContext, "evalContext", "intensity", args, 0.0f));
        // Phase defaults to 0, which is also the value the factory stores.
        program.addUniformValue("u_Phase", 21, Filter.getFloat("phase", args, 0.0f));
    }


    @Override
    public Filter copy() {
        // A copy is always of this class, so getProgramUid returns the same id for it.
        Filter ngdl = new HueDependentOffsetGL();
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
        return "glitch_hue_dependent_offset";
    }

    @Override
    public String getProgramFileName() {
        return "glitch_hue_dependent_offset";
    }

    /**
     * Static shortcut taking only the source and intensity.
     */
    public static final Filter create(Filter filter, float intensity) {
        return Companion.create(filter, intensity);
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
         * No model, view or texture arg is set here, so these are absent unless initLocusFields or
         * later calls add them.
         */
        public final Filter create(Filter filter, float intensity) {

            Filter gd = new HueDependentOffsetGL();
            gd.setArg("source", filter);
            gd.setArg("intensity", intensity);
            gd.setArg("phase", 0.0f);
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
            // Writes the shared static, changing the id for all instances.
            HueDependentOffsetGL.uid = uid;
        }
    }

}
