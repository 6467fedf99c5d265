/*
 * Configures a GPU iterated scaling effect that also carries locus data. Like the plain scaling
 * filter, it sends only the float iteration count, defaulting to 1, as a uniform, reports itself
 * as intensity-blendable, and turns off texture mirroring. Its Companion factory also resets the
 * texture transform, then calls initLocusFields once every arg has been set. All instances share
 * one static uid, set on class load and returned by getProgramUid for any args.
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

public final class IteratedScalingWithLocusGL extends ImageGeomTransformGL {

    public static final int $stable = 0;
    public static final IteratedScalingWithLocusGL.Companion Companion = new IteratedScalingWithLocusGL.Companion();
    /**
     * Shared program id for every instance; the Companion setter replaces it globally.
     */
    private static long uid;

    private static final String TAG;

    public IteratedScalingWithLocusGL() {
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
        // The count is sent as a float, not rounded, with 1 when the arg is missing.
        program.addUniformValue("u_Count", 21, EvalArgs.checkedGetFloat(evalContext, "evalContext", "count", args, 1f));
    }

    @Override
    public long getProgramUid(HashMap<String, Value> args) {
        // The same value whatever the args.
        return IteratedScalingWithLocusGL.uid;
    }

    @Override
    public String getProgramFileName() {
        return "fractal_iterated_scaling_locus";
    }

    @Override
    public String getName() {
        return "fractal_iterated_scaling_locus";
    }

    @Override
    public Filter copy() {
        // The copy starts empty; copyChildren supplies the args.
        Filter copy = (Filter) new IteratedScalingWithLocusGL();
        this.copyChildren(copy);
        return copy;
    }

    public static final Filter create(Filter source, float xPos, float yPos, float size, float count) {
        return Companion.create(source, xPos, yPos, size, count);
    }

    public static final class Companion {
        private Companion() {
        }

        public final Filter create(Filter source, float xPos, float yPos, float size, float count) {
            Filter f = (Filter) new IteratedScalingWithLocusGL();
            f.setArg("source", source);
            f.setArg("model_x", Float.valueOf(xPos));
            f.setArg("model_y", Float.valueOf(yPos));
            f.setArg("model_scale", Float.valueOf(size));
            f.setArg("model_angle", Float.valueOf(0f));
            f.setArg("view_x", Float.valueOf(0f));
            f.setArg("view_y", Float.valueOf(0f));
            f.setArg("view_scale", Float.valueOf(1f));
            f.setArg("view_angle", Float.valueOf(0f));
            // The texture transform is reset to the identity (offset 0, scale 1, angle 0), which
            // the plain scaling factory does not set.
            f.setArg("tex_x", Float.valueOf(0f));
            f.setArg("tex_y", Float.valueOf(0f));
            f.setArg("tex_scale", Float.valueOf(1f));
            f.setArg("tex_angle", Float.valueOf(0f));
            f.setArg("count", Float.valueOf(count));
            // Called last, after all transform and count args are in place.
            f.initLocusFields();
            return f;
        }

        public final long getUid$paplib_release() {
            return uid;
        }

        public final void setUid$paplib_release(long j) {
            // Overwrites the id that every instance reports.
            uid = j;
        }

        public final String getTAG() {
            return TAG;
        }
    }

    static {
        // Set once when the class loads.
        uid = GlResources.nextId();
        String className = IteratedScalingWithLocusGL.class.toString();
        TAG = className;
    }
}
