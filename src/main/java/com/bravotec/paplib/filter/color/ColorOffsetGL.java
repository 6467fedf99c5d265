/*
 * Configures a per-pixel GPU filter for the glitch_rgb_2color_offset program, which receives two
 * colors and two model transforms paired with them by their 1 and 2 suffixes. Each transform comes
 * from an x, y and scale arg that completeProgram turns into a transform with angle 0 through
 * ImageTransformGL.Companion. The transform is then inverted before its matrix array is uploaded.
 * The vignetting arg is uploaded as u_Dampening and read through EvalArgs with the evaluation
 * context; the other args use plain getters.
 */
package com.bravotec.paplib.filter.color;

import app.render2.GlResources;
import app.render2.UniformProgram;

import com.bravotec.paplib.filter.EvalContext;
import com.bravotec.paplib.filter.Filter;
import com.bravotec.paplib.filter.ImagePerPixelTransformGL;
import com.bravotec.paplib.filter.ImageTransformGL;
import com.bravotec.paplib.filter.ImageTransformGLKt;
import com.bravotec.paplib.filter.Value;

import filterutil.EvalArgs;

import java.util.HashMap;

public final class ColorOffsetGL extends ImagePerPixelTransformGL {
    public static final Companion Companion = new Companion();
    private static final String TAG = ColorOffsetGL.class.toString();
    public static final int $stable = 0;

    private static long uid = GlResources.nextId();

    @Override
    public void completeProgram(UniformProgram program, HashMap<String, Value> args, float f, float f2, EvalContext evalContext) {
        // Falls back to 100 when unset, although the factory always stores vignetting from its f
        // parameter.
        program.addUniformValue("u_Dampening", 21, EvalArgs.getFloatInContext(evalContext, "evalContext", "vignetting", args, 100.0f));
        program.addUniformValue("u_Blur", 21, getFloat("blur", args, 100.0f));
        // Both colors share the same fallback int, so an unset color2 matches an unset color1.
        program.addUniformValue("u_Color1", 24, ImageTransformGLKt.colorToFloat4(getInt("color1", args, -7829368)));
        program.addUniformValue("u_Color2", 24, ImageTransformGLKt.colorToFloat4(getInt("color2", args, -7829368)));
        // Layer 1 falls back to position 0, 0 and scale 1 when its args are absent.
        float f3 = getFloat("x1", args, 0.0f);
        float f4 = getFloat("y1", args, 0.0f);
        float f5 = getFloat("scale1", args, 1.0f);
        ImageTransformGL.Companion companion = ImageTransformGL.Companion;
        // The transform is inverted before upload, so u_ModelTransform1 holds the inverse of the
        // placement that x1, y1 and scale1 describe.
        program.addUniformValue("u_ModelTransform1", 33, companion.inverse(companion.getTransform(f3, f4, f5, 0.0f)).getArray());
        // Repeats the layer 1 steps inline for x2, y2 and scale2, with the same fallbacks and
        // inversion.
        program.addUniformValue("u_ModelTransform2", 33, companion.inverse(companion.getTransform(getFloat("x2", args, 0.0f), getFloat("y2", args, 0.0f), getFloat("scale2", args, 1.0f), 0.0f)).getArray());
    }

    @Override
    public Filter copy() {
        // Fresh instance of this class passed through copyChildren, keeping this type and its
        // program.
        Filter colorOffsetGL = new ColorOffsetGL();
        copyChildren(colorOffsetGL);
        return colorOffsetGL;
    }

    @Override
    public String getName() {
        return "color_offset_gl";
    }

    @Override
    public String getProgramFileName() {
        return "glitch_rgb_2color_offset";
    }

    @Override
    public long getProgramUid(HashMap<String, Value> hashMap) {
        return uid;
    }

    public static final Filter create(Filter filter, float f, int i, int i2, float f2, float f3, float f4, float f5, float f6, float f7) {
        return Companion.create(filter, f, i, i2, f2, f3, f4, f5, f6, f7);
    }

    public static final class Companion {

        /**
         * Parameter order: f is vignetting, i and i2 are color1 and color2, f2 to f4 are x1, y1
         * and scale1, and f5 to f7 are x2, y2 and scale2. Blur is fixed at 0 and is not a
         * parameter.
         */
        public final Filter create(Filter filter, float f, int i, int i2, float f2, float f3, float f4, float f5, float f6, float f7) {
            Filter colorOffsetGL = new ColorOffsetGL();
            colorOffsetGL.setArg("source", filter);
            colorOffsetGL.setArg("blur", Double.valueOf(0.0d));
            colorOffsetGL.setArg("vignetting", Float.valueOf(f));
            colorOffsetGL.setArg("x1", Float.valueOf(f2));
            colorOffsetGL.setArg("y1", Float.valueOf(f3));
            colorOffsetGL.setArg("scale1", Float.valueOf(f4));
            colorOffsetGL.setArg("color1", Integer.valueOf(i));
            colorOffsetGL.setArg("x2", Float.valueOf(f5));
            colorOffsetGL.setArg("y2", Float.valueOf(f6));
            colorOffsetGL.setArg("scale2", Float.valueOf(f7));
            colorOffsetGL.setArg("color2", Integer.valueOf(i2));
            return colorOffsetGL;
        }

        public final String getTAG() {
            return ColorOffsetGL.TAG;
        }

        public final long getUid$paplib_release() {
            return ColorOffsetGL.uid;
        }

        public final void setUid$paplib_release(long j) {
            // Writes the static id shared by all instances.
            ColorOffsetGL.uid = j;
        }

        private Companion() {
        }
    }

    @Override
    public boolean isIntensityBlendable() {
        return true;
    }
}
