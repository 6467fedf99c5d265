/*
 * Declares the "stat_lum_grad" GL filter, which maps "mode", "intensity" and "step" args onto the
 * u_Mode, u_Intensity and u_Delta uniforms of the shader of the same name. Its program id comes
 * from GlResources.nextId and is shared by all instances through a static field the companion can
 * overwrite. create fills in the defaults, which match completeProgram's fallbacks, and then
 * initialises locus fields; copy clones via copyChildren.
 */
package com.bravotec.paplib.filter.statistical;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import com.bravotec.paplib.filter.EvalContext;
import com.bravotec.paplib.filter.Filter;
import com.bravotec.paplib.filter.ImageGeomTransformGL;
import com.bravotec.paplib.filter.Value;

import app.render2.GlResources;
import app.render2.UniformProgram;

import java.util.HashMap;

public final class LumGradGL extends ImageGeomTransformGL {
    public static final int $stable = 0;
    /**
     * Defaults and presets for the args; DELTA_SCHEMA_6 is a "step" value that the delta mapping
     * turns into about 0.002.
     */
    public static final float DEFAULT_DELTA = 50.0f;
    public static final float DEFAULT_INTENSITY = 29.4f;
    public static final float DEFAULT_MODE = 5.4f;
    public static final float DELTA_SCHEMA_6 = 55.02f;
    public static final float MODE_PARAMETER_DEFAULT = 0.0f;

    public static final Companion Companion = new Companion(null);

    private static long uid = GlResources.nextId();

    private static final String TAG;

    @Override
    public boolean isIntensityBlendable() {
        return true;
    }

    @Override
    public String getName() {
        return "stat_lum_grad";
    }

    @Override
    public String getProgramFileName() {
        return "stat_lum_grad";
    }

    @Override
    public long getProgramUid(HashMap<String, Value> args) {
        Intrinsics.checkNotNullParameter(args, "args");
        return uid;
    }

    @Override
    public void completeProgram(UniformProgram program, HashMap<String, Value> args, float f, float f2, EvalContext evalContext) {
        Intrinsics.checkNotNullParameter(program, "program");
        Intrinsics.checkNotNullParameter(args, "args");
        Intrinsics.checkNotNullParameter(evalContext, "evalContext");
        // The fallback mode here is 5.4, not 0, so a missing arg uploads 0.06 * 5.4 = 0.324.
        float mode = Filter.getFloat("mode", args, 5.4f);
        program.addUniformValue("u_Mode", 21, 0.06f * mode);
        float intensity = Filter.getFloat("intensity", args, DEFAULT_INTENSITY);
        // Same logarithmic intensity curve as elsewhere in this package: 10^(0.04*i - 2), so the
        // default 29.4 becomes roughly 0.15.
        program.addUniformValue("u_Intensity", 21, (float) Math.pow(10.0d, (0.04f * intensity) - 2.0f));
        float step = Filter.getFloat("step", args, 50.0f);
        // Step maps as 10^(0.06*s - 6): the default 50 gives 10^-3 = 0.001, 100 gives 1, and
        // DELTA_SCHEMA_6 (55.02) gives about 0.002.
        program.addUniformValue("u_Delta", 21, (float) Math.pow(10.0d, (0.06f * step) - 6.0f));
    }

    @Override
    public Filter copy() {
        LumGradGL lumGradGL = new LumGradGL();
        copyChildren(lumGradGL);
        return lumGradGL;
    }

    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        private Companion() {
        }

        public final String getTAG() {
            return LumGradGL.TAG;
        }

        public final long getUid$paplib_release() {
            return LumGradGL.uid;
        }

        public final void setUid$paplib_release(long j) {
            LumGradGL.uid = j;
        }

        /**
         * The mode, intensity and step defaults written here must stay equal to the fallbacks in
         * completeProgram, or a fresh filter and one with missing args would render differently.
         */
        public final Filter create(Filter filter) {
            Filter filter2 = new LumGradGL();
            filter2.setArg("source", filter);
            filter2.setArg("mode", Float.valueOf(5.4f));
            filter2.setArg("intensity", Float.valueOf(LumGradGL.DEFAULT_INTENSITY));
            filter2.setArg("step", Float.valueOf(50.0f));
            filter2.initLocusFields();
            return filter2;
        }
    }

    static {
        String name = LumGradGL.class.toString();
        Intrinsics.checkNotNullExpressionValue(name, "toString(...)");
        TAG = name;
    }

    public static final Filter create(Filter filter) {
        return Companion.create(filter);
    }
}
