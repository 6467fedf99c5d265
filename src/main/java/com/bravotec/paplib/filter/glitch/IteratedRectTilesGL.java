/*
 * Sets up a geometry-transform GPU filter for iterated rectangular tiles. completeProgram turns
 * perspective, distortion, sub-aspect ratio, intensity, color bleed and count into shader
 * uniforms, converting perspective and sub-aspect into derived factors first. It requests the
 * inverse model transform and, unlike the other iterated filters, does not override
 * isIntensityBlendable. The Companion builds the full argument map, including view, model and
 * texture placement keys. The ten-argument factory builds the five-argument filter and then
 * overwrites selected keys. One static uid is the program id for every instance.
 */
package com.bravotec.paplib.filter.glitch;

import com.bravotec.paplib.filter.Constant;
import com.bravotec.paplib.filter.EvalContext;
import com.bravotec.paplib.filter.Filter;
import com.bravotec.paplib.filter.ImageGeomTransformGL;
import com.bravotec.paplib.filter.Value;

import app.render2.UniformProgram;
import app.render2.GlResources;

import java.util.HashMap;

import app.helpers.FilterArgs;

public final class IteratedRectTilesGL extends ImageGeomTransformGL {
    public static final IteratedRectTilesGL.Companion Companion = new IteratedRectTilesGL.Companion();
    private static final String TAG = IteratedRectTilesGL.class.toString();

    @Override
    public String getName() {
        return "glitch_iterated_recttiles";
    }

    @Override
    public String getProgramFileName() {
        return "glitch_iterated_recttiles";
    }

    @Override
    public boolean supplyInverseModelTransform() {
        return true;
    }

    public IteratedRectTilesGL() {
    }

    @Override
    public void completeProgram(UniformProgram program, HashMap<String, Value> args, float width, float height,
                                EvalContext evalContext) {
        // Perspective becomes tan(pi/2 - p), the cotangent of p in radians. p = pi/4 gives 1, and
        // the default 0 gives tan of a double just below pi/2, about 1.6e16.
        float perspective = (float) Math.tan((Math.PI / 2) - Filter.getFloat("perspective", args, 0f));
        float distortion = Filter.getFloat("distortion", args, 0f);
        float subAspectRatio = Filter.getFloat("sub_aspect_ratio", args, 0f);
        float intensity = Filter.getFloat("intensity", args, getDefaultIntensity());
        // Color bleed falls back to the default intensity when absent, unlike the 0 fallback of
        // the cell filters. Both factories always store a value.
        float lowResColorBleed = Filter.getFloat("lowres_color_bleed", args, getDefaultIntensity());
        // The sub-aspect factor is 1.03 raised to the argument: 0 gives 1, 10 gives about 1.344,
        // and -10 about 0.744. Each step scales by 3 percent.
        float subAspectFactor = (float) Math.pow(1.03, subAspectRatio);
        program.addUniformValue("u_Distortion", 21, distortion);
        program.addUniformValue("u_Perspective", 21, perspective);
        program.addUniformValue("u_SubAspectRatio", 21, subAspectFactor);
        program.addUniformValue("u_Intensity", 21, intensity);
        program.addUniformValue("u_LowResColorBleed", 21, lowResColorBleed);
        // Count is read and sent as a float with default 0, unlike the integer count of the other
        // iterated filters.
        program.addUniformValue("u_Count", 21, Filter.getFloat("count", args, 0f));
    }

    public static Filter create(final Filter src, final int count, final float intensity,
                                final float distortion, final float modelScale) {
        // Delegates to the base factory, which leaves perspective at 0 and the view and texture
        // placement at their identity values.
        return Companion.create(src, count, intensity, distortion, modelScale);
    }

    public static Filter create(final Filter src, final int count, final float modelX, final float modelY,
                                final float modelScale, final float intensity, final float distortion,
                                final float lowResColorBleed, final float viewAngle, final float perspective) {
        return Companion.create(src, count, modelX, modelY, modelScale, intensity, distortion,
                lowResColorBleed, viewAngle, perspective);
    }

    @Override
    public Filter copy() {
        final Filter filter = new IteratedRectTilesGL();
        // Creates a bare instance and passes it to copyChildren, since there are no per-instance
        // fields.
        copyChildren(filter);
        return filter;
    }

    private static long uid = GlResources.nextId();
    @Override
    public long getProgramUid(HashMap<String, Value> value) {
        return uid;
    }

    public static final class Companion {

        private Companion() {
        }

        public final Filter create(final Filter src, final int count, final float intensity,
                                   final float distortion, final float modelScale) {
            final Filter filter = new IteratedRectTilesGL();
            filter.setArg("source", src);

            filter.setArg("perspective", new Float(0f));
            // The int count is stored boxed as a Float, matching the float read in
            // completeProgram.
            filter.setArg("count", new Float(count));

            // View and texture placement start at zero offset and angle with scale 1; only the
            // model scale is taken from the caller.
            filter.setArg("view_x", new Float(0f));
            filter.setArg("view_y", new Float(0f));
            filter.setArg("view_angle", new Float(0f));
            filter.setArg("view_scale", new Float(1f));

            filter.setArg("model_x", new Float(0f));
            filter.setArg("model_y", new Float(0f));
            filter.setArg("model_angle", new Float(0f));
            filter.setArg("model_scale", Float.valueOf(modelScale));

            filter.setArg("tex_x", new Float(0f));
            filter.setArg("tex_y", new Float(0f));
            filter.setArg("tex_angle", new Float(0f));
            filter.setArg("tex_scale", new Float(1f));

            filter.setArg("intensity", Float.valueOf(intensity));
            filter.setArg("distortion", Float.valueOf(distortion));
            filter.setArg("sub_aspect_ratio", new Float(0f));
            filter.setArg("lowres_color_bleed", new Float(0f));
            filter.initLocusFields();
            return filter;
        }

        public final Filter create(final Filter src, final int count, final float modelX, final float modelY,
                                   final float modelScale, final float intensity, final float distortion,
                                   final float lowResColorBleed, final float viewAngle, final float perspective) {
            // Starts from the five-argument filter, then writes model_x, model_y, view_angle,
            // lowres_color_bleed and perspective. It calls initLocusFields again after those
            // writes.
            final Filter filter = create(src, count, intensity, distortion, modelScale);
            filter.setArg("perspective", new Constant(Float.valueOf(perspective)));

            filter.setArg("model_x", Float.valueOf(modelX));
            // The values modelY and viewAngle come first, then their keys in the same order.
            FilterArgs.setFloatArgs(modelY, viewAngle, filter, "model_y", "view_angle");
            filter.setArg("lowres_color_bleed", Float.valueOf(lowResColorBleed));
            filter.setArg("perspective", Float.valueOf(perspective));
            filter.initLocusFields();
            return filter;
        }

        public final String getTAG() {
            return IteratedRectTilesGL.TAG;
        }

        public final long getUid$paplib_release() {
            return IteratedRectTilesGL.uid;
        }

        /**
         * Replacing uid changes the program id reported by every instance at once.
         */
        public final void setUid$paplib_release(final long value) {
            IteratedRectTilesGL.uid = value;
        }

    }
}
