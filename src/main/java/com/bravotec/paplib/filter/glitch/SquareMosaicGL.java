/*
 * Builds a glitch filter that renders its source through the "glitch_square_mosaic" shader, using
 * a level count and a tolerance. Companion.create, reached through the static create, stores the
 * source, a count of 5, a tolerance of 25 and a model scale of 0.2. completeProgram rounds and
 * clamps the count before passing both values on as uniforms. The static uid is shared by every
 * instance.
 */
package com.bravotec.paplib.filter.glitch;

import util.EvalArgs;

import app.render2.GlResources;
import app.render2.UniformProgram;

import com.bravotec.paplib.filter.EvalContext;
import com.bravotec.paplib.filter.Filter;
import com.bravotec.paplib.filter.ImageGeomTransformGL;
import com.bravotec.paplib.filter.Value;

import java.util.HashMap;

public final class SquareMosaicGL extends ImageGeomTransformGL {
    /**
     * Used both as the tolerance that create stores and as the fallback completeProgram reads when
     * tolerance is missing.
     */
    public static final float DEFAULT_THRESHOLD = 25.0f;
    /**
     * Stored by create as a float count, and also the fallback when count is missing, so both
     * paths end at 5 levels.
     */
    public static final float DEFAULT_LEVELS = 5.0f;

    @Override
    public boolean doInverseModelTransform() {
        return false;
    }

    @Override
    public boolean isIntensityBlendable() {
        return true;
    }

    @Override
    public boolean supplyInverseModelTransform() {
        return true;
    }

    @Override
    public String getProgramFileName() {
        return "glitch_square_mosaic";
    }

    @Override
    public long getProgramUid(final HashMap<String, Value> args) {
        return uid;
    }

    @Override
    public Filter copy() {
        final SquareMosaicGL copy = new SquareMosaicGL();
        copyChildren(copy);
        return copy;
    }

    @Override
    public String getName() {
        return "glitch_square_mosaic";
    }

    public static final Filter create(final Filter source) {
        return Companion.create(source);
    }

    public static final class Companion {
        private Companion() {
        }

        public final Filter create(final Filter source) {
            final Filter f = new SquareMosaicGL();
            f.setArg("source", source);
            f.setArg("count", DEFAULT_LEVELS);
            f.setArg("tolerance", DEFAULT_THRESHOLD);
            f.setArg("model_x", 0f);
            f.setArg("model_y", 0f);
            f.setArg("model_angle", 0f);
            f.setArg("model_scale", DEFAULT_SCALE);
            return f;
        }

        public final String getTAG() {
            return TAG;
        }

        public final long getUid$paplib_release() {
            return uid;
        }

        public final void setUid$paplib_release(long j) {
            uid = j;
        }
    }

    /**
     * Declared after Companion, but only read inside its methods, so the textual order of the
     * static initializers causes no problem.
     */
    private static final String TAG = SquareMosaicGL.class.toString();
    private static long uid = GlResources.nextId();
    public static final Companion Companion = new Companion();

    public static final float DEFAULT_SCALE = 0.2f;

    @Override
    public void completeProgram(UniformProgram program, HashMap<String, Value> args, float f, float f2, EvalContext evalContext) {
        // the shader supports between 1 and 7 levels
        final int n = Math.min(7, Math.max(1, Math.round(Filter.getFloat("count", args, DEFAULT_LEVELS))));
        // The count is rounded before it is clamped: 0.4 rounds to 0 and becomes 1, 9.6 rounds to
        // 10 and becomes 7, and the default 5 stays 5.
        program.addUniformValue("u_Levels", 10, n);
        // Tolerance comes from EvalArgs.getFloatArg, with 25 as the fallback and 0.01f passed
        // through as given.
        program.addUniformValue("u_Tolerance", 21, EvalArgs.getFloatArg(
                "tolerance",
                args,
                DEFAULT_THRESHOLD,
                0.01f));
    }
}
