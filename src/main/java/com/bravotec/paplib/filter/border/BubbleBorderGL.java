/*
 * Describes a border filter drawn by the border_bubbles shader, with one program id shared by all
 * instances. completeProgram feeds the program a color, four side widths and a seed.
 * getExternalBorders and getExternalBordersPre report the same side values, scaled by 0.0025, as
 * the extent outside the image, reading from Value or PreValue args respectively. Companion builds
 * instances either with one thickness for every side or with four separate sides.
 */
package com.bravotec.paplib.filter.border;

import android.graphics.RectF;

import com.bravotec.paplib.filter.EvalContext;
import com.bravotec.paplib.filter.Filter;
import com.bravotec.paplib.filter.ImageGeomTransformGL;
import com.bravotec.paplib.filter.ImageTransformGLKt;
import com.bravotec.paplib.filter.PreValue;
import com.bravotec.paplib.filter.Value;

import filterutil.EvalArgs;

import app.render2.GlResources;
import app.render2.UniformProgram;

import java.util.HashMap;

public final class BubbleBorderGL extends ImageGeomTransformGL {
    public static final int $stable = 0;
    private static final String TAG = BubbleBorderGL.class.toString();
    public static final Companion Companion = new Companion();
    /**
     * Drawn once from GlResources.nextId; getProgramUid returns it whatever the args.
     */
    private static long uid = GlResources.nextId();

    @Override
    public void completeProgram(
            UniformProgram program,
            HashMap<String, Value> args,
            float downSampling,
            float intensity,
            EvalContext evalContext
    ) {
        // colorToFloat4 turns the color1 int into the four floats of u_Color.
        int color = Filter.getInt("color1", args, -16777216);
        program.addUniformValue("u_Color", 24, ImageTransformGLKt.colorToFloat4(color));
        float thickness = Filter.getFloat("thickness", args, 5.00F);
        // thickness, defaulting to 5, is passed to getScaledFloat with 0.01 for each of the four
        // sides.
        program.addUniformValue("u_Left", 21, EvalArgs.getScaledFloat("left", args, thickness, 0.010000F));
        program.addUniformValue("u_Right", 21, EvalArgs.getScaledFloat("right", args, thickness, 0.010000F));
        program.addUniformValue("u_Top", 21, EvalArgs.getScaledFloat("top", args, thickness, 0.010000F));
        program.addUniformValue("u_Bottom", 21, EvalArgs.getScaledFloat("bottom", args, thickness, 0.010000F));
        // The seed falls back to thickness rather than 0, but both Companion builders set
        // random_seed to 0 explicitly.
        program.addUniformValue("u_Seed", 21, Filter.getFloat("random_seed", args, thickness));
    }

    @Override
    public boolean isGeometricallyLinked(String argScale, String argPosition) {
        // && binds tighter than ||, so this is true when the base class links the pair, or when
        // argScale is model_scale and argPosition is offset_x or offset_y.
        return super.isGeometricallyLinked(argScale, argPosition)
                || "model_scale".equals(argScale)
                && ("offset_x".equals(argPosition) || "offset_y".equals(argPosition));
    }

    @Override
    public RectF getExternalBorders(HashMap<String, Value> args) {
        float thickness = Filter.getFloat("thickness", args, 5.00F);
        // Each side falls back to thickness before scaling. With no side args and a thickness of
        // 5, every border is 5 × 0.0025 = 0.0125.
        float left = Filter.getFloat("left", args, thickness) * 0.002500F;
        float right = Filter.getFloat("right", args, thickness) * 0.002500F;
        float top = Filter.getFloat("top", args, thickness) * 0.002500F;
        float bottom = Filter.getFloat("bottom", args, thickness) * 0.002500F;
        // RectF takes left, top, right, bottom, so each side lands in its own field even though
        // right is computed before top.
        return new RectF(left, top, right, bottom);
    }

    @Override
    public RectF getExternalBordersPre(HashMap<String, PreValue> args) {
        // Same defaults and factor as getExternalBorders, so both report equal borders for
        // matching inputs.
        float thickness = Filter.getFloatPreValue("thickness", args, 5.00F);
        float left = Filter.getFloatPreValue("left", args, thickness) * 0.002500F;
        float right = Filter.getFloatPreValue("right", args, thickness) * 0.002500F;
        float top = Filter.getFloatPreValue("top", args, thickness) * 0.002500F;
        float bottom = Filter.getFloatPreValue("bottom", args, thickness) * 0.002500F;
        return new RectF(left, top, right, bottom);
    }

    @Override
    public String getName() {
        return "bubble_border_gl";
    }

    @Override
    public boolean isIntensityBlendable() {
        return true;
    }

    @Override
    public String getProgramFileName() {
        return "border_bubbles";
    }

    @Override
    public long getProgramUid(HashMap<String, Value> args) {
        return uid;
    }

    @Override
    public Filter copy() {
        // The class has no instance fields, so copying needs only a new instance handed to
        // copyChildren.
        Filter copy = new BubbleBorderGL();
        super.copyChildren(copy);
        return copy;
    }

    public static final class Companion {
        private Companion() {
        }

        public final String getTAG() {
            return BubbleBorderGL.TAG;
        }

        public final long getUid$paplib_release() {
            return BubbleBorderGL.uid;
        }

        public final void setUid$paplib_release(long uid) {
            BubbleBorderGL.uid = uid;
        }

        public final Filter create(Filter filter, int color, float thickness) {
            Filter border = new BubbleBorderGL();
            border.setArg("source", filter);
            border.setArg("color1", color);
            border.setArg("tex_x", 0.0F);
            border.setArg("tex_y", 0.0F);
            border.setArg("tex_scale", 1.0F);
            border.setArg("model_x", 0.0F);
            border.setArg("model_y", 0.0F);
            // Both builders use model_scale 50, zero positions and tex_scale 1. create sets only
            // thickness, so every side falls back to it.
            border.setArg("model_scale", 50.0F);
            border.setArg("thickness", thickness);
            border.setArg("random_seed", 0.0F);
            return border;
        }

        /**
         * createUneven sets all four sides but no thickness, so the thickness fallback is never
         * reached for a side here.
         */
        public final Filter createUneven(Filter filter, int color, float left, float right, float top, float bottom) {
            Filter border = new BubbleBorderGL();
            border.setArg("source", filter);
            border.setArg("color1", color);
            border.setArg("tex_x", 0.0F);
            border.setArg("tex_y", 0.0F);
            border.setArg("tex_scale", 1.0F);
            border.setArg("model_x", 0.0F);
            border.setArg("model_y", 0.0F);
            border.setArg("model_scale", 50.0F);
            border.setArg("left", left);
            border.setArg("right", right);
            border.setArg("top", top);
            border.setArg("bottom", bottom);
            border.setArg("random_seed", 0.0F);
            return border;
        }
    }
}
