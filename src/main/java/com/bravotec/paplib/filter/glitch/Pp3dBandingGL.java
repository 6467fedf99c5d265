/*
 * Renders banding through the pp3d_banding shader, positioned by an object transform held in the
 * model_x, model_y, model_scale and model_angle args. create (or Companion.create) stores those
 * args along with the band count. completeProgram later reads them back, builds a 3x3 matrix from
 * the four model values with lt2d and clamps the count. Every instance reports the same class-wide
 * uid as its program id.
 */
package com.bravotec.paplib.filter.glitch;

import androidx.annotation.NonNull;

import com.bravotec.paplib.filter.EvalContext;
import com.bravotec.paplib.filter.Filter;
import com.bravotec.paplib.filter.ImageGeomTransformGL;
import com.bravotec.paplib.filter.Value;

import com.bravotec.util.GLUtilities;
import com.bravotec.util.GLFrameBufferWorker;

import java.util.HashMap;

/**
 * pp3d_banding: the banding shader placed by the object transform (model x/y/scale/angle), with
 * band count, angle and intensity passed as uniforms.
 */
public final class Pp3dBandingGL extends ImageGeomTransformGL {
    public static final String STRENGTH = "pp3d_banding_intensity";
    public static final String ANGLE = "pp3d_banding_angle";
    public static final Companion Companion = new Companion();
    /**
     * Generated once when the class loads. getProgramUid ignores its args and returns this value,
     * and the Companion setter replaces it for every instance at once.
     */
    private static long uid = GLUtilities.generateUid();

    @NonNull public final String getName() { return "pp3d_banding"; }
    @NonNull public final String getProgramFileName() { return "pp3d_banding"; }
    @NonNull public final Filter copy() { Pp3dBandingGL c = new Pp3dBandingGL(); copyChildren(c); return c; }
    public final boolean isIntensityBlendable() { return true; }

    public final long getProgramUid(@NonNull HashMap<String, Value> args) { return uid; }

    @NonNull
    public static float[] lt2d(float x, float y, float scale, float angle) {
        return Companion.lt2d(x, y, scale, angle);
    }

    public final void completeProgram(@NonNull GLFrameBufferWorker.DefaultProgram program, @NonNull HashMap<String, Value> args,
                                      float width, float height, @NonNull EvalContext evalContext) {
        // With the defaults (x 0, y 0, scale 1, angle 0) this is the identity matrix {1,0,0,
        // 0,1,0, 0,0,1}.
        program.add("u_GlitchTransform", 33, Companion.lt2d(g(args, "model_x", 0f), g(args, "model_y", 0f),
                g(args, "model_scale", 1f), g(args, "model_angle", 0f)));
        // rounded to int, clamped to 1..100
        program.add("u_Count", 10, Math.min(100, Math.max(1, Math.round(g(args, "count", 4f)))));
        program.add("u_Angle", 21, g(args, ANGLE, 0f));
        program.add("u_Intensity", 21, g(args, STRENGTH, 1f));
    }

    private static float g(HashMap<String, Value> a, String name, float def) {
        return (float) Filter.getFloat(name, a, def);
    }

    @NonNull
    public static Filter create(@NonNull Filter source, int count, float x, float y, float scale, float angle) {
        return Companion.create(source, count, x, y, scale, angle);
    }

    public Pp3dBandingGL() { }

    public static final class Companion {
        private Companion() {}

        @NonNull
        public final Filter create(@NonNull Filter source, int count, float x, float y, float scale, float angle) {
            Filter p = new Pp3dBandingGL();
            p.setArg("source", source);
            p.setArg("count", (float) count);
            // Intensity 1 and angle 0 equal the defaults that completeProgram falls back on, so
            // the built filter renders the same whether or not these two args are kept.
            p.setArg(STRENGTH, 1f);
            p.setArg(ANGLE, 0f);
            p.setArg("model_x", x);
            p.setArg("model_y", y);
            p.setArg("model_scale", scale);
            p.setArg("model_angle", angle);
            return p;
        }

        public final long getUid$paplib_release() {
            return Pp3dBandingGL.uid;
        }

        @NonNull
        public final float[] lt2d(float x, float y, float scale, float angle) {
            // The angle is in radians, as Math.cos and Math.sin take it, and the matrix is
            // translation times rotation times uniform scale. For angle π/2, scale 2, x 0.1 and y
            // 0.2, sc is about 0 and ss is 2, giving {0,2,0, -2,0,0, 0.1,0.2,1}. The unit x axis
            // therefore lands on (0, 2) before the shift.
            float sc = (float) Math.cos(angle) * scale, ss = (float) Math.sin(angle) * scale;
            return new float[]{ sc, ss, 0f, -ss, sc, 0f, x, y, 1f };   // column-major
        }

        public final void setUid$paplib_release(long uid) {
            Pp3dBandingGL.uid = uid;
        }
    }
}
