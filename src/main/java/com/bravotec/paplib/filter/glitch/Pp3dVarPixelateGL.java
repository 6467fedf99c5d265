/*
 * Applies variable pixelation through the pp3d_varpixelate shader, placed by an object transform
 * held in the model_* args. completeProgram turns those four args into a forward matrix with
 * Pp3dBandingGL's lt2d, and into a second matrix with Pp3dTunnelGL's inverseLt2d. It then adds
 * regularity and balance. create sets the args those reads expect, and every instance shares one
 * program uid.
 */
package com.bravotec.paplib.filter.glitch;

import androidx.annotation.NonNull;

import com.bravotec.paplib.filter.EvalContext;
import com.bravotec.paplib.filter.Filter;
import com.bravotec.paplib.filter.ImageGeomTransformGL;
import com.bravotec.paplib.filter.Value;
import com.bravotec.paplib.filter.perspective.Pp3dTunnelGL;

import com.bravotec.util.GLUtilities;
import com.bravotec.util.GLFrameBufferWorker;

import java.util.HashMap;

/**
 * pp3d_varpixelate: variable pixelation placed by the object transform. The shader receives both
 * the object transform matrix and its inverse, plus the {@code pp3d_regularity} and
 * {@code pp3d_balance} parameters.
 */
public final class Pp3dVarPixelateGL extends ImageGeomTransformGL {
    public static final String REGULARITY = "pp3d_regularity";
    public static final String BALANCE = "pp3d_balance";
    public static final Companion Companion = new Companion();
    /**
     * Assigned once at class load. It is returned for any args, and the Companion setter changes
     * it for all instances.
     */
    private static long uid = GLUtilities.generateUid();

    @NonNull public final String getName() { return "pp3d_varpixelate"; }
    @NonNull public final String getProgramFileName() { return "pp3d_varpixelate"; }
    @NonNull public final Filter copy() { Pp3dVarPixelateGL c = new Pp3dVarPixelateGL(); copyChildren(c); return c; }
    public final boolean isIntensityBlendable() { return true; }

    public final long getProgramUid(@NonNull HashMap<String, Value> args) { return uid; }

    private static float g(HashMap<String, Value> a, String name, float def) {
        return (float) Filter.getFloat(name, a, def);
    }

    public final void completeProgram(@NonNull GLFrameBufferWorker.DefaultProgram program, @NonNull HashMap<String, Value> args,
                                      float width, float height, @NonNull EvalContext evalContext) {
        // Both matrices are built from the same four values, so they stay consistent with each
        // other.
        float mx = g(args, "model_x", 0f), my = g(args, "model_y", 0f);
        // The default scale is 0.02 rather than 1. With angle 0 and x, y at 0, the forward matrix
        // is {0.02,0,0, 0,0.02,0, 0,0,1}.
        float scale = g(args, "model_scale", 0.02f);
        float angle = g(args, "model_angle", 0f);
        program.add("u_GlitchTransform", 33, Pp3dBandingGL.Companion.lt2d(mx, my, scale, angle));
        program.add("u_InverseGlitchTransform", 33, Pp3dTunnelGL.Companion.inverseLt2d(mx, my, scale, angle));
        program.add("u_Regularity", 21, g(args, REGULARITY, 0.5f));
        program.add("u_Balance", 21, g(args, BALANCE, -0.5f));
    }

    @NonNull
    public static Filter create(@NonNull Filter source, float balance, float x, float y, float scale, float angle) {
        return Companion.create(source, balance, x, y, scale, angle);
    }

    public Pp3dVarPixelateGL() { }

    public static final class Companion {
        private Companion() {}

        @NonNull
        public final Filter create(@NonNull Filter source, float balance, float x, float y, float scale, float angle) {
            Filter p = new Pp3dVarPixelateGL();
            p.setArg("source", source);
            // Regularity is fixed at 0.5, the same as completeProgram's default, and only balance
            // comes from the caller. Its -0.5 default applies only when the arg is absent.
            p.setArg(REGULARITY, 0.5f);
            p.setArg(BALANCE, balance);
            p.setArg("model_x", x);
            p.setArg("model_y", y);
            p.setArg("model_scale", scale);
            p.setArg("model_angle", angle);
            return p;
        }

        public final long getUid$paplib_release() {
            return Pp3dVarPixelateGL.uid;
        }

        public final void setUid$paplib_release(long uid) {
            Pp3dVarPixelateGL.uid = uid;
        }
    }
}
