/*
 * Drives the "color_bw_color_filtered_no_gamma" shader program as a per-pixel filter with an
 * intensity and one tint color. create stores the source and parameters as named args, and
 * completeProgram reads the same keys back at render time, so the two must stay in step. There is
 * no hue lookup here: the tint falls straight back to a fixed constant when neither color key is
 * set. A static uid, shared by all instances and replaceable through the companion, identifies the
 * program.
 */
package com.bravotec.paplib.filter.color;

import com.bravotec.paplib.filter.EvalContext;
import com.bravotec.paplib.filter.Filter;
import com.bravotec.paplib.filter.ImagePerPixelTransformGL;
import com.bravotec.paplib.filter.ImageTransformGLKt;
import com.bravotec.paplib.filter.Value;

import evaluation.EvalArgs;
import app.render2.UniformProgram;
import app.render2.GlResources;

import java.util.HashMap;

public final class RGBFilterDesaturationNoGammaGL extends ImagePerPixelTransformGL {
    public static final Companion Companion = new Companion();
    private static final String TAG;
    private static long uid = GlResources.nextId();

    static {
        String string = RGBFilterDesaturationNoGammaGL.class.toString();
        TAG = string;
    }

    @Override
    public boolean isIntensityBlendable() {
        return true;
    }

    @Override
    public void completeProgram(UniformProgram uniformProgram, HashMap<String, Value> hashMap, float f, float f2, EvalContext evalContext) {
        // Read through the evaluation context rather than from the raw map; an absent intensity
        // yields 0.
        uniformProgram.addUniformValue("u_Intensity", 21, EvalArgs.getFloatArg(evalContext, "evalContext", "intensity", hashMap, 0.0f));
        // The inner lookup supplies the default for the outer one, so "color" wins over "color1",
        // and the constant is used only when both are missing; create stores only color1.
        uniformProgram.addUniformValue("u_Color", 24, ImageTransformGLKt.colorToFloat4(Filter.getInt("color", hashMap, Filter.getInt("color1", hashMap, -7829368))));
    }

    @Override
    public Filter copy() {
        RGBFilterDesaturationNoGammaGL rgbFilterDesaturationNoGammaGL = new RGBFilterDesaturationNoGammaGL();
        // The class has no instance fields, so a fresh instance passed to the inherited
        // copyChildren is all the copy does here.
        copyChildren(rgbFilterDesaturationNoGammaGL);
        return rgbFilterDesaturationNoGammaGL;
    }

    @Override
    public String getName() {
        return "rgb_filter_desaturate_no_gamma_gl";
    }

    @Override
    public String getProgramFileName() {
        return "color_bw_color_filtered_no_gamma";
    }

    @Override
    public long getProgramUid(HashMap<String, Value> hashMap) {
        return uid;
    }

    public static final Filter create(Filter filter, float f, int i) {
        return Companion.create(filter, f, i);
    }

    public static final class Companion {
        public final Filter create(Filter filter, float f, int i) {
            Filter rgbFilterDesaturationNoGammaGL = new RGBFilterDesaturationNoGammaGL();
            rgbFilterDesaturationNoGammaGL.setArg("source", filter);
            rgbFilterDesaturationNoGammaGL.setArg("intensity", Float.valueOf(f));
            rgbFilterDesaturationNoGammaGL.setArg("color1", Integer.valueOf(i));
            return rgbFilterDesaturationNoGammaGL;
        }

        public final String getTAG() {
            return RGBFilterDesaturationNoGammaGL.TAG;
        }

        public final long getUid$paplib_release() {
            return uid;
        }

        public final void setUid$paplib_release(long j) {
            uid = j;
        }

        private Companion() {
        }
    }
}
