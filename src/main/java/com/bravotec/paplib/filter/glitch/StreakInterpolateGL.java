/*
 * StreakInterpolateGL drives the glitch_streak_interpolate GL program with three float uniforms:
 * count, length and balance, each taken from args unchanged. Companion.create supplies the source,
 * the caller's scale and count, an unrotated model at the origin, length 100 and balance 0, then
 * calls initLocusFields. It returns true from both inverse-model-transform flags, and a single
 * static uid is the program id for all instances.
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

public final class StreakInterpolateGL extends ImageGeomTransformGL {
    @NonNull
    @Override
    public String getName() {
        return "glitch_streak_interpolate";
    }

    @Override
    public String getProgramFileName() {
        return "glitch_streak_interpolate";
    }

    @Override
    public void completeProgram(@NonNull UniformProgram program, @NonNull HashMap<String, Value> args, float videoFrameTime, float intensityFactor, @NonNull EvalContext evalContext) {
        // uniform type code 21: float
        float count = Filter.getFloat("count", args, 0.f);
        program.addUniformValue("u_Count", 21, count);

        // A missing length falls back to 100, the same value Companion.create stores, so both
        // paths start from the same length.
        float length = Filter.getFloat("length", args, 100.f);
        program.addUniformValue("u_Length", 21, length);

        float balance = Filter.getFloat("balance", args, 0.f);
        program.addUniformValue("u_Balance", 21, balance);
    }

    @Override
    public boolean doInverseModelTransform() {
        return true;
    }

    @NonNull
    @Override
    public Filter copy() {
        Filter child = new StreakInterpolateGL();
        copyChildren(child);
        return child;
    }

    @Override
    public long getProgramUid(@NonNull HashMap<String, Value> args) {
        // Returns the class-wide uid; args do not change it.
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

    public static Filter create(@NonNull Filter source, float scale, float count) {
        return Companion.create(source, scale, count);
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * Count is set before the model args, but initLocusFields still runs last, after every arg
         * is in place.
         */
        public final Filter create(@NonNull Filter source, float scale, float count) {
            Filter filter = new StreakInterpolateGL();
            filter.setArg("source", source);
            filter.setArg("count", count);
            filter.setArg("model_x", 0.0f);
            filter.setArg("model_y", 0.0f);
            filter.setArg("model_scale", scale);
            filter.setArg("model_angle", 0.0f);
            filter.setArg("length", 100.f);
            filter.setArg("balance", 0.f);
            filter.initLocusFields();
            return filter;
        }

        public final String getTAG() {
            return StreakInterpolateGL.TAG;
        }

        public final long getUid$paplib_release() {
            return StreakInterpolateGL.uid;
        }

        public final void setUid$paplib_release(long uid) {
            StreakInterpolateGL.uid = uid;
        }
    }

    public static final StreakInterpolateGL.Companion Companion = new Companion();
    /**
     * Taken once at class load and shared; setUid$paplib_release changes it for all instances.
     */
    private static long uid = GlResources.nextId();
    private static final String TAG = StreakInterpolateGL.class.toString();
}
