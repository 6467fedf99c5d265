/*
 * Blurs along one axis per pass, with the axis chosen by the "pp3d_blur_axis" argument and the
 * radius by "pp3d_blur_radius" (default 0.01). A tap limit of 400 is uploaded alongside them.
 * create builds a single pass over a source filter. create2 nests two passes with the same radius,
 * first along (0, 1) and then along (1, 0) on that output, which gives a two-dimensional blur.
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

public final class Pp3dGaussianBlurGL extends ImageGeomTransformGL {

    public static final int $stable = 0;

    public static final String AXIS = "pp3d_blur_axis";
    public static final Companion Companion = new Companion(null);

    public static final String RADIUS = "pp3d_blur_radius";
    private static long uid = GLUtilities.generateUid();

    @Override
    public void completeProgram(GLFrameBufferWorker.DefaultProgram prog, HashMap<String, Value> args, float forcedWidth, float forcedHeight, EvalContext evalContext) {
        Intrinsics.checkNotNullParameter(prog, "program");
        Intrinsics.checkNotNullParameter(args, "args");
        Intrinsics.checkNotNullParameter(evalContext, "evalContext");
        // Any nonzero value selects the horizontal axis; create only ever writes 1.0 or 0.0.
        boolean z = Filter.getFloat(AXIS, args, 0.0f) != 0.0f;
        prog.add("u_Radius", 21, Filter.getFloat(RADIUS, args, 0.01f));
        // true uploads (1, 0) and false uploads (0, 1).
        prog.add("u_Axis", 22, z ? new float[]{1.0f, 0.0f} : new float[]{0.0f, 1.0f});
        // The tap limit is a constant that no argument can change.
        prog.add("u_MaxTaps", 10, 400);
    }

    @Override
    public Filter copy() {
        Filter pp3dGaussianBlurGL = new Pp3dGaussianBlurGL();
        copyChildren(pp3dGaussianBlurGL);
        return pp3dGaussianBlurGL;
    }

    @Override
    public String getName() {
        return "pp3d_gaussian_blur";
    }

    @Override
    public String getProgramFileName() {
        return "pp3d_gaussian_blur";
    }

    @Override
    public long getProgramUid(HashMap<String, Value> args) {
        Intrinsics.checkNotNullParameter(args, "args");
        return uid;
    }

    public static final Filter create(Filter filter, float f, boolean z) {
        return Companion.create(filter, f, z);
    }

    public static final Filter create2(Filter filter, float f) {
        return Companion.create2(filter, f);
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public final long getUid$paplib_release() {
            return Pp3dGaussianBlurGL.uid;
        }


        /**
         * Replaces the program id shared by every instance of this class.
         */
        public final void setUid$paplib_release(long j) {
            Pp3dGaussianBlurGL.uid = j;
        }

        public final Filter create(Filter filter, float f, boolean z) {
            Filter pp3dGaussianBlurGL = new Pp3dGaussianBlurGL();
            pp3dGaussianBlurGL.setArg("source", filter);
            pp3dGaussianBlurGL.setArg(Pp3dGaussianBlurGL.RADIUS, Float.valueOf(f));
            pp3dGaussianBlurGL.setArg(Pp3dGaussianBlurGL.AXIS, Float.valueOf(z ? 1.0f : 0.0f));
            return pp3dGaussianBlurGL;
        }

        public final Filter create2(Filter filter, float f) {
            // The inner call passes false, so the (0, 1) pass runs first and its result feeds the
            // (1, 0) pass.
            return create(create(filter, f, false), f, true);
        }
    }
}
