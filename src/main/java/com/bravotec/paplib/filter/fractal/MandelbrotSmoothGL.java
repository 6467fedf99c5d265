/*
 * Supplies the shader program name, a program id and the uniform values for a GL fractal filter
 * whose program is loaded from "fractal_mandelbrot_smooth". completeProgram reads the filter
 * arguments, clamps the iteration count, and pushes offsets, intensity, power, transition, a
 * perspective slope and two RGBA colours as typed uniforms. The Companion builds an instance with
 * every model, view, texture and colour argument filled in, and gets or sets the static program
 * id. copy creates a fresh instance and hands it to copyChildren.
 */
package com.bravotec.paplib.filter.fractal;

import support.EvalArgs;

import android.graphics.Color;

import com.bravotec.paplib.filter.EvalContext;
import com.bravotec.paplib.filter.Filter;
import com.bravotec.paplib.filter.ImageGeomTransformGL;
import com.bravotec.paplib.filter.ImageTransformGLKt;
import com.bravotec.paplib.filter.Value;

import app.render2.GlResources;
import app.render2.UniformProgram;

import java.util.HashMap;

import static java.lang.Math.PI;
import static java.lang.Math.max;
import static java.lang.Math.min;
import static java.lang.Math.tan;

/** Renders a smooth Mandelbrot fractal with a GL program. */
public final class MandelbrotSmoothGL extends ImageGeomTransformGL {
    public static final Companion Companion = new Companion();
    public String getName() {
        return "mandelbrot_smooth_gl";
    }

    /**
     * Widens the base linkage: model_scale also counts as geometrically linked to offset_x or to
     * offset_y, and any pair the superclass links stays linked.
     */
    public boolean isGeometricallyLinked(String argScale, String argPosition){
        return super.isGeometricallyLinked(argScale, argPosition)
                || ("model_scale".equals(argScale) && ("offset_x".equals(argPosition) || "offset_y".equals(argPosition)));
    }

    public boolean isIntensityBlendable() {
        return true;
    }

    @Override
    public String getProgramFileName() {
        return "fractal_mandelbrot_smooth";
    }

    /**
     * One id is taken from GlResources when the class loads and shared by every instance.
     * getProgramUid ignores its arguments and returns it, so all instances report the same program
     * id whatever their arguments. The Companion's setter can replace it.
     */
    private static long uid = GlResources.nextId();
    public long getProgramUid(HashMap<String, Value> args) {
        return uid;
    }

    public Filter copy() {
        final Filter copy = new MandelbrotSmoothGL();
        copyChildren(copy);
        return copy;
    }

    @Override
    public void completeProgram(UniformProgram prog, HashMap<String, Value> args, float effectiveScale, float effectiveAngle, final EvalContext evalContext) {
        final float offsetX       = Filter.getFloat("offset_x", args, 0);
        final float offsetY       = Filter.getFloat("offset_y", args, 0);
        final int fCount      = Filter.getInt("count", args, 2);
        // Clamps the iteration count to 0..10000, so -5 becomes 0 and 25000 becomes 10000.
        final int count       = min(10000, max(0, fCount));
        final float intensity = Filter.getFloat("intensity", args, 0);
        final float power     = Filter.getFloat("POWER", args, 2);
        final float offset    = Filter.getFloat("offset", args, 0);
        final float transition= Filter.getFloat("transition", args, 0);
        final float perspective=Filter.getFloat("perspective", args, 0);
        // Perspective is an angle in radians taken away from a right angle, and its tangent is
        // sent below. Perspective 0.5 gives tan(1.0708) ≈ 1.83. Perspective 0 gives tan(PI/2),
        // which is a very large finite number because PI/2 is not exact in double.
        double perspectiveAngle = (PI / 2) - perspective;

        // uniform types: 10 = int, 21 = float, 22 = vec2, 24 = vec4
        prog.addUniformValue("u_Offset1d", 21, offset);
        // u_Count is always 3 here, whatever the count argument is; that argument goes to
        // u_Iterations instead.
        prog.addUniformValue("u_Count", 10, 3);
        prog.addUniformValue("u_Iterations", 10, count);
        prog.addUniformValue("u_Intensity", 21, intensity);
        prog.addUniformValue("u_Offset", 22, new float[]{offsetX, offsetY});
        // addUniformAndReturn receives the power, the program, the u_Power name and type, and
        // transition, and the float it returns becomes u_Julianess.
        prog.addUniformValue("u_Julianess", 21, EvalArgs.addUniformAndReturn(power, prog, "u_Power", 21, transition));
        prog.addUniformValue("u_Perspective", 21, (float) tan(perspectiveAngle));

        // Colours are stored as packed ARGB ints and turned into four floats for the vec4
        // uniforms; both defaults have zero alpha.
        float[] color1array = ImageTransformGLKt.colorToFloat4(getInt("color1", args, Color.argb(0,0xFF,0xFF,0xFF)));  // default white
        float[] color2array = ImageTransformGLKt.colorToFloat4(getInt("color2", args, Color.argb(0,0x00,0x00,0x00)));  // default black
        prog.addUniformValue("u_Color1", 24, color1array);
        prog.addUniformValue("u_Color2", 24, color2array);
    }

    /**
     * Singleton/Factory methods.
     */
    public static final class Companion {
        public final String getTAG() {
            return MandelbrotSmoothGL.TAG;
        }

        /**
         * Short overload that forwards with modelX and modelY at 0, power 2, offset 0 and
         * transition 0.
         */
        public Filter create(final Filter source, final int count, final int colorInvert, final float scale) {
            return create(source, count, colorInvert, scale, 0.0f, 0.0f, 2.0f, 0.0f, 0.0f);
        }

        public final long getUid$paplib_release() {
            return uid;
        }

        public final void setUid$paplib_release(long newUid) {
            uid = newUid;
        }

        /**
         * Sets every argument explicitly. Source, power, offset, transition, model position and
         * model scale come from the parameters. Intensity, all angles, the view and texture
         * positions, offset_x, offset_y and perspective are zero. view_scale and aspect_ratio are
         * 1 and tex_scale is 0.2. The two colours match the defaults completeProgram falls back
         * on.
         */
        public final Filter create(final Filter source, final int count, final int colorInvert, final float scale, final float modelX, final float modelY, final float power, final float offset, final float transition) {
            Filter filter = new MandelbrotSmoothGL();
            filter.setArg("source", source);
            filter.setArg("count", Integer.valueOf(colorInvert));
            Float zero = 0.0F;
            filter.setArg("intensity", zero);
            filter.setArg("POWER", power);
            filter.setArg("offset", offset);
            filter.setArg("transition", transition);
            filter.setArg("model_x", modelX);
            filter.setArg("model_y", modelY);
            filter.setArg("model_angle", zero);
            filter.setArg("model_scale", scale);
            filter.setArg("view_x", zero);
            filter.setArg("view_y", zero);
            filter.setArg("view_angle", zero);
            filter.setArg("view_scale", 1.0F);
            filter.setArg("tex_x", zero);
            filter.setArg("tex_y", zero);
            filter.setArg("tex_angle", zero);
            filter.setArg("tex_scale", 0.2F);
            filter.setArg("offset_x", zero);
            filter.setArg("offset_y", zero);
            filter.setArg("perspective", zero);
            filter.setArg("aspect_ratio", 1.0F);
            filter.setArg("color1", Color.argb(0,0xFF,0xFF,0xFF));
            filter.setArg("color2", Color.argb(0,0x00,0x00,0x00));
            return filter;
        }

        private Companion() {
        }
    }
    /**
     * Assigned in the static block below from the class's toString, which is "class " followed by
     * the fully qualified name.
     */
    private static final String TAG;

    /**
     * Static shortcut that delegates to the Companion's nine-argument create.
     */
    public static final Filter create(final Filter source, final int count, final int colorInvert, final float scale, final float modelX, final float modelY, final float power, final float offset, final float transition) {
        return Companion.create(source, count, colorInvert, scale, modelX, modelY, power, offset, transition);
    }

    static {
        String tagName = MandelbrotSmoothGL.class.toString();
        TAG = tagName;
    }
}
