/*
 * Builds the locus variant of the rectangular tiling filter for the shader program
 * mirror_recttiles_locus, using a UniformProgram. Companion.create sets identity defaults plus
 * intensity, distortion and model scale, then calls initLocusFields. completeProgram derives a
 * cotangent of perspective and an exponential sub aspect ratio, and hands these together with
 * distortion, intensity and color bleed to the program under five uniform names.
 * supplyInverseModelTransform answers true, and one program uid per class comes from GlResources.
 */
package com.bravotec.paplib.filter.mirror;

import helpers.EvalArgs;

import com.bravotec.paplib.filter.EvalContext;
import com.bravotec.paplib.filter.Filter;
import com.bravotec.paplib.filter.ImageGeomTransformGL;
import com.bravotec.paplib.filter.Value;

import app.render2.UniformProgram;
import app.render2.GlResources;

import java.util.HashMap;

public final class RectTilesWithLocusGL extends ImageGeomTransformGL {
    public static final int $stable = 0;
    public static final Companion Companion = new Companion();
    private static final String TAG;
    /**
     * Shared by all instances and returned by getProgramUid whatever the arguments;
     * Companion.setUid$paplib_release can replace it for all of them.
     */
    private static long uid;

    /**
     * Answers true for every instance whatever its arguments, overriding the inherited answer.
     */
    @Override
    public boolean supplyInverseModelTransform() {
        return true;
    }

    @Override
    public Filter copy() {
        // No instance fields exist, so copy builds a fresh instance and passes it to the inherited
        // copyChildren.
        RectTilesWithLocusGL result = new RectTilesWithLocusGL();
        copyChildren(result);
        return result;
    }

    @Override
    public void completeProgram(UniformProgram program, HashMap<String, Value> evaluatedFilterArgs, float sourceAspectRatio, float destAspectRatio, EvalContext evalContext) {
        float perspective = Filter.getFloat("perspective", evaluatedFilterArgs, 0.0f);
        // cot(p) via tan(π/2 − p). For example, p = π/4 gives about 1.0, and the default 0 gives
        // about 1.6e16 as a float.
        float cotanPerspective = (float) Math.tan(1.5707963267948966d - perspective);
        float distortion = Filter.getFloat("distortion", evaluatedFilterArgs, 0.0f);
        float subAspectRatio = Filter.getFloat("sub_aspect_ratio", evaluatedFilterArgs, 0.0f);
        float intensity = Filter.getFloat("intensity", evaluatedFilterArgs, getDefaultIntensity());
        float lowResColorBleed = Filter.getFloat("lowres_color_bleed", evaluatedFilterArgs, getDefaultIntensity());
        // For example, sub_aspect_ratio 0 gives 1.0, 10 gives about 1.344 and −10 about 0.744, so
        // the result stays above zero.
        float actualSubAspectRatio = (float) Math.pow(1.03d, subAspectRatio);
        // The calls nest: withUniform receives distortion under the name u_Distortion together
        // with cotanPerspective, and its return value is what gets added as u_Perspective. The
        // next line pairs the sub aspect ratio (u_SubAspectRatio) with intensity (u_Intensity) the
        // same way.
        program.addUniformValue("u_Perspective", 21, EvalArgs.withUniform(distortion, program, "u_Distortion", 21, cotanPerspective));
        program.addUniformValue("u_Intensity", 21, EvalArgs.withUniform(actualSubAspectRatio, program, "u_SubAspectRatio", 21, intensity));
        program.addUniformValue("u_LowResColorBleed", 21, lowResColorBleed);
    }

    @Override
    public String getProgramFileName() {
        return "mirror_recttiles_locus";
    }

    @Override
    public long getProgramUid(HashMap<String, Value> evaluatedFilterArgs) {
        return uid;
    }

    @Override
    public String getName() {
        return "recttiles_with_locus_gl";
    }

    public static final class Companion {
        private Companion() {
        }

        public final long getUid$paplib_release() {
            return RectTilesWithLocusGL.uid;
        }

        public final void setUid$paplib_release(long uid) {
            RectTilesWithLocusGL.uid = uid;
        }

        public final String getTAG() {
            return RectTilesWithLocusGL.TAG;
        }

        /**
         * Offsets and angles default to 0 and scales to 1; intensity, distortion and model_scale
         * come from the caller. sub_aspect_ratio and lowres_color_bleed start at 0.
         * initLocusFields runs after every setArg.
         */
        public final Filter create(Filter source, float intensity, float distortion, float modelScale) {
            Filter filter = new RectTilesWithLocusGL();
            filter.setArg("source", source);
            filter.setArg("perspective", Float.valueOf(0.0f));
            filter.setArg("view_x", Float.valueOf(0.0f));
            filter.setArg("view_y", Float.valueOf(0.0f));
            filter.setArg("view_angle", Float.valueOf(0.0f));
            filter.setArg("view_scale", Float.valueOf(1.0f));
            filter.setArg("model_x", Float.valueOf(0.0f));
            filter.setArg("model_y", Float.valueOf(0.0f));
            filter.setArg("model_angle", Float.valueOf(0.0f));
            filter.setArg("model_scale", Float.valueOf(modelScale));
            filter.setArg("tex_x", Float.valueOf(0.0f));
            filter.setArg("tex_y", Float.valueOf(0.0f));
            filter.setArg("tex_angle", Float.valueOf(0.0f));
            filter.setArg("tex_scale", Float.valueOf(1.0f));
            filter.setArg("intensity", Float.valueOf(intensity));
            filter.setArg("distortion", Float.valueOf(distortion));
            filter.setArg("sub_aspect_ratio", Float.valueOf(0.0f));
            filter.setArg("lowres_color_bleed", Float.valueOf(0.0f));
            filter.initLocusFields();
            return filter;
        }
    }

    static {
        TAG = RectTilesWithLocusGL.class.toString();
        // Runs once when the class loads, giving the class one id from GlResources.
        uid = GlResources.nextId();
    }

    /**
     * Static shortcut that forwards to Companion.create.
     */
    public static final Filter create(Filter filter, float intensity, float distortion, float modelScale) {
        return Companion.create(filter, intensity, distortion, modelScale);
    }
}
