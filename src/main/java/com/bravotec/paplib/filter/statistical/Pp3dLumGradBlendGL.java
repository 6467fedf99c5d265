/*
 * Declares the "pp3d_lum_grad_blend" GL filter, which passes four float args straight through as
 * u_Mode, u_Intensity, u_LineWidth and u_Blend without rescaling. create takes all four values
 * from the caller, and completeProgram reads them back from the args map with its own fallbacks
 * when a key is missing. As in the other filters here, one static uid is the program id for every
 * instance, and copy clones via copyChildren.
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

public final class Pp3dLumGradBlendGL extends ImageGeomTransformGL {
    public static final int $stable = 0;

    /**
     * Arg key for the edge strength, uploaded as u_Intensity; its fallback is 0.15 rather than a
     * value needing the logarithmic mapping other filters use.
     */
    public static final String STRENGTH = "pp3d_edge_strength";

    /**
     * Arg key for the blend amount uploaded as u_Blend, falling back to 0.
     */
    public static final String BLEND = "pp3d_blend_source";

    public static final Companion Companion = new Companion(null);

    private static long uid = GLUtilities.generateUid();

    /**
     * Only reorders parameters for Filter.getFloat, so the fallback applies whenever the key is
     * absent from the map.
     */
    private static float completeProgramFloat(HashMap<String, Value> hashMap, String str, float f) {
        return Filter.getFloat(str, hashMap, f);
    }

    @Override
    public boolean isIntensityBlendable() {
        return true;
    }

    @Override
    public String getName() {
        return "pp3d_lum_grad_blend";
    }

    @Override
    public String getProgramFileName() {
        return "pp3d_lum_grad_blend";
    }

    @Override
    public long getProgramUid(HashMap<String, Value> args) {
        Intrinsics.checkNotNullParameter(args, "args");
        return uid;
    }

    @Override
    public void completeProgram(GLFrameBufferWorker.DefaultProgram program, HashMap<String, Value> args, float f, float f2, EvalContext evalContext) {
        Intrinsics.checkNotNullParameter(program, "program");
        Intrinsics.checkNotNullParameter(args, "args");
        Intrinsics.checkNotNullParameter(evalContext, "evalContext");
        // All four values are read before any upload and sent raw; a mode of 5.4 reaches the
        // shader as 5.4, not the 0.324 the LumGrad filters would send.
        float fCompleteProgramFloat = completeProgramFloat(args, "mode", 0.0f);
        float fCompleteProgramFloat2 = completeProgramFloat(args, STRENGTH, 0.15f);
        float fCompleteProgramFloat3 = completeProgramFloat(args, "step", 2.0f);
        float fCompleteProgramFloat4 = completeProgramFloat(args, BLEND, 0.0f);
        program.add("u_Mode", 21, fCompleteProgramFloat);
        program.add("u_Intensity", 21, fCompleteProgramFloat2);
        program.add("u_LineWidth", 21, fCompleteProgramFloat3);
        program.add("u_Blend", 21, fCompleteProgramFloat4);
    }

    @Override
    public Filter copy() {
        Pp3dLumGradBlendGL pp3dLumGradBlendGL = new Pp3dLumGradBlendGL();
        copyChildren(pp3dLumGradBlendGL);
        return pp3dLumGradBlendGL;
    }

    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        private Companion() {
        }

        public final long getUid$paplib_release() {
            return Pp3dLumGradBlendGL.uid;
        }

        public final void setUid$paplib_release(long j) {
            Pp3dLumGradBlendGL.uid = j;
        }

        /**
         * Arguments are positional: f is mode, f2 edge strength, f3 step (line width), f4 blend;
         * no defaults are applied here and initLocusFields is not called.
         */
        public final Filter create(Filter filter, float f, float f2, float f3, float f4) {
            Filter pp3dLumGradBlendGL = new Pp3dLumGradBlendGL();
            pp3dLumGradBlendGL.setArg("source", filter);
            pp3dLumGradBlendGL.setArg("mode", Float.valueOf(f));
            pp3dLumGradBlendGL.setArg(Pp3dLumGradBlendGL.STRENGTH, Float.valueOf(f2));
            pp3dLumGradBlendGL.setArg("step", Float.valueOf(f3));
            pp3dLumGradBlendGL.setArg(Pp3dLumGradBlendGL.BLEND, Float.valueOf(f4));
            return pp3dLumGradBlendGL;
        }
    }

    /**
     * Static shortcut so callers need not go through the Companion instance.
     */
    public static final Filter create(Filter filter, float f, float f2, float f3, float f4) {
        return Companion.create(filter, f, f2, f3, f4);
    }
}
