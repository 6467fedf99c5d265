/*
 * Configures a GPU moiré generator tied to the generator_moire program file name. completeProgram
 * reads two colors, a thickness and five intensity values from the argument map, falls back to
 * defaults for missing keys, and registers them as uniforms. getProgramUid ignores its arguments,
 * so every instance reports the same class-wide program uid. Companion.create builds an instance
 * with the caller's colors, scale and angle, a model position of 0,0, aspect ratio 1, thickness
 * 90, intensity1 at 50 and the other four intensities at 0.
 */
package com.bravotec.paplib.filter.generator;

import app.render2.GlResources;
import app.render2.UniformProgram;

import com.bravotec.paplib.filter.EvalContext;
import com.bravotec.paplib.filter.Filter;
import com.bravotec.paplib.filter.ImageGeomTransformGL;
import com.bravotec.paplib.filter.ImageTransformGLKt;
import com.bravotec.paplib.filter.Value;

import java.util.HashMap;

public final class MoireGL extends ImageGeomTransformGL {

    public static final int $stable = 0;
    public static final Companion Companion = new Companion();

    /**
     * Assigned once when the class is initialised and shared by all instances; Companion.setUid
     * replaces it, which changes the id that every instance returns from then on.
     */
    private static long uid = GlResources.nextId();
    private static final String TAG = MoireGL.class.toString();

    /**
     * Returns false because completeProgram builds its uniforms from args alone, with no source
     * bitmap.
     */
    @Override public boolean requiresSourceBitmap() { return false; }

    @Override public long getProgramUid(HashMap<String, Value> args) {
        return uid;
    }

    @Override public boolean isIntensityBlendable() { return true; }

    @Override public void completeProgram(
        UniformProgram program,
        HashMap<String, Value> args,
        float mWidth,
        float mHeight,
        EvalContext evalContext
    ) {
        // Missing colors fall back to opaque black (0xFF000000) for color1 and opaque white
        // (0xFFFFFFFF) for color2.
        int color1 = getInt("color1", args, (int) 0xFF000000);
        int color2 = getInt("color2", args, (int) 0xFFFFFFFF);

        // Uniform type codes: 24 for four floats, 21 for a single float
        program.addUniformValue("u_Color1", 24, ImageTransformGLKt.colorToFloat4(color1));
        program.addUniformValue("u_Color2", 24, ImageTransformGLKt.colorToFloat4(color2));
        // Without a thickness key the shader gets 80, while Companion.create stores 90, so a bare
        // instance and one built by create draw different thicknesses.
        program.addUniformValue("u_Thickness", 21, getFloat("thickness", args, 80.0f));

        // Each intensity falls back to 50 when its key is absent, whereas create sets only
        // intensity1 to 50 and the rest to 0.
        program.addUniformValue("u_Intensity1", 21, getFloat("intensity1", args, 50.0f));
        program.addUniformValue("u_Intensity2", 21, getFloat("intensity2", args, 50.0f));
        program.addUniformValue("u_Intensity3", 21, getFloat("intensity3", args, 50.0f));
        program.addUniformValue("u_Intensity4", 21, getFloat("intensity4", args, 50.0f));
        program.addUniformValue("u_Intensity5", 21, getFloat("intensity5", args, 50.0f));
    }

    @Override public String getProgramFileName() { return "generator_moire"; }

    @Override public String getName() { return "generator_moire"; }

    @Override public Filter copy() {
        MoireGL retval = new MoireGL();
        copyChildren(retval);
        return retval;
    }

    public static final class Companion {
        private Companion() {}

        public final long getUid$paplib_release() { return MoireGL.uid; }

        public final void setUid$paplib_release(long value) { MoireGL.uid = value; }

        public final Filter create(
            int color1,
            int color2,
            float scale,
            float angle
        ) {
            Filter filter = new MoireGL();
            filter.setArg("color1", Integer.valueOf(color1));
            filter.setArg("color2", Integer.valueOf(color2));
            filter.setArg("model_x", Float.valueOf(0));
            filter.setArg("model_y", Float.valueOf(0));
            filter.setArg("model_scale", Float.valueOf(scale));
            filter.setArg("model_angle", Float.valueOf(angle));
            filter.setArg("aspect_ratio", Float.valueOf(1));
            filter.setArg("thickness", Float.valueOf(90));
            filter.setArg("intensity1", Float.valueOf(50));
            filter.setArg("intensity2", Float.valueOf(0));
            filter.setArg("intensity3", Float.valueOf(0));
            filter.setArg("intensity4", Float.valueOf(0));
            filter.setArg("intensity5", Float.valueOf(0));
            return filter;
        }

        public final String getTAG() { return MoireGL.TAG; }
    }
}
