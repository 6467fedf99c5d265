/*
 * Configures a GPU filter named mandelbrot_continuous_gl that draws with the shader program
 * fractal_mandelbrot_continuous. The companion's create writes a default argument map and stores
 * its threshold parameter as count. completeProgram later reads the arguments back, clamps count
 * to 0..1000 and uploads them. It also uploads a perspective value derived through a tangent. One
 * static uid, taken from GlResources.nextId() at class initialization, is the program id of every
 * instance.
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

public final class MandelbrotContinuousGL extends ImageGeomTransformGL {
    public static final int $stable;
    public static final Companion Companion;
    private static final String TAG;
    private static long uid;

    @Override
    public void completeProgram(UniformProgram program, HashMap<String, Value> args, float modelScale, float displayScale, EvalContext evalContext) {
        float offsetX = Filter.getFloat("offset_x", args, 0.0f);
        float offsetY = Filter.getFloat("offset_y", args, 0.0f);
        // Clamped to 0..1000, a tenth of the KIFS and MandelbrotGL cap: 5000 is sent as 1000 and
        // -1 as 0.
        int count = Math.min(1000, Math.max(0, Filter.getInt("count", args, 2)));
        float intensity = Filter.getFloat("intensity", args, 0.0f);
        float power = Filter.getFloat("POWER", args, 2.0f);
        float transition = Filter.getFloat("transition", args, 0.0f);
        // tan(pi/2 - a) is the cotangent of the perspective angle
        double perspective = 1.5707963267948966d - Filter.getFloat("perspective", args, 0.0f);
        program.addUniformValue("u_Offset", 22, new float[]{offsetX, offsetY});
        // u_Count is fixed at 3 whatever the arguments hold; the clamped count goes to
        // u_Iterations.
        program.addUniformValue("u_Count", 10, 3);
        program.addUniformValue("u_Iterations", 10, count);
        // Here evalArg is handed intensity with the uniform name u_Intensity and the power, and
        // its result is uploaded as u_Power. KIFS and MandelbrotGL pair them the other way: they
        // pass power with u_Power and upload the result as u_Julianess.
        program.addUniformValue("u_Power", 21, EvalArgs.evalArg(intensity, program, "u_Intensity", 21, power));
        // transition goes straight to u_Julianess, 0 when absent.
        program.addUniformValue("u_Julianess", 21, transition);
        // With perspective 0 the angle is exactly Math.PI/2 as a double, whose tangent is about
        // 1.633e16 rather than infinite, so the uniform gets a very large finite float.
        // Perspective 0.5 gives tan(1.0708), about 1.83.
        program.addUniformValue("u_Perspective", 21, (float) Math.tan(perspective));
    }

    @Override
    public Filter copy() {
        // A new instance plus whatever copyChildren transfers; getProgramUid on the copy returns
        // the same class-wide uid.
        Filter out = new MandelbrotContinuousGL();
        copyChildren(out);
        return out;
    }

    @Override
    public String getName() {
        return "mandelbrot_continuous_gl";
    }

    @Override
    public String getProgramFileName() {
        // Differs from getName, so the shader file and the registered filter name must be changed
        // separately.
        return "fractal_mandelbrot_continuous";
    }

    @Override
    public long getProgramUid(HashMap<String, Value> args) {
        // The args are not consulted; every instance returns the single static uid.
        return uid;
    }

    @Override
    public boolean isGeometricallyLinked(String argScale, String argPosition) {
        // For example, (model_scale, offset_x) is true here regardless of the base class.
        return super.isGeometricallyLinked(argScale, argPosition) || ("model_scale".equals(argScale) && ("offset_x".equals(argPosition) || "offset_y".equals(argPosition)));
    }

    public static final Filter create(Filter source, int threshold, float model_scale, float model_x, float model_y, float power, float transition) {
        // Forwards to the companion's seven-parameter create.
        return Companion.create(source, threshold, model_scale, model_x, model_y, power, transition);
    }

    @Override
    public boolean isIntensityBlendable() {
        return true;
    }

    static {
        Companion companion = new Companion();
        Companion = companion;
        // uid is assigned after the companion exists and before any instance can request it.
        uid = GlResources.nextId();
        // TAG becomes "class com.bravotec.paplib.filter.fractal.MandelbrotContinuousGL", from
        // Class.toString.
        String obj = MandelbrotContinuousGL.class.toString();
        TAG = obj;
        $stable = 0;
    }

    public static final class Companion {
        private Companion() {
        }

        public final String getTAG() {
            return MandelbrotContinuousGL.TAG;
        }

        public final long getUid$paplib_release() {
            return MandelbrotContinuousGL.uid;
        }

        public final void setUid$paplib_release(long j) {
            // Changes the program id reported by every instance at once, since uid is static.
            MandelbrotContinuousGL.uid = j;
        }

        public final Filter create(Filter source, int threshold, float model_scale) {
            // Short form with model position 0,0, power 2 and transition 0.
            return create(source, threshold, model_scale, 0.0f, 0.0f, 2.0f, 0.0f);
        }

        public final Filter create(Filter source, int threshold, float model_scale, float model_x, float model_y, float power, float transition) {
            // The threshold parameter is stored under "count", and completeProgram later clamps
            // it. No "offset" argument is written; tex_scale starts at 1 rather than 2, and
            // perspective at 0.
            Filter first = new MandelbrotContinuousGL();
            first.setArg("source", source);
            first.setArg("count", Integer.valueOf(threshold));
            first.setArg("intensity", Float.valueOf(0.0f));
            first.setArg("POWER", Float.valueOf(power));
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
            first.setArg("tex_scale", Float.valueOf(1.0f));
            first.setArg("offset_x", Float.valueOf(0.0f));
            first.setArg("offset_y", Float.valueOf(0.0f));
            first.setArg("perspective", Float.valueOf(0.0f));
            first.setArg("aspect_ratio", Float.valueOf(1.0f));
            return first;
        }
    }
}
