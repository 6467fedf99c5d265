/*
 * Configures a GPU rosace generator tied to the generator_rosaces2 program file name, rendered in
 * 256-pixel tiles. completeProgram turns radius, thickness, mode, three colors and a seed from the
 * argument map into uniforms, fills gaps from the class constants, and adds MAX_CIRCLES as a fixed
 * circle cap. Companion.create stores another filter as the source argument, sets every control to
 * its default, and sets view position and angle to 0 and view scale to 1. All instances share one
 * class-wide program uid.
 */
package com.bravotec.paplib.filter.generator;

import util.EvalArgs;

import android.graphics.Color;

import app.render2.GlResources;
import app.render2.UniformProgram;

import com.bravotec.paplib.filter.EvalContext;
import com.bravotec.paplib.filter.Filter;
import com.bravotec.paplib.filter.ImageGeomTransformGL;
import com.bravotec.paplib.filter.ImageTransformGLKt;
import com.bravotec.paplib.filter.Value;

import java.util.HashMap;

public final class Rosaces2GL extends ImageGeomTransformGL {

    public static final int $stable = 0;
    public static final int DEFAULT_MODE = 1;
    public static final float DEFAULT_RADIUS = 65.0f;
    public static final float DEFAULT_SEED = 0.0f;
    public static final float DEFAULT_THICKNESS = 0.0f;
    public static final int MAX_CIRCLES = 128;
    public static final Companion Companion = new Companion();
    /**
     * As ARGB ints, -1 is 0xFFFFFFFF and -16777216 is 0xFF000000, the same values the other
     * generators here use as default colors. SCHEMA5_COLOR2 is 0, with all channels zero.
     */
    private static final int DEFAULT_COLOR1 = -1;
    private static final int DEFAULT_COLOR2 = -16777216;
    private static final int DEFAULT_COLOR_BORDER = -16777216;
    private static final int SCHEMA5_COLOR2 = Color.argb(0, 0, 0, 0);
    /**
     * Shared program id from GlResources; Companion.setUid replaces it for all instances.
     */
    private static long uid = GlResources.nextId();
    private static final String TAG = Rosaces2GL.class.toString();

    public static final Filter create(Filter defaultFilter) {
        return Companion.create(defaultFilter);
    }

    @Override
    public boolean isIntensityBlendable() {
        return true;
    }

    @Override
    public int getTileSize() {
        return 256;
    }

    @Override
    public String getProgramFileName() {
        return "generator_rosaces2";
    }

    @Override
    public long getProgramUid(HashMap<String, Value> args) {
        return uid;
    }

    @Override
    public void completeProgram(
        UniformProgram program,
        HashMap<String, Value> args,
        float mWidth,
        float mHeight,
        EvalContext evalContext
    ) {
        // The radius is a percentage, kept at no less than 1%.
        float radius = Math.max(0.01f, getFloat("radius", args, Rosaces2GL.DEFAULT_RADIUS) * 0.01f);

        // Thickness is read through EvalArgs.getScaledFloat, with DEFAULT_THICKNESS as the
        // fallback and 0.01 as its last argument.
        float u_Thickness = EvalArgs.getScaledFloat("thickness", args, Rosaces2GL.DEFAULT_THICKNESS, 0.01f);

        int mode = getInt("mode", args, Rosaces2GL.DEFAULT_MODE);
        int color1 = getInt("color1", args, Rosaces2GL.DEFAULT_COLOR1);
        int color2 = getInt("color2", args, Rosaces2GL.DEFAULT_COLOR2);
        int color3 = getInt("color3", args, Rosaces2GL.DEFAULT_COLOR_BORDER);
        float u_Seed = getFloat("random_seed", args, Rosaces2GL.DEFAULT_SEED);

        // Uniform type codes: 21 for a single float, 10 for int, 24 for four floats
        program.addUniformValue("u_Radius", 21, radius);
        program.addUniformValue("u_Thickness", 21, u_Thickness);
        program.addUniformValue("u_Mode", 10, mode);
        program.addUniformValue("u_Color1", 24, ImageTransformGLKt.colorToFloat4(color1));
        program.addUniformValue("u_Color2", 24, ImageTransformGLKt.colorToFloat4(color2));
        program.addUniformValue("u_Color3", 24, ImageTransformGLKt.colorToFloat4(color3));
        program.addUniformValue("u_Seed", 21, u_Seed);

        // MAX_CIRCLES is not read from args, so every program gets 128 whatever the settings are.
        program.addUniformValue("u_MaxCircles", 10, Rosaces2GL.MAX_CIRCLES);
    }

    @Override
    public String getName() {
        return "generator_rosaces2";
    }

    @Override
    public Filter copy() {
        // Builds a fresh instance and passes it to copyChildren before returning it.
        Rosaces2GL retval = new Rosaces2GL();
        copyChildren(retval);

        return retval;
    }

    public static final class Companion {
        private Companion() {}

        public final long getUid$paplib_release() { return uid; }
        public final void setUid$paplib_release(long value) {
            uid = value;
        }

        public final int getDEFAULT_COLOR1() { return Rosaces2GL.DEFAULT_COLOR1; }
        public final int getDEFAULT_COLOR2() { return Rosaces2GL.DEFAULT_COLOR2; }
        public final int getDEFAULT_COLOR_BORDER() { return Rosaces2GL.DEFAULT_COLOR_BORDER; }
        public final int getSCHEMA5_COLOR2() { return Rosaces2GL.SCHEMA5_COLOR2; }

        /**
         * Takes the colors through the Companion getters, which return the private constants, and
         * writes random_seed as 0.0f, equal to DEFAULT_SEED. completeProgram does not read the
         * view_x, view_y, view_angle or view_scale keys.
         */
        public final Filter create(Filter defaultFilter) {
            Filter newFilter = new Rosaces2GL();
            newFilter.setArg("source", defaultFilter);
            newFilter.setArg("radius", DEFAULT_RADIUS);
            newFilter.setArg("thickness", DEFAULT_THICKNESS);
            newFilter.setArg("mode", DEFAULT_MODE);
            newFilter.setArg("color1", getDEFAULT_COLOR1());
            newFilter.setArg("color2", getDEFAULT_COLOR2());
            newFilter.setArg("color3", getDEFAULT_COLOR_BORDER());
            newFilter.setArg("random_seed", 0.0f);
            newFilter.setArg("view_x", 0.0f);
            newFilter.setArg("view_y", 0.0f);
            newFilter.setArg("view_angle", 0.0f);
            newFilter.setArg("view_scale", 1.0f);

            return newFilter;
        }
        public final String getTAG() { return Rosaces2GL.TAG; }
    }
}
