/*
 * Configures a single-pass GL filter whose name and shader file name are both the DISPERSION
 * constant. create sets a source filter, a caller-chosen dispersion and a hardness of 0.2.
 * completeProgram uploads dispersion (default 0.15), hardness (default 0.2), and a fixed tap limit
 * of 4000. One static program id is shared by all instances.
 */
package com.bravotec.paplib.filter.perspective;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;


import com.bravotec.paplib.filter.EvalContext;
import com.bravotec.paplib.filter.Filter;
import com.bravotec.paplib.filter.ImageGeomTransformGL;
import com.bravotec.paplib.filter.Value;

import com.bravotec.util.GLFrameBufferWorker;
import com.bravotec.util.GLUtilities;

import java.util.HashMap;

public final class Pp3dDispersionGL extends ImageGeomTransformGL {

    public static final int $stable = 0;

    /**
     * Serves as the argument key in create and completeProgram, and also as the filter name and
     * program file name.
     */
    public static final String DISPERSION = "pp3d_dispersion";
    /**
     * Argument key shared by create and completeProgram, so the two must agree on it.
     */
    public static final String HARDNESS = "pp3d_hardness";
    public static final Companion Companion = new Companion(null);

    private static long uid = GLUtilities.generateUid();

    @Override
    public void completeProgram(GLFrameBufferWorker.DefaultProgram uniformProgram, HashMap<String, Value> args, float f, float f2, EvalContext evalContext) {
        Intrinsics.checkNotNullParameter(uniformProgram, "program");
        Intrinsics.checkNotNullParameter(args, "args");
        uniformProgram.add("u_Dispersion", 21, Filter.getFloat(DISPERSION, args, 0.15f));
        uniformProgram.add("u_Hardness", 21, Filter.getFloat(HARDNESS, args, 0.2f));
        // The tap limit is a constant that no argument can change.
        uniformProgram.add("u_MaxTaps", 10, 4000);
    }

    @Override
    public Filter copy() {
        Filter pp3dDispersionGL = new Pp3dDispersionGL();
        copyChildren(pp3dDispersionGL);
        return pp3dDispersionGL;
    }

    @Override
    public String getName() {
        return DISPERSION;
    }

    @Override
    public String getProgramFileName() {
        return DISPERSION;
    }

    @Override
    public long getProgramUid(HashMap<String, Value> args) {
        Intrinsics.checkNotNullParameter(args, "args");
        return uid;
    }

    public static final Filter create(Filter filter, float f) {
        return Companion.create(filter, f);
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public final long getUid$paplib_release() {
            return Pp3dDispersionGL.uid;
        }


        /**
         * Replaces the program id shared by every instance of this class.
         */
        public final void setUid$paplib_release(long j) {
            Pp3dDispersionGL.uid = j;
        }

        public final Filter create(Filter filter, float f) {
            Filter pp3dDispersionGL = new Pp3dDispersionGL();
            pp3dDispersionGL.setArg("source", filter);
            pp3dDispersionGL.setArg(Pp3dDispersionGL.DISPERSION, Float.valueOf(f));
            // Hardness is always fixed at 0.2 here, the same value completeProgram uses when the
            // key is absent.
            pp3dDispersionGL.setArg(Pp3dDispersionGL.HARDNESS, Float.valueOf(0.2f));
            return pp3dDispersionGL;
        }
    }
}
