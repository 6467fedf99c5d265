/*
 * Drives the "color_bw_color_filtered" shader program as a per-pixel filter with an intensity and
 * one tint color. The static factories store the source and parameters as named args, and
 * completeProgram reads the same keys back at render time to upload them as uniforms, so the key
 * names in both places must match. The tint comes from "color", then "color1", then a fallback
 * built from "hue" if that key is present, or a fixed constant otherwise. All instances report one
 * program uid, held in a static that the companion can replace.
 */
package com.bravotec.paplib.filter.color;

import com.bravotec.paplib.filter.EvalContext;
import com.bravotec.paplib.filter.Filter;
import com.bravotec.paplib.filter.ImagePerPixelTransformGL;
import com.bravotec.paplib.filter.ImageTransformGLKt;
import com.bravotec.paplib.filter.Value;

import evaluation.EvalArgs;
import view.ViewSizer;
import app.render2.UniformProgram;
import app.render2.GlResources;

import java.util.HashMap;

public final class RGBFilterDesaturationGL extends ImagePerPixelTransformGL {
    public static final Companion Companion = new Companion();
    private static final String TAG;
    /**
     * Taken once at class initialization and shared by all instances; getProgramUid returns it
     * whatever the args are.
     */
    private static long uid = GlResources.nextId();

    static {
        // Class.toString yields "class " followed by the fully qualified name, so TAG carries that
        // prefix.
        String string = RGBFilterDesaturationGL.class.toString();
        TAG = string;
    }

    @Override
    public boolean isIntensityBlendable() {
        return true;
    }

    @Override
    public void completeProgram(UniformProgram uniformProgram, HashMap<String, Value> hashMap, float f, float f2, EvalContext evalContext) {
        // Intensity is read through the evaluation context, unlike the other args, which come
        // straight from the map; it is 0 when absent.
        uniformProgram.addUniformValue("u_Intensity", 21, EvalArgs.getFloatArg(evalContext, "evalContext", "intensity", hashMap, 0.0f));
        // A hue argument replaces the default grey used when neither color nor color1 is set
        int fallbackColor;
        if (hashMap.containsKey("hue")) {
            // This branch depends only on whether the key is present, so an explicitly stored hue
            // of 0 still takes it; saturation and lightness are fixed at 100 and 50.
            fallbackColor = ViewSizer.hslToColor(Filter.getFloat("hue", hashMap, 0.0f), 100.0f, 50.0f);
        } else {
            fallbackColor = -7829368;
        }
        // The inner lookup is the default of the outer one, so "color" wins over "color1", which
        // wins over the fallback; an instance from createWithHue that later gains a color1 arg
        // uses color1 and ignores hue.
        uniformProgram.addUniformValue("u_Color", 24, ImageTransformGLKt.colorToFloat4(Filter.getInt("color", hashMap, Filter.getInt("color1", hashMap, fallbackColor))));
    }

    @Override
    public Filter copy() {
        RGBFilterDesaturationGL rgbFilterDesaturationGL = new RGBFilterDesaturationGL();
        copyChildren(rgbFilterDesaturationGL);
        return rgbFilterDesaturationGL;
    }

    @Override
    public String getName() {
        return "rgb_filter_desaturate_gl";
    }

    @Override
    public String getProgramFileName() {
        return "color_bw_color_filtered";
    }

    @Override
    public long getProgramUid(HashMap<String, Value> hashMap) {
        return uid;
    }

    public static final Filter create(Filter filter, float f, int i) {
        return Companion.create(filter, f, i);
    }

    public static final Filter createWithHue(Filter filter, float f, float f2) {
        return Companion.createWithHue(filter, f, f2);
    }

    public static final class Companion {
        public final Filter create(Filter filter, float f, int i) {
            Filter rgbFilterDesaturationGL = new RGBFilterDesaturationGL();
            rgbFilterDesaturationGL.setArg("source", filter);
            rgbFilterDesaturationGL.setArg("intensity", Float.valueOf(f));
            rgbFilterDesaturationGL.setArg("color1", Integer.valueOf(i));
            return rgbFilterDesaturationGL;
        }

        public final Filter createWithHue(Filter filter, float f, float f2) {
            Filter rgbFilterDesaturationGL = new RGBFilterDesaturationGL();
            rgbFilterDesaturationGL.setArg("source", filter);
            rgbFilterDesaturationGL.setArg("intensity", Float.valueOf(f));
            rgbFilterDesaturationGL.setArg("hue", Float.valueOf(f2));
            return rgbFilterDesaturationGL;
        }

        public final String getTAG() {
            return RGBFilterDesaturationGL.TAG;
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
