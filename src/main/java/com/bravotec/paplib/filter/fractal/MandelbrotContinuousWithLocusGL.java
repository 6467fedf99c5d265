/*
 * Configures a GPU filter named mandelbrot_continuous_with_locus_gl that draws with the shader
 * program fractal_mandelbrot_continuous_locus. completeProgram uploads the same uniforms, by the
 * same rules, as MandelbrotContinuousGL. The differences are the shader file, a single
 * three-argument create, and a call to initLocusFields on the new filter after its arguments are
 * written. Every instance reports one static uid as its program id. That uid is drawn from
 * GlResources.nextId() when the class initializes.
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

public final class MandelbrotContinuousWithLocusGL extends ImageGeomTransformGL {
    public static final int $stable;
    public static final Companion Companion;
    private static final String TAG;
    private static long uid;

    @Override
    public void completeProgram(UniformProgram program, HashMap<String, Value> args, float modelScale, float displayScale, EvalContext evalContext) {
        float offsetX = Filter.getFloat("offset_x", args, 0.0f);
        float offsetY = Filter.getFloat("offset_y", args, 0.0f);
        // Clamped to 0..1000: a threshold of 1200 passed to create reaches the shader as 1000.
        int count = Math.min(1000, Math.max(0, Filter.getInt("count", args, 2)));
        float intensity = Filter.getFloat("intensity", args, 0.0f);
        float power = Filter.getFloat("POWER", args, 2.0f);
        float transition = Filter.getFloat("transition", args, 0.0f);
        // tan(pi/2 - a) is the cotangent of the perspective angle
        double perspective = 1.5707963267948966d - Filter.getFloat("perspective", args, 0.0f);
        program.addUniformValue("u_Offset", 22, new float[]{offsetX, offsetY});
        // Fixed at 3; the clamped count is sent as u_Iterations instead.
        program.addUniformValue("u_Count", 10, 3);
        program.addUniformValue("u_Iterations", 10, count);
        // The result of evalArg, given intensity, the name u_Intensity and the power, becomes
        // u_Power.
        program.addUniformValue("u_Power", 21, EvalArgs.evalArg(intensity, program, "u_Intensity", 21, power));
        // transition is sent unchanged, 0 when the key is missing; create writes 0.
        program.addUniformValue("u_Julianess", 21, transition);
        // Perspective 0 leaves the angle at Math.PI/2, whose tangent is about 1.633e16, so the
        // uniform holds a very large finite value. Perspective pi/4 gives 1.
        program.addUniformValue("u_Perspective", 21, (float) Math.tan(perspective));
    }

    @Override
    public Filter copy() {
        // Fresh instance plus copyChildren's transfer; the copy's program id is the same static
        // uid.
        Filter out = new MandelbrotContinuousWithLocusGL();
        copyChildren(out);
        return out;
    }

    @Override
    public String getName() {
        return "mandelbrot_continuous_with_locus_gl";
    }

    @Override
    public String getProgramFileName() {
        // The shader file name differs from getName's result.
        return "fractal_mandelbrot_continuous_locus";
    }

    @Override
    public long getProgramUid(HashMap<String, Value> args) {
        // args are ignored, so all instances share one program id.
        return uid;
    }

    @Override
    public boolean isGeometricallyLinked(String argScale, String argPosition) {
        // True when the base class links the pair, or for model_scale paired with offset_x or
        // offset_y.
        return super.isGeometricallyLinked(argScale, argPosition) || ("model_scale".equals(argScale) && ("offset_x".equals(argPosition) || "offset_y".equals(argPosition)));
    }

    /**
     * The only static factory here, so power, transition and model position always come out as 2,
     * 0 and 0,0.
     */
    public static final Filter create(Filter source, int threshold, float model_scale) {
        return Companion.create(source, threshold, model_scale);
    }

    static {
        Companion companion = new Companion();
        Companion = companion;
        // uid is set after the companion is created and before any instance asks for it.
        uid = GlResources.nextId();
        // Yields "class com.bravotec.paplib.filter.fractal.MandelbrotContinuousWithLocusGL".
        String obj = MandelbrotContinuousWithLocusGL.class.toString();
        TAG = obj;
        $stable = 0;
    }

    public static final class Companion {
        private Companion() {
        }

        public final String getTAG() {
            return MandelbrotContinuousWithLocusGL.TAG;
        }

        public final long getUid$paplib_release() {
            return MandelbrotContinuousWithLocusGL.uid;
        }

        public final void setUid$paplib_release(long j) {
            // Rewrites the id that getProgramUid returns for every instance.
            MandelbrotContinuousWithLocusGL.uid = j;
        }

        /**
         * Writes the same defaults as MandelbrotContinuousGL's short create but no aspect_ratio,
         * then calls initLocusFields as the last step on the filter it returns.
         */
        public final Filter create(Filter source, int threshold, float model_scale) {
            Filter first = new MandelbrotContinuousWithLocusGL();
            first.setArg("source", source);
            first.setArg("count", Integer.valueOf(threshold));
            first.setArg("intensity", Float.valueOf(0.0f));
            first.setArg("POWER", Float.valueOf(2.0f));
            first.setArg("transition", Float.valueOf(0.0f));
            first.setArg("model_x", Float.valueOf(0.0f));
            first.setArg("model_y", Float.valueOf(0.0f));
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
            first.initLocusFields();
            return first;
        }
    }
}
