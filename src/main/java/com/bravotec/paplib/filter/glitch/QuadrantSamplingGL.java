/*
 * Configures a geometry-transform GL filter that binds one shader program, named by
 * getProgramFileName, and fills its uniforms from the filter's argument map. The static create
 * factory seeds every argument that completeProgram reads, plus model placement and aspect ratio.
 * completeProgram reads each one back with the same fallback, so a missing key yields the seeded
 * default. The two counts are rounded and kept at 1 or more, and five int colours pass through
 * colorToFloat4 before binding. All instances share one static program id.
 */
package com.bravotec.paplib.filter.glitch;

import util.EvalArgs;

import com.bravotec.paplib.filter.EvalContext;
import com.bravotec.paplib.filter.Filter;
import com.bravotec.paplib.filter.ImageGeomTransformGL;
import com.bravotec.paplib.filter.ImageTransformGLKt;
import com.bravotec.paplib.filter.Value;

import app.render2.GlResources;
import app.render2.UniformProgram;

import java.util.HashMap;

/**
 * Declares no instance fields of its own, so all per-filter state lives in the argument map
 * written through setArg.
 */
public final class QuadrantSamplingGL extends ImageGeomTransformGL {

    public static final int $stable = 0;
    public static final Companion Companion = new Companion();
    private static final String TAG;
    /**
     * Program id shared by every instance and returned by getProgramUid whatever the args. It is
     * taken once from GlResources.nextId() at class load and can be replaced through
     * Companion.setUid$paplib_release, which changes it for all instances at once.
     */
    private static long uid = GlResources.nextId();

    // -----------------------------------------------------------------------
    // Defaults
    // -----------------------------------------------------------------------
    public static final float DEFAULT_INTENSITY = 29.17f;

    /**
     * completeProgram and create never reference the DEFAULT_ constants and repeat the same values
     * as literals, so changing a constant alone changes no rendering. DEFAULT_DETAIL's 2.0 matches
     * the count2 fallback and DEFAULT_DEPTH_CAP's 36.6 the radius fallback.
     */
    public static final float DEFAULT_COUNT = 4.0f;

    public static final float DEFAULT_REGULARITY = 0.0f;

    public static final float DEFAULT_SEED = 0.0f;

    public static final float DEFAULT_THICKNESS = 4.0f;

    public static final float DEFAULT_DETAIL = 2.0f;

    public static final float DEFAULT_DEPTH_CAP = 36.6f;

    /**
     * Same value as the color5 fallback and the color5 value seeded by create.
     */
    public static final int DEFAULT_SEAM = -1;

    /**
     * DEFAULT_Q1 to DEFAULT_Q4 equal the color1 to color4 fallbacks and seeded values.
     */
    public static final int DEFAULT_Q1 = -15065298;

    public static final int DEFAULT_Q2 = -10372432;

    public static final int DEFAULT_Q3 = -1316645;

    public static final int DEFAULT_Q4 = -2536141;

    /**
     * DEFAULT_SCALE and DEFAULT_ASPECT_RATIO equal the model_scale and aspect_ratio values seeded
     * by Companion.create.
     */
    public static final float DEFAULT_SCALE = 0.05f;

    public static final float DEFAULT_ASPECT_RATIO = 0.8f;

    /**
     * Returns false here, while RadialInterpolate and RadialInterpolateBroken return true.
     */
    public boolean doInverseModelTransform() {
        return false;
    }

    public boolean isIntensityBlendable() {
        return true;
    }

    @Override
    public void completeProgram(
            UniformProgram program,
            HashMap<String, Value> args,
            float w,
            float h,
            EvalContext evalContext
    ) {
        // Intensity is the only value read through EvalArgs.getCheckedFloat, which also receives
        // the evaluation context; the other values use plain getters.
        program.addUniformValue(
                "u_Intensity",
                21,
                EvalArgs.getCheckedFloat(evalContext, "evalContext", "intensity", args, 29.17f));
        // Math.round(float) yields an int and Math.max keeps it at 1 or more, so a count of 0.4
        // becomes 1, 2.5 becomes 3, and any negative count becomes 1.
        program.addUniformValue(
                "u_Count",
                10,
                Math.max(1, Math.round(Filter.getFloat("count", args, 4.0f))));
        // count2 has no DEFAULT_ constant; create seeds its fallback of 2 as the float 2.0.
        program.addUniformValue(
                "u_Count2",
                10,
                Math.max(1, Math.round(Filter.getFloat("count2", args, 2.0f))));
        program.addUniformValue(
                "u_Regularity",
                21,
                Filter.getFloat("regularity", args, 0.0f));
        program.addUniformValue(
                "u_Seed",
                21,
                Filter.getFloat("random_seed", args, 0.0f));
        // Passes the fallback 4 followed by the extra argument 0.01; the radius read below passes
        // 36.6 and 0.3 in the same order.
        program.addUniformValue(
                "u_Thickness",
                21,
                EvalArgs.getFloatAtLeast("thickness", args, 4.0f, 0.01f));
        program.addUniformValue(
                "u_Radius",
                21,
                EvalArgs.getFloatAtLeast("radius", args, 36.6f, 0.3f));
        // Each colour is read as an int with getInt and converted by colorToFloat4, so the arg
        // must hold an int colour, not a float tuple.
        program.addUniformValue(
                "u_Color1",
                24,
                ImageTransformGLKt.colorToFloat4(Filter.getInt("color1", args, -15065298)));
        program.addUniformValue(
                "u_Color2",
                24,
                ImageTransformGLKt.colorToFloat4(Filter.getInt("color2", args, -10372432)));
        program.addUniformValue(
                "u_Color3",
                24,
                ImageTransformGLKt.colorToFloat4(Filter.getInt("color3", args, -1316645)));
        program.addUniformValue(
                "u_Color4",
                24,
                ImageTransformGLKt.colorToFloat4(Filter.getInt("color4", args, -2536141)));
        program.addUniformValue(
                "u_Color5",
                24,
                ImageTransformGLKt.colorToFloat4(Filter.getInt("color5", args, -1)));
    }

    /**
     * Nothing is set on the new instance here; whatever it carries comes from copyChildren.
     */
    public Filter copy() {
        Filter filter = new QuadrantSamplingGL();
        copyChildren(filter);
        return filter;
    }

    public String getName() {
        return "glitch_quadrant_sampling";
    }

    public String getProgramFileName() {
        return "glitch_quadrant_sampling";
    }

    /**
     * The args map is ignored, so every argument set maps to the same program id.
     */
    @Override
    public long getProgramUid(
            HashMap<String, Value> args
    ) {
        return uid;
    }

    public static final Filter create(Filter source) {
        return Companion.create(source);
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * Seeds source, model placement (origin, angle 0, scale 0.05) and every uniform input,
         * then calls initLocusFields last, after every arg is present.
         */
        public final Filter create(Filter source) {
            Filter filter = new QuadrantSamplingGL();
            filter.setArg("source", source);
            filter.setArg("model_x", 0.0f);
            filter.setArg("model_y", 0.0f);
            filter.setArg("model_angle", 0.0f);
            filter.setArg("model_scale", 0.05f);
            filter.setArg("intensity", 29.17f);
            filter.setArg("count", 4.0f);
            filter.setArg("count2", 2.0f);
            filter.setArg("regularity", 0.0f);
            filter.setArg("random_seed", 0.0f);
            filter.setArg("thickness", 4.0f);
            filter.setArg("radius", 36.6f);
            filter.setArg("color1", -15065298);
            filter.setArg("color2", -10372432);
            filter.setArg("color3", -1316645);
            filter.setArg("color4", -2536141);
            filter.setArg("color5", -1);
            filter.setArg("aspect_ratio", 0.8f);
            filter.initLocusFields();

            return filter;
        }

        public final long getUid$paplib_release() {
            return QuadrantSamplingGL.uid;
        }

        public final void setUid$paplib_release(long value) {
            QuadrantSamplingGL.uid = value;
        }

        public final String getTAG() {
            return QuadrantSamplingGL.TAG;
        }
    }

    static {
        // Class.toString gives "class " followed by the fully qualified name, and that string
        // becomes TAG.
        String string = QuadrantSamplingGL.class.toString();

        TAG = string;
    }
}
