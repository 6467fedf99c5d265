/*
 * Builds a GL rectangular tiling filter for the shader program mirror_recttiles. It fills a
 * GLFrameBufferWorker.DefaultProgram rather than a UniformProgram. The short Companion.create sets
 * identity defaults plus intensity, distortion and model scale; the long overload starts from it
 * and overwrites model position, view angle, color bleed and perspective. completeProgram derives
 * a cotangent of perspective and an exponential sub aspect ratio, then adds five uniforms.
 * supplyInverseModelTransform answers true, and one program uid per class comes from
 * GLUtilities.generateUid.
 */
package com.bravotec.paplib.filter.mirror;


import com.bravotec.paplib.filter.Constant;
import com.bravotec.paplib.filter.EvalContext;
import com.bravotec.paplib.filter.Filter;
import com.bravotec.paplib.filter.ImageGeomTransformGL;
import com.bravotec.paplib.filter.Value;

import com.bravotec.util.GLFrameBufferWorker;
import com.bravotec.util.GLUtilities;

import java.util.HashMap;


public final class RectTilesGL extends ImageGeomTransformGL {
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
        // The class has no instance fields, so copy builds a fresh instance and passes it to the
        // inherited copyChildren.
        RectTilesGL result = new RectTilesGL();
        copyChildren(result);
        return result;
    }

    @Override
    public void completeProgram(GLFrameBufferWorker.DefaultProgram program, HashMap<String, Value> evaluatedFilterArgs, float sourceAspectRatio, float destAspectRatio, EvalContext evalContext) {
        float perspective = Filter.getFloat("perspective", evaluatedFilterArgs, 0.0f);
        // tan(π/2 − p) equals cot(p). For example, p = π/4 gives about 1.0, and the default p = 0
        // gives tan(π/2) in double, about 1.6e16, cast to a very large float.
        float cotanPerspective = (float) Math.tan(1.5707963267948966d - perspective);
        float distortion = Filter.getFloat("distortion", evaluatedFilterArgs, 0.0f);
        float subAspectRatio = Filter.getFloat("sub_aspect_ratio", evaluatedFilterArgs, 0.0f);
        // intensity and lowres_color_bleed share the same fallback, getDefaultIntensity(), when
        // absent from the evaluated arguments.
        float intensity = Filter.getFloat("intensity", evaluatedFilterArgs, getDefaultIntensity());
        float lowResColorBleed = Filter.getFloat("lowres_color_bleed", evaluatedFilterArgs, getDefaultIntensity());
        // Exponential map of the sub_aspect_ratio argument: 0 gives 1.0, 10 gives about 1.344 and
        // −10 about 0.744. Equal steps up and down therefore scale by reciprocal factors, and the
        // result stays above zero for any finite input.
        float actualSubAspectRatio = (float) Math.pow(1.03d, subAspectRatio);
        program.add("u_Distortion", 21, distortion);
        program.add("u_Perspective", 21, cotanPerspective);
        program.add("u_SubAspectRatio", 21, actualSubAspectRatio);
        program.add("u_Intensity", 21, intensity);
        program.add("u_LowResColorBleed", 21, lowResColorBleed);
    }

    @Override
    public String getProgramFileName() {
        return "mirror_recttiles";
    }

    @Override
    public long getProgramUid(HashMap<String, Value> evaluatedFilterArgs) {
        return uid;
    }

    @Override
    public String getName() {
        return "recttiles_gl";
    }

    public static final class Companion {
        private Companion() {
        }

        public final long getUid$paplib_release() {
            return RectTilesGL.uid;
        }

        public final void setUid$paplib_release(long uid) {
            RectTilesGL.uid = uid;
        }

        public final String getTAG() {
            return RectTilesGL.TAG;
        }

        /**
         * Sets the source, identity view and texture transforms (offsets and angles 0, scales 1),
         * model_scale, intensity and distortion from the caller, and sub_aspect_ratio and
         * lowres_color_bleed at 0. A sub_aspect_ratio of 0 maps to 1.0 in completeProgram.
         */
        public final Filter create(Filter source, float intensity, float distortion, float modelScale) {
            Filter filter = new RectTilesGL();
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
            return filter;
        }

        /**
         * Builds on the short overload, passing modelScale, intensity and distortion through to
         * it. It then writes the caller's model_x, model_y, view_angle, lowres_color_bleed and
         * perspective over the defaults that overload set.
         */
        public final Filter create(Filter source, float modelX, float modelY, float modelScale, float intensity, float distortion, float lowResColorBleed, float viewAngle, float perspective) {
            Filter filter = create(source, intensity, distortion, modelScale);
            filter.setArg("perspective", new Constant(Float.valueOf(perspective)));
            filter.setArg("model_x", Float.valueOf(modelX));
            filter.setArg("model_y", modelY);
            filter.setArg("view_angle", viewAngle);
            filter.setArg("lowres_color_bleed", lowResColorBleed);
            filter.setArg("perspective", perspective);
            return filter;
        }
    }

    static {
        TAG = RectTilesGL.class.toString();
        // Runs once when the class loads, giving the class a single id from GLUtilities.
        uid = GLUtilities.generateUid();
    }

    /**
     * Static shortcut that forwards to the short Companion.create.
     */
    public static final Filter create(Filter filter, float intensity, float distortion, float modelScale) {
        return Companion.create(filter, intensity, distortion, modelScale);
    }

    /**
     * Static shortcut that forwards every argument, in the same order, to the long
     * Companion.create.
     */
    public static final Filter create(Filter filter, float modelX, float modelY, float modelScale, float intensity, float distortion, float lowResColorBleed, float viewAngle, float perspective) {
        return Companion.create(filter, modelX, modelY, modelScale, intensity, distortion, lowResColorBleed, viewAngle, perspective);
    }
}
