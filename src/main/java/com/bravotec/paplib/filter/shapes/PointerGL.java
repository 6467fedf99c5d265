/*
 * GL shape filter, named "shape_pointer", that drives the shader program of the same name.
 * Companion.create seeds the arguments from the class defaults. completeProgram maps them to
 * uniforms, turning the "radius" slider into an exponential end scale and rounding "count" to a
 * non-negative integer. The program id is allocated once when the class loads and shared by all
 * instances. Unlike the other GL shapes, this one returns false from doInverseModelTransform.
 */
package com.bravotec.paplib.filter.shapes;

import eval.EvalArgs;

import com.bravotec.paplib.filter.EvalContext;
import com.bravotec.paplib.filter.Filter;
import com.bravotec.paplib.filter.ImageGeomTransformGL;
import com.bravotec.paplib.filter.ImageTransformGLKt;
import com.bravotec.paplib.filter.Value;

import app.render2.GlResources;
import app.render2.UniformProgram;

import java.util.HashMap;

public final class PointerGL extends ImageGeomTransformGL {
    private static final String TAG;
    private static long uid;

    public static final PointerGL.Companion Companion = new PointerGL.Companion();
    public static final float DEFAULT_SCALE = 0.6F;
    /**
     * The default model angle, used as model_angle in create.
     */
    public static final float DEFAULT_ANGLE = -0.6F;
    public static final int DEFAULT_MODE = 108;
    public static final float DEFAULT_THICKNESS = 25.0F;
    public static final float DEFAULT_GLOW = 0.0F;
    /**
     * A slider value, not a scale. endScaleFromSlider maps it to about 0.47.
     */
    public static final float DEFAULT_END_SCALE = 25.0F;
    public static final float DEFAULT_NUMBER = 1.0F;
    /**
     * -1 is 0xFFFFFFFF, opaque white.
     */
    public static final int DEFAULT_LINE = -1;

    public String getName() {
        return "shape_pointer";
    }

    public String getProgramFileName() {
        return "shape_pointer";
    }

    public long getProgramUid(HashMap<String, Value> args) {
        return uid;
    }

    public void completeProgram(UniformProgram program, HashMap<String, Value> args, float _x, float _y, EvalContext evalContext) {
        // The literal 108 matches DEFAULT_MODE.
        program.addUniformValue("u_Mode", 10, EvalArgs.getInt(evalContext, "evalContext", "mode", args, 108));
        program.addUniformValue("u_Thickness", 21, EvalArgs.getScaledFloat("thickness", args, DEFAULT_THICKNESS, 0.01F));
        program.addUniformValue("u_Glow", 21, EvalArgs.getScaledFloat("glow", args, DEFAULT_GLOW, 0.01F));
        // The "radius" argument holds the end-scale slider value, defaulting to 25.
        float radius = getFloat("radius", args, DEFAULT_END_SCALE);
        program.addUniformValue("u_EndScale", 21, PointerGL.Companion.endScaleFromSlider(radius));
        // Math.round on a float rounds half up, then negatives clamp to zero: 2.5 gives 3 and -2
        // gives 0.
        program.addUniformValue("u_Number", 10, Math.max(0, Math.round(getFloat("count", args, DEFAULT_NUMBER))));
        program.addUniformValue("u_Color1", 24, ImageTransformGLKt.colorToFloat4(getInt("color1", args, DEFAULT_LINE)));
    }

    public Filter copy() {
        PointerGL f = new PointerGL();
        copyChildren(f);
        return f;
    }

    public static final Filter create(Filter child) {
        return Companion.create(child);
    }

    /**
     * Static bridge to the companion's conversion.
     */
    public static final float endScaleFromSlider(float sliderValue) {
        return Companion.endScaleFromSlider(sliderValue);
    }

    public boolean isIntensityBlendable() {
        return true;
    }

    /**
     * The base class receives false here, where the other GL shapes in this package return true.
     */
    public boolean doInverseModelTransform() {
        return false;
    }

    static {
        String name = PointerGL.class.toString();
        TAG = name;
        // Allocated once when the class loads.
        uid = GlResources.nextId();
    }

    public static final class Companion {
        public final String getTAG() {
            return PointerGL.TAG;
        }

        public final long getUid$paplib_release() {
            return PointerGL.uid;
        }

        public final void setUid$paplib_release(long v) {
            PointerGL.uid = v;
        }

        /**
         * Exponential mapping, 0.1 * 500^(slider/100). A slider of 0 gives 0.1, 25 gives about
         * 0.47, 50 about 2.24 and 100 gives 50. Values above 100 keep growing.
         */
        public final float endScaleFromSlider(float sliderValue) {
            double exponent = sliderValue / 100.0F;
            return (float) (Math.pow(500.0, exponent) * 0.1);
        }

        public final Filter create(Filter child) {
            Filter f = new PointerGL();
            f.setArg("source", child);
            f.setArg("model_x", 0.0F);
            f.setArg("model_y", 0.0F);
            f.setArg("model_angle", PointerGL.DEFAULT_ANGLE);
            f.setArg("model_scale", PointerGL.DEFAULT_SCALE);
            f.setArg("mode", PointerGL.DEFAULT_MODE);
            f.setArg("thickness", PointerGL.DEFAULT_THICKNESS);
            f.setArg("glow", PointerGL.DEFAULT_GLOW);
            f.setArg("radius", PointerGL.DEFAULT_END_SCALE);
            // count is stored as a float (1.0), which is why completeProgram reads it with
            // getFloat and rounds it.
            f.setArg("count", PointerGL.DEFAULT_NUMBER);
            f.setArg("color1", PointerGL.DEFAULT_LINE);
            return f;
        }

        private Companion() {
        }
    }
}
