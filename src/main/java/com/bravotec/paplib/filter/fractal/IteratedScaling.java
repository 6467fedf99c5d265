/*
 * Configures a GPU iterated scaling effect with a single uniform: the iteration count read from
 * the args, defaulting to 1. The effect reports itself as intensity-blendable and turns off
 * texture mirroring. The Companion factory places the model by position and size and resets the
 * view transform; the static create forwards to it. Every instance returns the same static uid,
 * assigned on class load, from getProgramUid.
 */
package com.bravotec.paplib.filter.fractal;

import util.EvalArgs;

import com.bravotec.paplib.filter.EvalContext;
import com.bravotec.paplib.filter.Filter;
import com.bravotec.paplib.filter.ImageGeomTransformGL;
import com.bravotec.paplib.filter.Value;

import app.render2.UniformProgram;
import app.render2.GlResources;

import java.util.HashMap;

public final class IteratedScaling extends ImageGeomTransformGL {

    public static final int $stable = 0;
    public static final IteratedScaling.Companion Companion = new IteratedScaling.Companion();
    /**
     * One id for all instances, set on class load and replaceable through the Companion.
     */
    private static long uid;

    private static final String TAG;

    public IteratedScaling() {
    }

    @Override
    public boolean isIntensityBlendable() {
        return true;
    }

    @Override
    public boolean mirrorTexture() {
        return false;
    }

    @Override
    public void completeProgram(UniformProgram program, HashMap<String, Value> args, float width, float height, EvalContext evalContext) {
        // The count goes to the shader as a fractional float, not a rounded int, and defaults to 1
        // when absent.
        program.addUniformValue("u_Count", 21, EvalArgs.checkedGetFloat(evalContext, "evalContext", "count", args, 1f));
    }

    @Override
    public long getProgramUid(HashMap<String, Value> args) {
        // Independent of args.
        return IteratedScaling.uid;
    }

    @Override
    public String getProgramFileName() {
        return "fractal_iterated_scaling";
    }

    @Override
    public String getName() {
        return "fractal_iterated_scaling";
    }

    @Override
    public Filter copy() {
        // A new instance has no args until copyChildren fills them.
        Filter copy = (Filter) new IteratedScaling();
        this.copyChildren(copy);
        return copy;
    }

    public static final Filter create(Filter source, float xPos, float yPos, float size, float count) {
        return Companion.create(source, xPos, yPos, size, count);
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * The model scale is the caller's size and its angle is 0. The view transform is reset to
         * the identity: position 0, scale 1, angle 0.
         */
        public final Filter create(Filter source, float xPos, float yPos, float size, float count) {
            Filter f = (Filter) new IteratedScaling();
            f.setArg("source", source);
            f.setArg("model_x", Float.valueOf(xPos));
            f.setArg("model_y", Float.valueOf(yPos));
            f.setArg("model_scale", Float.valueOf(size));
            f.setArg("model_angle", Float.valueOf(0f));
            f.setArg("view_x", Float.valueOf(0f));
            f.setArg("view_y", Float.valueOf(0f));
            f.setArg("view_scale", Float.valueOf(1f));
            f.setArg("view_angle", Float.valueOf(0f));
            f.setArg("count", Float.valueOf(count));
            return f;
        }

        public final long getUid$paplib_release() {
            return uid;
        }

        /**
         * Changes the program id for every instance.
         */
        public final void setUid$paplib_release(long j) {
            uid = j;
        }

        public final String getTAG() {
            return TAG;
        }
    }

    static {
        // Runs once per class load.
        uid = GlResources.nextId();
        String className = IteratedScaling.class.toString();
        TAG = className;
    }
}
