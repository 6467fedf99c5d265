/*
 * Configures a per-pixel GPU filter for the color_replace program, driven by two colors, a
 * tolerance and a dampening value. The factory stores these four args plus the source.
 * completeProgram reads them back with fallbacks and uploads them as uniforms. Tolerance goes
 * through EvalArgs with the evaluation context, and the rest through the inherited getters. Every
 * instance reports the same static program id.
 */
package com.bravotec.paplib.filter.color;

import app.render2.GlResources;
import app.render2.UniformProgram;

import com.bravotec.paplib.filter.EvalContext;
import com.bravotec.paplib.filter.Filter;
import com.bravotec.paplib.filter.ImagePerPixelTransformGL;
import com.bravotec.paplib.filter.ImageTransformGLKt;
import com.bravotec.paplib.filter.Value;

import filterutil.EvalArgs;

import java.util.HashMap;

public final class ColorReplaceGL extends ImagePerPixelTransformGL {
    public static final Companion Companion = new Companion();
    private static final String TAG = RGBFilterDesaturationGL.class.toString();
    public static final int $stable = 0;

    /**
     * Static id shared by all instances and returned by getProgramUid whatever args it gets.
     */
    private static long uid = GlResources.nextId();

    @Override
    public void completeProgram(UniformProgram program, HashMap<String, Value> args, float f, float f2, EvalContext evalContext) {
        // Tolerance and dampening both fall back to 0 when unset.
        program.addUniformValue("u_Tolerance", 21, EvalArgs.getFloatInContext(evalContext, "evalContext", "tolerance", args, 0.0f));
        program.addUniformValue("u_Dampening", 21, getFloat("dampening", args, 0.0f));
        // Both colors fall back to the same int when unset.
        program.addUniformValue("u_Color1", 24, ImageTransformGLKt.colorToFloat4(getInt("color1", args, -7829368)));
        program.addUniformValue("u_Color2", 24, ImageTransformGLKt.colorToFloat4(getInt("color2", args, -7829368)));
    }

    @Override
    public Filter copy() {
        // New instance of this class run through copyChildren, so the copy keeps this type and
        // program.
        Filter colorReplaceGL = new ColorReplaceGL();
        copyChildren(colorReplaceGL);
        return colorReplaceGL;
    }

    @Override
    public String getName() {
        return "color_replace_gl";
    }

    @Override
    public String getProgramFileName() {
        return "color_replace";
    }

    @Override
    public long getProgramUid(HashMap<String, Value> hashMap) {
        return uid;
    }

    public static final Filter create(Filter filter, int i, int i2, float f, float f2) {
        return Companion.create(filter, i, i2, f, f2);
    }

    public static final class Companion {
        /**
         * The two ints come first: i is color1 and i2 is color2, then f is tolerance and f2 is
         * dampening. For example, create(src, a, b, 0.3f, 0.1f) stores tolerance 0.3 and dampening
         * 0.1.
         */
        public final Filter create(Filter filter, int i, int i2, float f, float f2) {
            Filter colorReplaceGL = new ColorReplaceGL();
            colorReplaceGL.setArg("source", filter);
            colorReplaceGL.setArg("tolerance", Float.valueOf(f));
            colorReplaceGL.setArg("dampening", Float.valueOf(f2));
            colorReplaceGL.setArg("color1", Integer.valueOf(i));
            colorReplaceGL.setArg("color2", Integer.valueOf(i2));
            return colorReplaceGL;
        }

        public final String getTAG() {
            return ColorReplaceGL.TAG;
        }

        public final long getUid$paplib_release() {
            return ColorReplaceGL.uid;
        }

        public final void setUid$paplib_release(long currentUid) {
            // Replaces the shared static id for every instance.
            ColorReplaceGL.uid = currentUid;
        }

        private Companion() {
        }
    }

    @Override
    public boolean isIntensityBlendable() {
        return true;
    }
}
