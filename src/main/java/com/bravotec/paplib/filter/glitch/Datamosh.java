/*
 * Defines the "glitch_datamosh" GL glitch filter, whose program of the same name takes intensity,
 * count, seed and balance uniforms. The companion's create stores the source, a model placement of
 * zero offset, zero angle and scale 1, and defaults that match the fallbacks in completeProgram,
 * then calls initLocusFields. Intensity is read through EvalArgs.getContextFloat with the eval
 * context, while the other three values come straight from the arg map. Every instance shares one
 * static program uid taken from GlResources.nextId.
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

public final class Datamosh extends ImageGeomTransformGL {
    public static final Companion Companion = new Companion(null);
    private static final String TAG;

    static {
        String name = Datamosh.class.toString();
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(name, "toString(...)");
        TAG = name;
    }

    /**
     * Drawn once per class from GlResources.nextId and shared by all instances; the companion
     * setter can overwrite it.
     */
    private static long uid = GlResources.nextId();

    @Override
    public String getName() {
        return "glitch_datamosh";
    }

    @Override
    public Filter copy() {
        Datamosh newFilter = new Datamosh();
        copyChildren(newFilter);
        return newFilter;
    }

    @Override
    public String getProgramFileName() {
        return "glitch_datamosh";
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
        // Only intensity goes through the eval context. Its fallback of 50 equals what create
        // stores, so a filter built by create uploads 50 until the arg is changed.
        program.addUniformValue("u_Intensity", 21, EvalArgs.getContextFloat(evalContext, "evalContext", "intensity", filterArgs, 50.0f));
        // Read as an int, unlike the float uniforms around it; the fallback 16 matches create.
        program.addUniformValue("u_Count", 10, Filter.getInt("count", filterArgs, 16));
        program.addUniformValue("u_Seed", 21, Filter.getFloat("random_seed", filterArgs, 0.0f));
        program.addUniformValue("u_Balance", 21, Filter.getFloat("balance", filterArgs, 0.0f));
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
            return Datamosh.uid;
        }

        public final void setUid$paplib_release(long j) {
            Datamosh.uid = j;
        }

        public final String getTAG() {
            return Datamosh.TAG;
        }

        /**
         * Every default here mirrors a fallback in completeProgram: intensity 50, count 16, seed 0
         * and balance 0.
         */
        public final Filter create(Filter filter) {
            Filter newFilter = new Datamosh();
            newFilter.setArg("source", filter);
            newFilter.setArg("model_x", Float.valueOf(0.0f));
            newFilter.setArg("model_y", Float.valueOf(0.0f));
            newFilter.setArg("model_angle", Float.valueOf(0.0f));
            newFilter.setArg("model_scale", Float.valueOf(1.0f));
            newFilter.setArg("intensity", Float.valueOf(50.0f));
            newFilter.setArg("count", Integer.valueOf(16));
            newFilter.setArg("random_seed", Float.valueOf(0.0f));
            newFilter.setArg("balance", Float.valueOf(0.0f));
            newFilter.initLocusFields();
            return newFilter;
        }
    }
}
