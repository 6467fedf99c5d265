/*
 * Declares the "stat_lum_grad2" GL filter, which turns three float args into uniforms for the
 * shader of the same name. completeProgram reads "mode", "intensity" and "step" from the args map,
 * falling back to the same defaults that create stores, and rescales mode and intensity before
 * upload. All instances share one program id held in a static field, which the companion can read
 * or replace. create must be used to get the defaults and locus fields set up; copy clones through
 * copyChildren.
 */
package com.bravotec.paplib.filter.statistical;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import com.bravotec.paplib.filter.EvalContext;
import com.bravotec.paplib.filter.Filter;
import com.bravotec.paplib.filter.ImageGeomTransformGL;
import com.bravotec.paplib.filter.Value;

import com.bravotec.util.GLUtilities;
import com.bravotec.util.GLFrameBufferWorker;

import java.util.HashMap;

public final class LumGrad2GL extends ImageGeomTransformGL {
    /**
     * Defaults and named presets for the args; DEFAULT_INTENSITY 29.4 is the value that lands near
     * 0.15 after the intensity mapping below.
     */
    public static final float DEFAULT_INTENSITY = 29.4f;
    public static final float DEFAULT_LINE_WIDTH = 2.0f;
    public static final float DEFAULT_MODE = 0.0f;
    public static final float LINE_WIDTH_STRESS_MAP = 1.0f;
    public static final float MODE_BLUEPRINT = 5.4f;
    public static final int $stable = 0;

    public static final Companion Companion = new Companion(null);

    private static long uid = GLUtilities.generateUid();

    private static final String TAG;

    @Override
    public String getName() {
        return "stat_lum_grad2";
    }

    @Override
    public String getProgramFileName() {
        return "stat_lum_grad2";
    }

    @Override
    public long getProgramUid(HashMap<String, Value> args) {
        Intrinsics.checkNotNullParameter(args, "args");
        return uid;
    }

    /**
     * Returning true tells the base class this filter's output may be mixed by intensity.
     */
    @Override
    public boolean isIntensityBlendable() {
        return true;
    }

    @Override
    public void completeProgram(GLFrameBufferWorker.DefaultProgram program, HashMap<String, Value> args, float f, float f2, EvalContext evalContext) {
        Intrinsics.checkNotNullParameter(program, "program");
        Intrinsics.checkNotNullParameter(args, "args");
        Intrinsics.checkNotNullParameter(evalContext, "evalContext");
        // Mode is scaled linearly before upload, so the MODE_BLUEPRINT value 5.4 becomes 0.324 and
        // the default 0 stays 0.
        float mode = Filter.getFloat("mode", args, 0.0f);
        program.add("u_Mode", 21, 0.06f * mode);
        float intensity = Filter.getFloat("intensity", args, DEFAULT_INTENSITY);
        // Intensity maps logarithmically as 10^(0.04*i - 2): 0 gives 0.01, 50 gives 1, 100 gives
        // 100, and the default 29.4 gives 10^-0.824, about 0.15.
        program.add("u_Intensity", 21, (float) Math.pow(10.0d, (0.04f * intensity) - 2.0f));
        // Unlike mode and intensity, the "step" value goes to u_LineWidth unchanged, so 2.0 means
        // a width of 2 in the shader's units.
        float lineWidth = Filter.getFloat("step", args, DEFAULT_LINE_WIDTH);
        program.add("u_LineWidth", 21, lineWidth);
    }

    @Override
    public Filter copy() {
        LumGrad2GL lumGrad2GL = new LumGrad2GL();
        copyChildren(lumGrad2GL);
        return lumGrad2GL;
    }

    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        private Companion() {
        }

        public final String getTAG() {
            return LumGrad2GL.TAG;
        }

        public final long getUid$paplib_release() {
            return LumGrad2GL.uid;
        }

        public final void setUid$paplib_release(long j) {
            LumGrad2GL.uid = j;
        }

        /**
         * Stores the same defaults completeProgram falls back on, then calls initLocusFields after
         * all args are in place.
         */
        public final Filter create(Filter filter) {
            Filter filter2 = new LumGrad2GL();
            filter2.setArg("source", filter);
            filter2.setArg("mode", Float.valueOf(0.0f));
            filter2.setArg("intensity", Float.valueOf(LumGrad2GL.DEFAULT_INTENSITY));
            filter2.setArg("step", Float.valueOf(LumGrad2GL.DEFAULT_LINE_WIDTH));
            filter2.initLocusFields();
            return filter2;
        }
    }

    static {
        String name = LumGrad2GL.class.toString();
        Intrinsics.checkNotNullExpressionValue(name, "toString(...)");
        TAG = name;
    }

    public static final Filter create(Filter filter) {
        return Companion.create(filter);
    }
}
