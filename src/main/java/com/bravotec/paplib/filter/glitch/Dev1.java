/*
 * Defines the "glitch_dev1" GL glitch filter, which sends only an intensity and a phase to its
 * program of the same name. The companion's create stores the source, the caller's intensity and a
 * phase of 0, then calls initLocusFields. Intensity is read through EvalArgs.getContextFloat with
 * the eval context; phase is read directly from the arg map. All instances share one static uid
 * from GlResources.nextId.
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

public final class Dev1 extends ImageGeomTransformGL {
    public static final Companion Companion = new Companion(null);
    private static final String TAG;

    static {
        String name = Dev1.class.toString();
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(name, "toString(...)");
        TAG = name;
    }

    /**
     * Taken once for the class and shared by all instances; getProgramUid returns it for any args.
     */
    private static long uid = GlResources.nextId();

    @Override
    public String getName() {
        return "glitch_dev1";
    }

    @Override
    public Filter copy() {
        Dev1 newFilter = new Dev1();
        copyChildren(newFilter);
        return newFilter;
    }

    @Override
    public String getProgramFileName() {
        return "glitch_dev1";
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
        // Read with the eval context and a fallback of 0, so a filter lacking the arg sends 0.
        program.addUniformValue("u_Intensity", 21, EvalArgs.getContextFloat(evalContext, "evalContext", "intensity", filterArgs, 0.0f));
        // create stores 0 here as well, so phase differs from 0 only if the arg is changed after
        // creation.
        program.addUniformValue("u_Phase", 21, Filter.getFloat("phase", filterArgs, 0.0f));
    }

    @Override
    public boolean doInverseModelTransform() {
        return true;
    }

    @Override
    public boolean isIntensityBlendable() {
        return true;
    }

    public static final Filter create(Filter filter, float intensity) {
        return Companion.create(filter, intensity);
    }

    public static final class Companion {
        private Companion() {
        }

        public /* synthetic */ Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        public final long getUid$paplib_release() {
            return Dev1.uid;
        }

        public final void setUid$paplib_release(long j) {
            Dev1.uid = j;
        }

        public final String getTAG() {
            return Dev1.TAG;
        }

        /**
         * Sets no model_ args, unlike most sibling factories, and takes intensity as its only
         * tuning parameter.
         */
        public final Filter create(Filter filter, float intensity) {
            Filter newFilter = new Dev1();
            newFilter.setArg("source", filter);
            newFilter.setArg("intensity", Float.valueOf(intensity));
            newFilter.setArg("phase", Float.valueOf(0.0f));
            newFilter.initLocusFields();
            return newFilter;
        }
    }
}
