/*
 * Shader filter that feeds the shape_target_line program over a source image, placing the shape
 * with the model_* args and opting in to the inverse model transform. completeProgram turns count,
 * random_seed, thickness, glow and color1 into uniforms, each with a fallback for a missing arg.
 * The Companion factory, also reachable through the static create, seeds those args. One static
 * uid, shared by every instance, identifies the program.
 */
package com.bravotec.paplib.filter.shapes;

import helpers.EvalArgs;

import app.render2.GlResources;
import app.render2.UniformProgram;

import com.bravotec.paplib.filter.EvalContext;
import com.bravotec.paplib.filter.Filter;
import com.bravotec.paplib.filter.ImageGeomTransformGL;
import com.bravotec.paplib.filter.ImageTransformGLKt;
import com.bravotec.paplib.filter.Value;

import java.util.HashMap;

public final class TargetLineGL extends ImageGeomTransformGL {

    public static final float DEFAULT_GLOW = 1.0f;
    public static final float DEFAULT_SCALE = 1.0f;
    public static final float DEFAULT_THICKNESS = 10.0f;
    public static final int $stable = 0;
    public static final Companion Companion = new Companion();
    private static final String TAG;
    private static long uid = GlResources.nextId();

    static {
        String tag = TargetLineGL.class.toString();
        TAG = tag;
    }

    @Override
    public void completeProgram(UniformProgram uniformProgram, HashMap<String, Value> args, float viewWidth, float viewHeight, EvalContext evalContext) {
        // count falls back to 5 when absent, but create always stores the caller's value, so the
        // fallback only matters for args built some other way.
        uniformProgram.addUniformValue("u_Count", 10, EvalArgs.getIntChecked(evalContext, "evalContext", "count", args, 5));
        uniformProgram.addUniformValue("u_Seed", 21, Filter.getFloat("random_seed", args, 0.0f));
        // Thickness and glow go through getScaledFloat with a factor of 0.01. Their fallbacks
        // equal DEFAULT_THICKNESS and DEFAULT_GLOW, the same values create stores, so the raw args
        // stay on the 10 and 1 scale.
        uniformProgram.addUniformValue("u_Thickness", 21, EvalArgs.getScaledFloat("thickness", args, 10.0f, 0.01f));
        uniformProgram.addUniformValue("u_Glow", 21, EvalArgs.getScaledFloat("glow", args, 1.0f, 0.01f));
        // color1 is an Android ARGB int; the fallback -1 has all bits set, which is opaque white.
        // colorToFloat4 converts it to the four-float form the uniform takes.
        uniformProgram.addUniformValue("u_Color1", 24, ImageTransformGLKt.colorToFloat4(Filter.getInt("color1", args, -1)));
    }

    @Override
    public Filter copy() {
        TargetLineGL targetLineGL = new TargetLineGL();
        copyChildren(targetLineGL);
        return targetLineGL;
    }

    /**
     * Returns true here; TechnicalBoxGL returns false from this method and true from
     * supplyInverseModelTransform instead.
     */
    @Override
    public boolean doInverseModelTransform() {
        return true;
    }

    @Override
    public String getName() {
        return "shape_target_line";
    }

    @Override
    public String getProgramFileName() {
        return "shape_target_line";
    }

    @Override
    public long getProgramUid(HashMap<String, Value> args) {
        return uid;
    }

    public static final Filter create(Filter source, int count, int color1) {
        return Companion.create(source, count, color1);
    }

    @Override
    public boolean isIntensityBlendable() {
        return true;
    }

    public static final class Companion {

        private Companion() {
        }

        /**
         * Places the model at the origin with DEFAULT_SCALE and stores the caller's count and
         * colour, seed 0, and the thickness and glow defaults. initLocusFields runs last, after
         * every arg is in place.
         */
        public final Filter create(Filter source, int count, int color1) {
            Filter filter = new TargetLineGL();
            filter.setArg("source", source);
            filter.setArg("model_x", Float.valueOf(0.0f));
            filter.setArg("model_y", Float.valueOf(0.0f));
            filter.setArg("model_angle", Float.valueOf(0.0f));
            filter.setArg("model_scale", Float.valueOf(1.0f));
            filter.setArg("count", Integer.valueOf(count));
            filter.setArg("random_seed", Float.valueOf(0.0f));
            filter.setArg("thickness", Float.valueOf(10.0f));
            filter.setArg("glow", Float.valueOf(1.0f));
            filter.setArg("color1", Integer.valueOf(color1));
            filter.initLocusFields();
            return filter;
        }

        public final String getTAG() {
            return TargetLineGL.TAG;
        }

        public final long getUid$paplib_release() {
            return TargetLineGL.uid;
        }

        public final void setUid$paplib_release(long newUid) {
            TargetLineGL.uid = newUid;
        }
    }
}
