/*
 * StreakExtendGL drives the glitch_streak_extend GL program. It sends two float uniforms, shadows
 * and length, read straight from the filter's args with no rescaling. Companion.create sets the
 * source, an unrotated model transform at the origin with the caller's scale, shadows at 0 and the
 * caller's length, then calls initLocusFields. It returns true from both inverse-model-transform
 * flags and uses one static uid for all instances.
 */
package com.bravotec.paplib.filter.glitch;

import androidx.annotation.NonNull;

import com.bravotec.paplib.filter.EvalContext;
import com.bravotec.paplib.filter.Filter;
import com.bravotec.paplib.filter.ImageGeomTransformGL;
import com.bravotec.paplib.filter.Value;

import app.render2.GlResources;
import app.render2.UniformProgram;

import java.util.HashMap;

public final class StreakExtendGL extends ImageGeomTransformGL {
    @NonNull
    @Override
    public String getName() {
        return "glitch_streak_extend";
    }

    @Override
    public String getProgramFileName() {
        return "glitch_streak_extend";
    }

    @Override
    public void completeProgram(@NonNull UniformProgram program, @NonNull HashMap<String, Value> args, float videoFrameTime, float intensityFactor, @NonNull EvalContext evalContext) {
        // uniform type code 21: float
        float shadows = Filter.getFloat("shadows", args, 0);
        program.addUniformValue("u_Shadows", 21, shadows);
        // Length falls back to 0 when absent, whereas StreakInterpolateGL falls back to 100.
        float length = Filter.getFloat("length", args, 0.f);
        program.addUniformValue("u_Length", 21, length);
    }

    @Override
    public boolean doInverseModelTransform() {
        return true;
    }

    @NonNull
    @Override
    public Filter copy() {
        Filter child = new StreakExtendGL();
        copyChildren(child);
        return child;
    }

    @Override
    public long getProgramUid(@NonNull HashMap<String, Value> args) {
        // Same id for every instance, regardless of shadows or length.
        return uid;
    }

    @Override
    public boolean supplyInverseModelTransform() {
        return true;
    }

    @Override
    public boolean isIntensityBlendable() {
        return true;
    }

    public static Filter create(@NonNull Filter source, float scale, float length) {
        return Companion.create(source, scale, length);
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * Shadows always starts at 0; only scale and length come from the caller, and
         * initLocusFields runs after every arg is set.
         */
        public final Filter create(@NonNull Filter source, float scale, float length) {
            Filter filter = new StreakExtendGL();
            filter.setArg("source", source);
            filter.setArg("model_x", 0.0f);
            filter.setArg("model_y", 0.0f);
            filter.setArg("model_scale", scale);
            filter.setArg("model_angle", 0.0f);
            filter.setArg("shadows", 0.0f);
            filter.setArg("length", length);
            filter.initLocusFields();
            return filter;
        }

        public final String getTAG() {
            return StreakExtendGL.TAG;
        }

        public final long getUid$paplib_release() {
            return StreakExtendGL.uid;
        }

        public final void setUid$paplib_release(long uid) {
            StreakExtendGL.uid = uid;
        }
    }

    public static final StreakExtendGL.Companion Companion = new Companion();
    /**
     * Drawn from GlResources.nextId at class load; setUid$paplib_release can replace it.
     */
    private static long uid = GlResources.nextId();
    private static final String TAG = StreakExtendGL.class.toString();
}
