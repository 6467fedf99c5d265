/*
 * GPU grid-lines shape rendered by the "shape_grid_lines" program. create sets the same count for
 * both axes and fills thickness, glow, length and the colours from the DEFAULT_* constants.
 * completeProgram turns these into uniforms: counts as integers, and thickness, glow and length as
 * fractions of their percent values. sub_aspect_ratio becomes an exponential factor. The base
 * class applies the inverse model transform, and all instances share one class-wide program uid.
 */
package com.bravotec.paplib.filter.shapes;

import helpers.EvalArgs;

import android.graphics.Color;

import com.bravotec.paplib.filter.EvalContext;
import com.bravotec.paplib.filter.Filter;
import com.bravotec.paplib.filter.ImageGeomTransformGL;
import com.bravotec.paplib.filter.ImageTransformGLKt;
import com.bravotec.paplib.filter.Value;

import app.render2.GlResources;
import app.render2.UniformProgram;

import java.util.HashMap;

public final class GridGL extends ImageGeomTransformGL {

    /**
     * These defaults are used both by create and as fallbacks in completeProgram.
     */
    public static final int DEFAULT_COUNT = 24;
    public static final float DEFAULT_THICKNESS = 14.0f;
    public static final float DEFAULT_GLOW = 3.3f;
    public static final float DEFAULT_LENGTH = 100.0f;
    public static final float DEFAULT_SCALE = 0.3333f;

    private static final String TAG = GridGL.class.toString();
    private static long uid = GlResources.nextId();

    public static final Companion Companion = new Companion();

    public static final class Companion {
        public final Filter create(Filter source, int count, int color1) {
            Filter f = new GridGL();
            f.setArg("source", source);

            f.setArg("model_x", 0.0f);
            f.setArg("model_y", 0.0f);
            f.setArg("model_angle", 0.0f);
            f.setArg("model_scale", DEFAULT_SCALE);

            f.setArg("count", count);
            // count2 starts equal to count, so the grid has the same number of cells on each axis
            // until count2 is changed on its own.
            f.setArg("count2", count);
            f.setArg("thickness", DEFAULT_THICKNESS);
            f.setArg("glow", DEFAULT_GLOW);
            f.setArg("length", DEFAULT_LENGTH);
            f.setArg("sub_aspect_ratio", 0.0f);

            f.setArg("color1", color1);
            // color5 starts transparent, matching its fallback in completeProgram.
            f.setArg("color5", Color.TRANSPARENT);

            ((GridGL) f).initLocusFields();
            return f;
        }

        private Companion() {
        }

        public final String getTAG() {
            return GridGL.TAG;
        }

        public final long getUid$paplib_release() {
            return GridGL.uid;
        }

        public final void setUid$paplib_release(long value) {
            GridGL.uid = value;
        }
    }

    @Override
    public void completeProgram(UniformProgram program, HashMap<String, Value> args, float previewScale, float previewAspectRatio, EvalContext evalContext) {
        // Only the X count goes through EvalArgs with the eval context; the Y count is read
        // directly.
        program.addUniformValue("u_CountX", 10, EvalArgs.getInt(evalContext, "evalContext", "count", args, DEFAULT_COUNT));
        program.addUniformValue("u_CountY", 10, getInt("count2", args, DEFAULT_COUNT));
        // Thickness, glow and length are percentages scaled to fractions: the defaults 14, 3.3 and
        // 100 become 0.14, 0.033 and 1.0.
        program.addUniformValue("u_Thickness", 21, getFloat("thickness", args, DEFAULT_THICKNESS) * 0.01f);
        program.addUniformValue("u_Glow", 21, getFloat("glow", args, DEFAULT_GLOW) * 0.01f);
        program.addUniformValue("u_Length", 21, getFloat("length", args, DEFAULT_LENGTH) * 0.01f);
        float extra = getFloat("sub_aspect_ratio", args, 0.0f);
        // 1.03 raised to the extra value is always positive and is 1 at the default 0. An extra of
        // 10 gives about 1.344, and -10 gives about 0.744.
        program.addUniformValue("u_SubAspectRatio", 21, (float) Math.pow(1.03, extra));

        // The cyan fallback applies only when no color1 argument exists; create always stores the
        // caller's colour.
        program.addUniformValue("u_Color1", 24, ImageTransformGLKt.colorToFloat4(getInt("color1", args, Color.CYAN)));
        program.addUniformValue("u_Color5", 24, ImageTransformGLKt.colorToFloat4(getInt("color5", args, Color.TRANSPARENT)));
    }

    @Override
    public boolean doInverseModelTransform() {
        return true;
    }

    @Override
    public String getProgramFileName() {
        return "shape_grid_lines";
    }

    @Override
    public String getName() {
        return "shape_grid_lines";
    }

    @Override
    public boolean isIntensityBlendable() {
        return true;
    }

    @Override
    public long getProgramUid(HashMap<String, Value> args) {
        // Ignores args, so every grid-lines filter shares one program.
        return uid;
    }

    public static final Filter create(Filter source, int count, int color1) {
        return Companion.create(source, count, color1);
    }

    @Override
    public Filter copy() {
        GridGL f = new GridGL();
        copyChildren(f);
        return f;
    }
}
