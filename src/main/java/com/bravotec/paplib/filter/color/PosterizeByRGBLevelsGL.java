/*
 * Reduces each colour channel to a number of levels set by one float uniform, "u_Count", for the
 * shader "color_posterize_rgb". The count is read through EvalArgs with the evaluation context and
 * defaults to 0 when absent. The Companion factory stores only the source and the count. The
 * static uid, returned for any args, is shared by every instance.
 */
package com.bravotec.paplib.filter.color;

import eval.EvalArgs;

import app.render2.GlResources;
import app.render2.UniformProgram;

import com.bravotec.paplib.filter.EvalContext;
import com.bravotec.paplib.filter.Filter;
import com.bravotec.paplib.filter.ImagePerPixelTransformGL;
import com.bravotec.paplib.filter.Value;

import java.util.HashMap;

public final class PosterizeByRGBLevelsGL extends ImagePerPixelTransformGL {
    public static final Companion Companion = new Companion();
    private static final String TAG = RGBFilterDesaturationGL.class.toString();
    private static long uid = GlResources.nextId();

    @Override
    public void completeProgram(UniformProgram program, HashMap<String, Value> args, float width, float height, EvalContext evalContext) {
        // A missing "count" arg yields 0, so the factory's count is the only value normally set.
        program.addUniformValue("u_Count", 21, EvalArgs.getFloat(evalContext, "evalContext", "count", args, 0.0f));
    }

    @Override
    public boolean isIntensityBlendable() {
        return true;
    }

    @Override
    public long getProgramUid(HashMap<String, Value> args) {
        // The args are ignored, so every instance maps to the same program id.
        return uid;
    }

    @Override
    public String getProgramFileName() {
        return "color_posterize_rgb";
    }

    @Override
    public Filter copy() {
        // A fresh instance is built and the inherited copyChildren carries state into it.
        Filter f = new PosterizeByRGBLevelsGL();
        copyChildren(f);
        return f;
    }

    @Override
    public String getName() {
        return "posterize_rgb_level_gl";
    }

    public static final Filter create(Filter filter, float count) {
        return Companion.create(filter, count);
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * The count is kept as a float, so fractional level counts reach the shader unchanged.
         */
        public final Filter create(Filter filter, float count) {
            Filter f = new PosterizeByRGBLevelsGL();
            f.setArg("source", filter);
            f.setArg("count", count);
            return f;
        }

        public final String getTAG() {
            return TAG;
        }

        public final long getUid$paplib_release() {
            return uid;
        }

        /**
         * Reassigns the static id, which changes the uid reported by all instances.
         */
        public final void setUid$paplib_release(long value) {
            uid = value;
        }
    }
}
