/*
 * Defines a GL glitch filter named "glitch_crt_contrast" that renders with the shader program file
 * "glitch_local_horizontal_contrast" and passes it two uniforms, intensity and radius. The
 * companion's create stores the source and those two args, then calls initLocusFields. The
 * overrides report the program file, a program uid and the uniform values. The uid is one static
 * value shared by every instance, so getProgramUid returns it whatever args it is given.
 */
package com.bravotec.paplib.filter.glitch;

import com.bravotec.util.GLUtilities;
import com.bravotec.util.GLFrameBufferWorker;


import com.bravotec.paplib.filter.EvalContext;
import com.bravotec.paplib.filter.Filter;
import com.bravotec.paplib.filter.ImageGeomTransformGL;
import com.bravotec.paplib.filter.Value;

import kotlin.jvm.internal.DefaultConstructorMarker;

import java.util.HashMap;

public final class CrtContrast extends ImageGeomTransformGL {
    public static final Companion Companion = new Companion(null);
    private static final String TAG;

    static {
        // Class.toString prefixes "class ", so TAG reads "class
        // com.bravotec.paplib.filter.glitch.CrtContrast".
        String name = CrtContrast.class.toString();
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(name, "toString(...)");
        TAG = name;
    }

    /**
     * Class-wide rather than per instance, and the companion's uid accessors can replace it; every
     * CrtContrast reports this one value as its program uid.
     */
    private static long uid = GLUtilities.generateUid();

    @Override
    public String getName() {
        return "glitch_crt_contrast";
    }

    @Override
    public Filter copy() {
        // The class keeps no per-instance fields of its own, so a fresh instance passed to
        // copyChildren is the whole copy.
        CrtContrast newFilter = new CrtContrast();
        copyChildren(newFilter);
        return newFilter;
    }

    @Override
    public String getProgramFileName() {
        return "glitch_local_horizontal_contrast";
    }

    @Override
    public long getProgramUid(HashMap<String, Value> filterArgs) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(filterArgs, "args");
        return uid;
    }

    @Override
    public void completeProgram(GLFrameBufferWorker.DefaultProgram program, HashMap<String, Value> filterArgs, float width, float height, EvalContext evalContext) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(program, "program");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(filterArgs, "args");
        // Intensity and radius are read from the evaluated args, as in the other GL filters. Both
        // fall back to 0 when absent.
        program.add("u_Intensity", 21, Filter.getFloat("intensity", filterArgs, 0.0f));
        program.add("u_Radius", 21, Filter.getFloat("radius", filterArgs, 0.0f));
    }

    @Override
    public boolean doInverseModelTransform() {
        return true;
    }

    @Override
    public boolean isIntensityBlendable() {
        return true;
    }

    public static final Filter create(Filter filter, float intensity, float radius) {
        return Companion.create(filter, intensity, radius);
    }

    public static final class Companion {
        private Companion() {
        }

        public /* synthetic */ Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        public final long getUid$paplib_release() {
            return CrtContrast.uid;
        }

        public final void setUid$paplib_release(long j) {
            CrtContrast.uid = j;
        }

        public final String getTAG() {
            return CrtContrast.TAG;
        }

        /**
         * Sets no model_ or view_ args, only source, intensity and radius; initLocusFields is
         * called after the args are stored.
         */
        public final Filter create(Filter filter, float intensity, float radius) {
            Filter newFilter = new CrtContrast();
            newFilter.setArg("source", filter);
            newFilter.setArg("intensity", Float.valueOf(intensity));
            newFilter.setArg("radius", Float.valueOf(radius));
            newFilter.initLocusFields();
            return newFilter;
        }
    }
}
