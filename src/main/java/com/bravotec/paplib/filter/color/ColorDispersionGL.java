/*
 * Configures a GPU color dispersion filter over a geometry-transformed source image, using
 * string-keyed args. The factory fills every arg with a starting value. completeProgram later
 * reads each arg back with a fallback and uploads it as a uniform to the color_dispersion program.
 * All instances report the same static program id, so every configuration shares one program and
 * differs only in its uniform values.
 */
package com.bravotec.paplib.filter.color;

import app.render2.GlResources;
import app.render2.UniformProgram;

import com.bravotec.paplib.filter.EvalContext;
import com.bravotec.paplib.filter.Filter;
import com.bravotec.paplib.filter.ImageGeomTransformGL;
import com.bravotec.paplib.filter.ImageTransformGLKt;
import com.bravotec.paplib.filter.Value;

import java.util.HashMap;

public final class ColorDispersionGL extends ImageGeomTransformGL {
    public static final Companion Companion = new Companion();
    private static final String TAG = ColorDispersionGL.class.toString();
    public static final int $stable = 0;

    /**
     * Static and shared by every instance. getProgramUid returns it whatever args are passed, and
     * the Companion setter changes it for all instances at once.
     */
    private static long uid = GlResources.nextId();

    @Override
    public void completeProgram(UniformProgram program, HashMap<String, Value> args, float f, float f2, EvalContext evalContext) {
        // Intensity falls back to the inherited getDefaultIntensity when unset. The other
        // fallbacks below are fixed constants.
        program.addUniformValue("u_Intensity", 21, getFloat("intensity", args, getDefaultIntensity()));
        program.addUniformValue("u_Seed", 21, getFloat("random_seed", args, 0.0f));
        // The fallback of 10 only matters for filters built without the factory, because create
        // always stores 100.
        program.addUniformValue("u_Regularity", 21, getFloat("regularity", args, 10.0f));
        program.addUniformValue("u_Vignetting", 21, getFloat("vignetting", args, 0.0f));
        program.addUniformValue("u_Color1", 24, ImageTransformGLKt.colorToFloat4(getInt("color1", args, -1)));
        // Count is read with getInt and uploaded under a different type code than the float
        // uniforms above. It defaults to 1.
        program.addUniformValue("u_Count", 10, getInt("count", args, 1));
    }

    @Override
    public Filter copy() {
        // Builds a fresh instance of this class and hands it to copyChildren before returning it,
        // so the copy keeps this concrete type and its program name and id.
        Filter colorDispersionGL = new ColorDispersionGL();
        copyChildren(colorDispersionGL);
        return colorDispersionGL;
    }

    @Override
    public String getName() {
        return "color_dispersion_gl";
    }

    @Override
    public String getProgramFileName() {
        return "color_dispersion";
    }

    @Override
    public long getProgramUid(HashMap<String, Value> hashMap) {
        return uid;
    }

    public static final Filter create(Filter filter, float f, float f2) {
        return Companion.create(filter, f, f2);
    }

    public static final class Companion {
        /**
         * f becomes intensity and f2 becomes model_scale, while model position and angle start at
         * 0. Every other arg matches the value completeProgram would fall back to, except
         * regularity: it is 100 here rather than 10.
         */
        public final Filter create(Filter filter, float f, float f2) {
            Filter colorDispersionGL = new ColorDispersionGL();
            colorDispersionGL.setArg("source", filter);
            colorDispersionGL.setArg("intensity", Float.valueOf(f));
            Float valueOf = Float.valueOf(0.0f);
            colorDispersionGL.setArg("model_x", valueOf);
            colorDispersionGL.setArg("model_y", valueOf);
            colorDispersionGL.setArg("model_scale", Float.valueOf(f2));
            colorDispersionGL.setArg("model_angle", valueOf);
            colorDispersionGL.setArg("random_seed", valueOf);
            colorDispersionGL.setArg("regularity", Float.valueOf(100.0f));
            colorDispersionGL.setArg("vignetting", valueOf);
            colorDispersionGL.setArg("color1", Integer.valueOf(-1));
            colorDispersionGL.setArg("count", Integer.valueOf(1));
            return colorDispersionGL;
        }

        public final String getTAG() {
            return ColorDispersionGL.TAG;
        }

        public final long getUid$paplib_release() {
            return ColorDispersionGL.uid;
        }

        public final void setUid$paplib_release(long currentUid) {
            // Writes the shared static field, so the new id applies to every existing and future
            // instance.
            ColorDispersionGL.uid = currentUid;
        }

        private Companion() {
        }
    }

    @Override
    public boolean isIntensityBlendable() {
        return true;
    }
}
