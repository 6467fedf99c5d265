/*
 * Defines the "glitch_defect_pap2" GL glitch filter, which sends mode, count, intensity, coverage,
 * power and seed uniforms to its program and renders in 256-pixel tiles. Public DEFAULT_ constants
 * name the values the companion's create stores, and completeProgram uses the same literals as
 * fallbacks. completeProgram cleans the inputs before upload. Mode is rounded and kept
 * non-negative, count is rounded and held to 0..100, and intensity, coverage and power are read
 * through EvalArgs.getClampedFloat. Each instance reports one shared static uid from
 * GlResources.nextId.
 */
package com.bravotec.paplib.filter.glitch;

import app.render2.GlResources;
import app.render2.UniformProgram;

import eval.EvalArgs;

import com.bravotec.paplib.filter.EvalContext;
import com.bravotec.paplib.filter.Filter;
import com.bravotec.paplib.filter.ImageGeomTransformGL;
import com.bravotec.paplib.filter.Value;

import kotlin.jvm.internal.DefaultConstructorMarker;

import java.util.HashMap;

public final class DefectPap2GL extends ImageGeomTransformGL {
    public static final Companion Companion = new Companion(null);
    private static final String TAG;
    /**
     * Same value as the mode fallback in completeProgram and the mode that create stores.
     */
    public static final float DEFAULT_MODE = 7046.0f;
    public static final float DEFAULT_COUNT = 10.0f;
    public static final float DEFAULT_INTENSITY = 20.0f;
    public static final float DEFAULT_COVERAGE = 50.0f;
    public static final float DEFAULT_POWER = 50.0f;
    public static final float DEFAULT_SEED = 0.0f;
    public static final float MODE_SCHEMA_5_6 = 6709.0f;

    private static long uid = GlResources.nextId();

    static {
        String name = DefectPap2GL.class.toString();
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(name, "toString(...)");
        TAG = name;
    }

    @Override
    public String getName() {
        return "glitch_defect_pap2";
    }

    @Override
    public Filter copy() {
        DefectPap2GL newFilter = new DefectPap2GL();
        copyChildren(newFilter);
        return newFilter;
    }

    @Override
    public String getProgramFileName() {
        return "glitch_defect_pap2";
    }

    @Override
    public long getProgramUid(HashMap<String, Value> filterArgs) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(filterArgs, "args");
        return uid;
    }

    @Override
    public void completeProgram(UniformProgram program, HashMap<String, Value> filterArgs, float width, float height, EvalContext evalContext) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(program, "program");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(filterArgs, "args");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(evalContext, "evalContext");
        // Mode is rounded to a whole number, floored at 0 and sent as a float: 7046.4 becomes
        // 7046.0, and -3 becomes 0.0.
        program.addUniformValue("u_Mode", 21, java.lang.Math.max(0.0f, (float) java.lang.Math.round(Filter.getFloat("mode", filterArgs, 7046.0f))));
        // Count arrives as a float, is rounded to an int and clamped to 0..100. For example 10.0
        // gives 10, 150.6 rounds to 151 and is cut to 100, and -2 gives 0.
        program.addUniformValue("u_Count", 10, java.lang.Math.min(100, java.lang.Math.max(0, java.lang.Math.round(Filter.getFloat("count", filterArgs, 10.0f)))));
        program.addUniformValue("u_Intensity", 21, EvalArgs.getClampedFloat("intensity", filterArgs, 20.0f, 0.01f));
        program.addUniformValue("u_Coverage", 21, EvalArgs.getClampedFloat("coverage", filterArgs, 50.0f, 0.01f));
        // The key is the upper-case "POWER" that create also writes; HashMap keys are
        // case-sensitive, so an arg stored as "power" is not read and the fallback 50 applies.
        program.addUniformValue("u_Power", 21, EvalArgs.getClampedFloat("POWER", filterArgs, 50.0f, 0.01f));
        program.addUniformValue("u_Seed", 21, Filter.getFloat("random_seed", filterArgs, 0.0f));
    }

    @Override
    public int getTileSize() {
        return 256;
    }

    @Override
    public boolean isIntensityBlendable() {
        return true;
    }

    @Override
    public boolean doInverseModelTransform() {
        return true;
    }

    public static final Filter create(Filter filter) {
        return Companion.create(filter);
    }

    public static final class Companion {
        private Companion() {
        }

        public /* synthetic */ Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        public final long getUid$paplib_release() {
            return DefectPap2GL.uid;
        }

        public final void setUid$paplib_release(long j) {
            DefectPap2GL.uid = j;
        }

        public final String getTAG() {
            return DefectPap2GL.TAG;
        }

        /**
         * Stores each DEFAULT_ value as a Float, including count, which completeProgram rounds to
         * an int. Also sets a model placement with zero offset, zero angle and scale 1.
         */
        public final Filter create(Filter filter) {
            Filter newFilter = new DefectPap2GL();
            newFilter.setArg("source", filter);
            newFilter.setArg("mode", Float.valueOf(7046.0f));
            newFilter.setArg("count", Float.valueOf(10.0f));
            newFilter.setArg("intensity", Float.valueOf(20.0f));
            newFilter.setArg("coverage", Float.valueOf(50.0f));
            newFilter.setArg("POWER", Float.valueOf(50.0f));
            newFilter.setArg("random_seed", Float.valueOf(0.0f));
            newFilter.setArg("model_x", Float.valueOf(0.0f));
            newFilter.setArg("model_y", Float.valueOf(0.0f));
            newFilter.setArg("model_angle", Float.valueOf(0.0f));
            newFilter.setArg("model_scale", Float.valueOf(1.0f));
            newFilter.initLocusFields();
            return newFilter;
        }
    }
}
