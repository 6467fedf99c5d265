/*
 * StreakExpandGL wraps a source filter in the glitch_streak_expand GL program and uploads no
 * uniforms of its own. Its only inputs are the model transform args that Companion.create sets:
 * position 0,0, angle 0 and the caller's scale. It returns true from doInverseModelTransform and
 * supplyInverseModelTransform, flags it shares with StreakExtendGL and StreakInterpolateGL. The
 * static uid serves as the program id of every instance.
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

public final class StreakExpandGL extends ImageGeomTransformGL {
    @NonNull
    @Override
    public String getName() {
        return "glitch_streak_expand";
    }

    @Override
    public String getProgramFileName() {
        return "glitch_streak_expand";
    }

    @Override
    public void completeProgram(@NonNull UniformProgram program, @NonNull HashMap<String, Value> args, float videoFrameTime, float intensityFactor, @NonNull EvalContext evalContext) {
        // nothing to set here; the scale goes through the model transform
    }

    @Override
    public boolean doInverseModelTransform() {
        // Returns true, where Static2 returns false for the same flag.
        return true;
    }

    @NonNull
    @Override
    public Filter copy() {
        Filter child = new StreakExpandGL();
        copyChildren(child);
        return child;
    }

    @Override
    public long getProgramUid(@NonNull HashMap<String, Value> args) {
        // Returns the class-wide uid without looking at args.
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

    public static Filter create(@NonNull Filter source, float scale) {
        return Companion.create(source, scale);
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * Scale is the only caller input. initLocusFields is called once the four model args are
         * set.
         */
        public final Filter create(@NonNull Filter source, float scale) {
            Filter filter = new StreakExpandGL();
            filter.setArg("source", source);
            filter.setArg("model_x", 0.0f);
            filter.setArg("model_y", 0.0f);
            filter.setArg("model_scale", scale);
            filter.setArg("model_angle", 0.0f);
            filter.initLocusFields();
            return filter;
        }

        public final String getTAG() {
            return StreakExpandGL.TAG;
        }

        public final long getUid$paplib_release() {
            return StreakExpandGL.uid;
        }

        public final void setUid$paplib_release(long uid) {
            StreakExpandGL.uid = uid;
        }
    }

    public static final StreakExpandGL.Companion Companion = new StreakExpandGL.Companion();
    /**
     * Assigned once at class load from GlResources.nextId and shared by all instances.
     */
    private static long uid = GlResources.nextId();
    private static final String TAG = StreakExpandGL.class.toString();
}
