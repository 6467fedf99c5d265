/*
 * Configures a GPU directional light filter over a geometry-transformed source. It feeds the
 * light_directional program an intensity, a light angle, a blur, a color and two variability
 * values. The factory fills every arg, and completeProgram reads each back with a fallback,
 * turning regularity into u_Variability on the way. doInverseModelTransform reports true for every
 * instance; the dispersion filters override supplyInverseModelTransform instead.
 */
package com.bravotec.paplib.filter.color;

import app.render2.GlResources;
import app.render2.UniformProgram;

import com.bravotec.paplib.filter.EvalContext;
import com.bravotec.paplib.filter.Filter;
import com.bravotec.paplib.filter.ImageGeomTransformGL;
import com.bravotec.paplib.filter.ImageTransformGLKt;
import com.bravotec.paplib.filter.Value;

import filterutil.EvalArgs;

import java.util.HashMap;

/**
 * directional light shader on gpu
 */
public final class DirectionalLightGL extends ImageGeomTransformGL {
    public static final Companion Companion = new Companion();
    private static final String TAG = DirectionalLightGL.class.toString();
    public static final int $stable = 0;

    /**
     * Static program id shared by all instances and returned regardless of args.
     */
    private static long uid = GlResources.nextId();

    @Override
    public void completeProgram(UniformProgram program, HashMap<String, Value> args, float f, float f2, EvalContext evalContext) {
        // Intensity falls back to 100 here, not 0 as in the colorize and random-field filters.
        program.addUniformValue("u_Intensity", 21, EvalArgs.getFloatInContext(evalContext, "evalContext", "intensity", args, 100.0f));
        // Regularity is turned into variability by subtracting it from 100: the factory's 100
        // gives 0, and a regularity of 70 gives 30. Nothing clamps the value, so a regularity of
        // 120 would give -20.
        program.addUniformValue("u_Variability", 21, 100 - getFloat("regularity", args, 100.0f));
        program.addUniformValue("u_LightAngle", 21, getFloat("light_source_angle", args, 0.0f));
        program.addUniformValue("u_Blur", 21, getFloat("blur", args, 0.0f));
        // Read through EvalArgs.getFloatArg with a fallback of 0 and a further argument of 1.8.
        // The factory stores 0.
        program.addUniformValue("u_HueOutRadius", 21, EvalArgs.getFloatArg("color_variability", args, 0.0f, 1.8f));
        program.addUniformValue("u_Color1", 24, ImageTransformGLKt.colorToFloat4(getInt("color1", args, -1)));
    }

    @Override
    public Filter copy() {
        // New instance of this class passed to copyChildren, so the copy keeps this type and
        // program.
        Filter directionalLightGL = new DirectionalLightGL();
        copyChildren(directionalLightGL);
        return directionalLightGL;
    }

    @Override
    public String getName() {
        return "directional_light_gl";
    }

    @Override
    public String getProgramFileName() {
        return "light_directional";
    }

    @Override
    public long getProgramUid(HashMap<String, Value> hashMap) {
        return uid;
    }

    public static final Filter create(Filter filter, float f, int i, float f2, float f3) {
        return Companion.create(filter, f, i, f2, f3);
    }

    public static final class Companion {
        /**
         * Parameters map out of order: f is the light angle, i the color, f2 the intensity and f3
         * the model scale. Model position and angle start at 0. Blur starts at 20, although
         * completeProgram would fall back to 0 if it were unset.
         */
        public final Filter create(Filter filter, float f, int i, float f2, float f3) {
            Filter directionalLightGL = new DirectionalLightGL();
            directionalLightGL.setArg("source", filter);
            directionalLightGL.setArg("intensity", Float.valueOf(f2));
            directionalLightGL.setArg("regularity", Float.valueOf(100.0f));
            directionalLightGL.setArg("color1", Integer.valueOf(i));
            directionalLightGL.setArg("color_variability", Float.valueOf(0.0f));
            directionalLightGL.setArg("light_source_angle", Float.valueOf(f));
            directionalLightGL.setArg("blur", Float.valueOf(20.0f));
            Float valueOf = Float.valueOf(0.0f);
            directionalLightGL.setArg("model_x", valueOf);
            directionalLightGL.setArg("model_y", valueOf);
            directionalLightGL.setArg("model_scale", Float.valueOf(f3));
            directionalLightGL.setArg("model_angle", valueOf);
            return directionalLightGL;
        }

        public final String getTAG() {
            return DirectionalLightGL.TAG;
        }

        public final long getUid$paplib_release() {
            return DirectionalLightGL.uid;
        }

        public final void setUid$paplib_release(long currentUid) {
            // Replaces the static id for every instance.
            DirectionalLightGL.uid = currentUid;
        }

        private Companion() {
        }
    }

    /**
     * True for every instance; the base class decides what the flag changes.
     */
    @Override
    public boolean doInverseModelTransform() {
        return true;
    }

    @Override
    public boolean isIntensityBlendable() {
        return true;
    }
}
