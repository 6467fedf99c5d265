/*
 * Configures the "vignette_tocolor" GL program, which takes an intensity, a hardness and one
 * color. Companion.create writes these as named args on a new instance, and completeProgram reads
 * them back by the same keys and uploads them as uniforms. The program id is a single static value
 * shared by every instance.
 */
package com.bravotec.paplib.filter.color;

import A5.DefaultConstructorMarker;
import A5.Intrinsics;

import app.render2.GlResources;
import app.render2.UniformProgram;

import util.EvalArgs;

import com.bravotec.paplib.filter.EvalContext;
import com.bravotec.paplib.filter.Filter;
import com.bravotec.paplib.filter.ImageGeomTransformGL;
import com.bravotec.paplib.filter.ImageTransformGLKt;
import com.bravotec.paplib.filter.Value;

import java.util.HashMap;

public final class VignetteToColorGL extends ImageGeomTransformGL {

    public static final Companion Companion = new Companion(null);

    private static final String TAG;

    /**
     * Fixed at class initialization and returned by getProgramUid for every instance. The
     * Companion setter changes it for all of them together.
     */
    private static long uid = GlResources.nextId();

    static {
        String obj = VignetteToColorGL.class.toString();
        Intrinsics.d(obj, "toString(...)");
        TAG = obj;
    }
    public static final Filter create(Filter source, float intensity, int color, float scale) {
        return Companion.create(source, intensity, color, scale);
    }

    public VignetteToColorGL() {
    }

    @Override
    public void completeProgram(UniformProgram program, HashMap<String, Value> args, float width, float height, EvalContext context) {
        Intrinsics.e(program, "program");
        Intrinsics.e(args, "args");
        // Uniform type codes: 21 = float, 24 = vec4.
        program.addUniformValue("u_Intensity", 21, EvalArgs.getCheckedFloat(context, "evalContext", "intensity", args, 100.0f));
        // The fallback of 50 equals the value create always writes, so the uploaded hardness is 50
        // whether or not the arg was set.
        program.addUniformValue("u_Hardness", 21, Filter.getFloat("hardness", args, 50.0f));
        // The arg key is "color1" while the uniform is "u_Color". create writes under "color1"
        // too, so the two must be renamed together.
        program.addUniformValue("u_Color", 24, ImageTransformGLKt.colorToFloat4(Filter.getInt("color1", args, -7829368)));
    }

    @Override
    public Filter copy() {
        // A fresh instance is filled from this one by copyChildren.
        VignetteToColorGL vignetteToColorGL = new VignetteToColorGL();
        copyChildren(vignetteToColorGL);
        return vignetteToColorGL;
    }

    @Override
    public String getName() {
        return "vignette_tocolor";
    }

    @Override
    public String getProgramFileName() {
        return "vignette_tocolor";
    }

    @Override
    public long getProgramUid(HashMap<String, Value> args) {
        Intrinsics.e(args, "args");
        return uid;
    }

    @Override
    public boolean doInverseModelTransform() {
        return true;
    }

    @Override
    public boolean isIntensityBlendable() {
        return true;
    }

    public static final class Companion {
        public final long getUid$paplib_release() {
            return VignetteToColorGL.uid;
        }

        public final void setUid$paplib_release(long j) {
            VignetteToColorGL.uid = j;
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        private Companion() {
        }

        /**
         * Hardness is not a parameter here and is always written as 50. Only intensity, color and
         * scale come from the caller, and the model position is set to 0.
         */
        public final Filter create(Filter source, float intensity, int color, float scale) {
            Filter filter = new VignetteToColorGL();
            filter.setArg("source", source);
            filter.setArg("intensity", Float.valueOf(intensity));
            filter.setArg("hardness", Float.valueOf(50.0f));
            filter.setArg("color1", Integer.valueOf(color));
            Float zero = 0.0f;
            filter.setArg("model_x", zero);
            filter.setArg("model_y", zero);
            filter.setArg("model_scale", Float.valueOf(scale));
            return filter;
        }

        public final String getTAG() {
            return VignetteToColorGL.TAG;
        }
    }
}
