/*
 * Configures a color-dispersion shader that takes part in the geometric model transform and sends
 * intensity, hardness and dispersion as uniforms. create puts the source and a model transform
 * into a new instance's args: offset 0,0 and a scale given by the caller, alongside the three
 * effect values. completeProgram reads them back by key. The filter asks for the inverse model
 * transform and uses one static program uid for any args.
 */
package com.bravotec.paplib.filter.color;

import com.bravotec.paplib.filter.EvalContext;
import com.bravotec.paplib.filter.Filter;
import com.bravotec.paplib.filter.ImageGeomTransformGL;
import com.bravotec.paplib.filter.Value;

import app.render2.UniformProgram;
import app.render2.GlResources;
import util.EvalArgs;

import java.util.HashMap;

public final class ColorDispersion2GL extends ImageGeomTransformGL {

    public static final Companion Companion = new Companion();
    private static final String TAG = ColorDispersion2GL.class.toString();
    private static long uid = GlResources.nextId();

    @Override
    public void completeProgram(UniformProgram program, HashMap<String, Value> args, float pw, float ph, EvalContext evalContext) {
        // intensity is read through EvalArgs.getEvalFloat with the eval context and defaults to 0,
        // as hardness does; dispersion defaults to 30 when absent.
        float intensity = EvalArgs.getEvalFloat(evalContext, "evalContext", "intensity", args, 0f);
        program.addUniformValue("u_Intensity", 21, intensity);

        float hardness = Filter.getFloat("hardness", args, 0f);
        // The hardness arg feeds the u_Dampening uniform unchanged, despite the different names.
        program.addUniformValue("u_Dampening", 21, hardness);

        float dispersion = Filter.getFloat("dispersion", args, 30.0f);
        program.addUniformValue("u_Dispersion", 21, dispersion);
    }

    @Override
    public Filter copy() {
        Filter dest = new ColorDispersion2GL();
        copyChildren(dest);
        return dest;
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
    public String getName() {
        return "color_dispersion2_gl";
    }

    @Override
    public String getProgramFileName() {
        return "color_dispersion2";
    }

    /**
     * Parameters come in the order intensity, dispersion, hardness, mscale, which differs from the
     * order in which completeProgram sets the uniforms.
     */
    public static final Filter create(Filter filter, float intensity, float dispersion, float hardness, float mscale) {
        return Companion.create(filter, intensity, dispersion, hardness, mscale);
    }

    public static final class Companion {
        private Companion() {
        }

        public final String getTAG() {
            return ColorDispersion2GL.TAG;
        }

        public final long getUid$paplib_release() {
            return ColorDispersion2GL.uid;
        }

        public final void setUid$paplib_release(long j) {
            ColorDispersion2GL.uid = j;
        }

        public final Filter create(Filter filter, float intensity, float dispersion, float hardness, float mscale) {
            Filter dest = new ColorDispersion2GL();
            dest.setArg("source", filter);
            dest.setArg("model_x", Float.valueOf(0f));
            dest.setArg("model_y", Float.valueOf(0f));
            // mscale becomes model_scale while model_x and model_y are fixed at 0, all stored as
            // plain Float rather than Constant.
            dest.setArg("model_scale", Float.valueOf(mscale));
            dest.setArg("intensity", Float.valueOf(intensity));
            dest.setArg("dispersion", Float.valueOf(dispersion));
            dest.setArg("hardness", Float.valueOf(hardness));
            return dest;
        }
    }

    @Override
    public long getProgramUid(HashMap<String, Value> args) {
        return uid;
    }
}
