/*
 * Sets up a GPU filter that runs the "glitch_oscilloscope" shader program over a source filter.
 * completeProgram evaluates intensity and copies plain float arguments for blur, step length,
 * phase, tone, vignetting, scanlines and line thickness into uniforms, followed by two colours.
 * create turns the caller's colours, intensity and radius into stored arguments. The class reports
 * true for supplyInverseModelTransform and shares one static program id across all instances.
 */
package com.bravotec.paplib.filter.glitch;

import android.graphics.Color;

import com.bravotec.paplib.filter.EvalContext;
import com.bravotec.paplib.filter.Filter;
import com.bravotec.paplib.filter.ImageGeomTransformGL;
import com.bravotec.paplib.filter.ImageTransformGLKt;
import com.bravotec.paplib.filter.Value;

import app.render2.GlResources;
import app.render2.UniformProgram;

import util.EvalArgs;

import java.util.HashMap;

public final class Oscilloscope extends ImageGeomTransformGL {

    public static final Companion Companion = new Companion();
    /**
     * Read by getProgramUid for every instance, whatever the arguments.
     */
    private static long uid = GlResources.nextId();
    private static final String TAG = Oscilloscope.class.toString();

    @Override
    public String getName() {
        return "glitch_oscilloscope";
    }

    @Override
    public boolean supplyInverseModelTransform() {
        return true;
    }

    @Override
    public boolean isIntensityBlendable() {
        return true;
    }

    @Override
    public Filter copy() {
        // The new instance passes through copyChildren before it is returned.
        Oscilloscope dc_sine = new Oscilloscope();
        copyChildren(dc_sine);
        return dc_sine;
    }

    @Override
    public String getProgramFileName() {
        return "glitch_oscilloscope";
    }

    @Override
    public long getProgramUid(HashMap<String, Value> args) {
        return uid;
    }

    @Override
    public void completeProgram(
        UniformProgram program, HashMap<String, Value> args, float width, float height,
        EvalContext evalContext
    ) {
        // set uniforms (type codes: 21 float, 24 vec4)
        program.addUniformValue("u_Intensity", 21, EvalArgs.evalFloat(evalContext, "evalContext", "intensity", args, 20f));
        // Apart from intensity, these uniforms are read with Filter.getFloat and are not evaluated
        // against the context.
        program.addUniformValue("u_Smoothing", 21, Filter.getFloat("blur", args, 0f));
        // The "length" argument feeds u_Step; a missing value gives 1, which matches what create
        // stores.
        program.addUniformValue("u_Step", 21, Filter.getFloat("length", args, 1f));
        program.addUniformValue("u_Phase", 21, Filter.getFloat("phase", args, 1f));
        program.addUniformValue("u_Brightness", 21, Filter.getFloat("brightness", args, 0f));
        program.addUniformValue("u_Contrast", 21, Filter.getFloat("contrast", args, 0f));
        program.addUniformValue("u_Vignetting", 21, Filter.getFloat("vignetting", args, 0f));
        program.addUniformValue("u_Scanlines", 21, Filter.getFloat("scanlines", args, 0f));
        // Thickness defaults to 10 here, but create always stores the caller's radius under this
        // key.
        program.addUniformValue("u_Thickness", 21, Filter.getFloat("thickness", args, 10f));
        // set colors
        int color1 = Filter.getInt("color1", args, Color.BLACK);
        // Falls back to a black first colour and a white second colour when they are absent.
        int color2 = Filter.getInt("color2", args, Color.WHITE);
        program.addUniformValue("u_Color1", 24, ImageTransformGLKt.colorToFloat4(color1));
        program.addUniformValue("u_Color2", 24, ImageTransformGLKt.colorToFloat4(color2));
    }

    /**
     * The radius parameter becomes the "thickness" argument.
     */
    public static final Filter create(Filter filter, int color1, int color2, float intensity, float radius) {
        return Companion.create(filter, color1, color2, intensity, radius);
    }

    public static final class Companion {

        private Companion() {}

        public final Filter create(
            Filter filter,
            int color1,
            int color2,
            float intensity,
            float radius
        ) {
            // Stores the caller's colours, intensity and radius, with length 1 and zero phase,
            // tone, vignetting, scanlines and rotation.
            Filter filter2 = new Oscilloscope();
            filter2.setArg("source", filter);
            filter2.setArg("intensity", intensity);
            filter2.setArg("color1", color1);
            filter2.setArg("color2", color2);
            filter2.setArg("smoothing", 0.0f);
            filter2.setArg("thickness", radius);
            filter2.setArg("length", 1f);
            filter2.setArg("model_angle", 0.0f);
            filter2.setArg("phase", 0.0f);
            filter2.setArg("vignetting", 0.0f);
            filter2.setArg("brightness", 0.0f);
            filter2.setArg("contrast", 0.0f);
            filter2.setArg("scanlines", 0.0f);
            // Runs only once every argument is in place.
            filter2.initLocusFields();
            return filter2;
        }

        public final String getTAG() {
            return TAG;
        }

        public final long getUid$paplib_release() {
            return uid;
        }

        public final void setUid$paplib_release(long l) {
            uid = l;
        }
    }
}
