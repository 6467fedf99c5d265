/*
 * Configures a GPU filter named mandelbrot_gl that draws with the shader program
 * fractal_mandelbrot. Its create methods write a full default argument set, including offset and
 * transition. completeProgram reads these back with fallbacks and clamps count to 0..10000. It
 * uploads uniforms much as KIFS does, but fixes u_Count at 3 and adds a tangent-derived
 * u_Perspective instead of color and thickness. One static uid from GlResources.nextId(), assigned
 * at class initialization, is the program id of every instance.
 */
package com.bravotec.paplib.filter.fractal;

import util.EvalArgs;

import com.bravotec.paplib.filter.EvalContext;
import com.bravotec.paplib.filter.Filter;
import com.bravotec.paplib.filter.ImageGeomTransformGL;
import com.bravotec.paplib.filter.Value;

import app.render2.UniformProgram;
import app.render2.GlResources;

import java.util.HashMap;

public final class MandelbrotGL extends ImageGeomTransformGL {
    public static final int $stable;
    public static final Companion Companion;
    private static final String TAG;
    private static long uid;

    @Override
    public void completeProgram(UniformProgram program, HashMap<String, Value> args, float modelScale, float displayScale, EvalContext evalContext) {
        float offsetX = Filter.getFloat("offset_x", args, 0.0f);
        float offsetY = Filter.getFloat("offset_y", args, 0.0f);
        // Clamped to 0..10000: 12000 becomes 10000, a negative count becomes 0, and an absent one
        // gives 2.
        int count = Math.min(10000, Math.max(0, Filter.getInt("count", args, 2)));
        float intensity = Filter.getFloat("intensity", args, 0.0f);
        float power = Filter.getFloat("POWER", args, 2.0f);
        float offset = Filter.getFloat("offset", args, 0.0f);
        float transition = Filter.getFloat("transition", args, 0.0f);
        // tan(pi/2 - a) is the cotangent of the perspective angle
        double perspective = 1.5707963267948966d - Filter.getFloat("perspective", args, 0.0f);
        // offset goes out as the scalar u_Offset1d, while offset_x and offset_y travel together as
        // the two-element u_Offset.
        program.addUniformValue("u_Offset1d", 21, offset);
        // u_Count is a constant 3; only u_Iterations follows the count argument.
        program.addUniformValue("u_Count", 10, 3);
        program.addUniformValue("u_Iterations", 10, count);
        program.addUniformValue("u_Intensity", 21, intensity);
        program.addUniformValue("u_Offset", 22, new float[]{offsetX, offsetY});
        // Same pairing as KIFS: evalArg gets power with the name u_Power and the transition, and
        // its result is uploaded as u_Julianess.
        program.addUniformValue("u_Julianess", 21, EvalArgs.evalArg(power, program, "u_Power", 21, transition));
        // Perspective pi/4 (about 0.7854) gives tan(0.7854) = 1, while the default 0 gives
        // tan(Math.PI/2), about 1.633e16.
        program.addUniformValue("u_Perspective", 21, (float) Math.tan(perspective));
    }

    @Override
    public Filter copy() {
        // A new instance plus copyChildren's transfer, sharing the class-wide uid.
        Filter out = new MandelbrotGL();
        copyChildren(out);
        return out;
    }

    @Override
    public String getName() {
        return "mandelbrot_gl";
    }

    @Override
    public String getProgramFileName() {
        // Differs from getName's "mandelbrot_gl", so the two strings change independently.
        return "fractal_mandelbrot";
    }

    @Override
    public long getProgramUid(HashMap<String, Value> args) {
        return uid;
    }

    @Override
    public boolean isGeometricallyLinked(String argScale, String argPosition) {
        return super.isGeometricallyLinked(argScale, argPosition) || ("model_scale".equals(argScale) && ("offset_x".equals(argPosition) || "offset_y".equals(argPosition)));
    }

    /**
     * Passes all nine parameters through to the companion's full create.
     */
    public static final Filter create(Filter source, int threshold, int count, float model_scale, float model_x, float model_y, float power, float offset,
            float transition) {
        return Companion.create(source, threshold, count, model_scale, model_x, model_y, power, offset, transition);
    }

    @Override
    public boolean isIntensityBlendable() {
        return true;
    }

    static {
        Companion companion = new Companion();
        Companion = companion;
        // Assigned after the companion is constructed, before any instance can read it.
        uid = GlResources.nextId();
        // TAG becomes "class com.bravotec.paplib.filter.fractal.MandelbrotGL".
        String obj = MandelbrotGL.class.toString();
        TAG = obj;
        $stable = 0;
    }

    public static final class Companion {
        private Companion() {
        }

        public final String getTAG() {
            return MandelbrotGL.TAG;
        }

        public final long getUid$paplib_release() {
            return MandelbrotGL.uid;
        }

        public final void setUid$paplib_release(long j) {
            // Replaces the program id of all instances at once because uid is static.
            MandelbrotGL.uid = j;
        }

        /**
         * Short form with model position 0,0, power 2, offset 0 and transition 0, matching
         * completeProgram's fallbacks for those keys.
         */
        public final Filter create(Filter source, int threshold, int count, float model_scale) {
            return create(source, threshold, count, model_scale, 0.0f, 0.0f, 2.0f, 0.0f, 0.0f);
        }

        /**
         * The count parameter is what gets stored as "count". Intensity starts at 0 and tex_scale
         * at 2 as in KIFS, and perspective and aspect_ratio are written too.
         */
        public final Filter create(Filter source, int threshold, int count, float model_scale, float model_x, float model_y, float power, float offset, float transition) {
            Filter first = new MandelbrotGL();
            first.setArg("source", source);
            first.setArg("count", Integer.valueOf(count));
            first.setArg("intensity", Float.valueOf(0.0f));
            first.setArg("POWER", Float.valueOf(power));
            first.setArg("offset", Float.valueOf(offset));
            first.setArg("transition", Float.valueOf(transition));
            first.setArg("model_x", Float.valueOf(model_x));
            first.setArg("model_y", Float.valueOf(model_y));
            first.setArg("model_angle", Float.valueOf(0.0f));
            first.setArg("model_scale", Float.valueOf(model_scale));
            first.setArg("view_x", Float.valueOf(0.0f));
            first.setArg("view_y", Float.valueOf(0.0f));
            first.setArg("view_angle", Float.valueOf(0.0f));
            first.setArg("view_scale", Float.valueOf(1.0f));
            first.setArg("tex_x", Float.valueOf(0.0f));
            first.setArg("tex_y", Float.valueOf(0.0f));
            first.setArg("tex_angle", Float.valueOf(0.0f));
            first.setArg("tex_scale", Float.valueOf(2.0f));
            first.setArg("offset_x", Float.valueOf(0.0f));
            first.setArg("offset_y", Float.valueOf(0.0f));
            first.setArg("perspective", Float.valueOf(0.0f));
            first.setArg("aspect_ratio", Float.valueOf(1.0f));
            return first;
        }
    }
}
