/*
 * Configures a per-pixel GPU colorize filter that uploads an intensity, a saturation and one color
 * to the color_colorize program. The color can come from an explicit color int or from a hue, and
 * each factory picks one: create stores color1, and createWithHue stores hue. completeProgram
 * resolves the final color through nested fallbacks and calls colorFromHsl only when a hue arg
 * exists.
 */
package com.bravotec.paplib.filter.color;

import app.render2.GlResources;
import app.render2.UniformProgram;

import com.bravotec.paplib.filter.EvalContext;
import com.bravotec.paplib.filter.Filter;
import com.bravotec.paplib.filter.ImagePerPixelTransformGL;
import com.bravotec.paplib.filter.ImageTransformGLKt;
import com.bravotec.paplib.filter.Value;

import viewutil.ViewSizer;
import filterutil.EvalArgs;

import java.util.HashMap;

/**
 * color shader on gpu
 */
public final class ColorizeGL extends ImagePerPixelTransformGL {
    public static final Companion Companion = new Companion();
    private static final String TAG = ColorizeGL.class.toString();
    public static final int $stable = 0;

    /**
     * Static program id shared by all instances.
     */
    private static long uid = GlResources.nextId();

    @Override
    public void completeProgram(UniformProgram program, HashMap<String, Value> args, float f, float f2, EvalContext evalContext) {
        // Intensity is resolved through EvalArgs with the evaluation context and falls back to 0;
        // saturation uses the plain getter.
        program.addUniformValue("u_Intensity", 21, EvalArgs.getFloatInContext(evalContext, "evalContext", "intensity", args, 0.0f));
        program.addUniformValue("u_Saturation", 21, getFloat("saturation", args, 0.0f));
        // "color" wins over "color1", which wins over a color derived from "hue"
        if (args.containsKey("hue")) {
            // Java evaluates the inner fallbacks first, so colorFromHsl runs even when color or
            // color1 is set, but its result is used only when neither is. Example:
            // createWithHue(src, 80, 50, 120) stores only hue 120, so the uniform gets
            // colorFromHsl(120, 100, 50).
            program.addUniformValue("u_Color", 24, ImageTransformGLKt.colorToFloat4(getInt("color", args, getInt("color1", args, ViewSizer.colorFromHsl(getFloat("hue", args, 0.0f), 100.0f, 50.0f)))));
        } else {
            // Without a hue arg, an unset color and color1 fall back to a fixed color int.
            program.addUniformValue("u_Color", 24, ImageTransformGLKt.colorToFloat4(getInt("color", args, getInt("color1", args, -7829368))));
        }
    }

    @Override
    public Filter copy() {
        Filter colorizeGL = new ColorizeGL();
        copyChildren(colorizeGL);
        return colorizeGL;
    }

    @Override
    public String getName() {
        return "colorize_gl";
    }

    @Override
    public String getProgramFileName() {
        return "color_colorize";
    }

    @Override
    public long getProgramUid(HashMap<String, Value> hashMap) {
        return uid;
    }

    public static final Filter create(Filter filter, float f, float f2, int i) {
        return Companion.create(filter, f, f2, i);
    }

    public static final Filter createWithHue(Filter filter, float f, float f2, float f3) {
        return Companion.createWithHue(filter, f, f2, f3);
    }

    public static final class Companion {
        /**
         * f is intensity, f2 is saturation and i is stored as color1. No hue is set, so
         * completeProgram takes the non-hue branch.
         */
        public final Filter create(Filter filter, float f, float f2, int i) {
            Filter colorizeGL = new ColorizeGL();
            colorizeGL.setArg("source", filter);
            colorizeGL.setArg("intensity", Float.valueOf(f));
            colorizeGL.setArg("saturation", Float.valueOf(f2));
            colorizeGL.setArg("color1", Integer.valueOf(i));
            return colorizeGL;
        }

        /**
         * Stores f3 as hue instead of any color. Saturation and lightness for the HSL conversion
         * are fixed later at 100 and 50.
         */
        public final Filter createWithHue(Filter filter, float f, float f2, float f3) {
            Filter colorizeGL = new ColorizeGL();
            colorizeGL.setArg("source", filter);
            colorizeGL.setArg("intensity", Float.valueOf(f));
            colorizeGL.setArg("saturation", Float.valueOf(f2));
            colorizeGL.setArg("hue", Float.valueOf(f3));
            return colorizeGL;
        }

        public final String getTAG() {
            return ColorizeGL.TAG;
        }

        public final long getUid$paplib_release() {
            return ColorizeGL.uid;
        }

        public final void setUid$paplib_release(long currentUid) {
            // Writes the static id, affecting every instance.
            ColorizeGL.uid = currentUid;
        }

        private Companion() {
        }
    }

    @Override
    public boolean isIntensityBlendable() {
        return true;
    }
}
