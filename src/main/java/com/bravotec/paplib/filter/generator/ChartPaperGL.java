/*
 * Generates a chart-paper image on the GPU without reading any source image. Companion.create
 * fills a new filter with default arguments. At render time completeProgram reads those arguments
 * back from the args map, falls back to the same class constants for any missing key, and turns
 * them into uniforms of the generator_chart_paper program. Colors pass through colorToFloat4,
 * while thickness and both intensity values are rescaled first. Every instance reports the single
 * class-wide uid.
 */
package com.bravotec.paplib.filter.generator;

import eval.EvalArgs;

import com.bravotec.paplib.filter.EvalContext;
import com.bravotec.paplib.filter.Filter;
import com.bravotec.paplib.filter.ImageGeomTransformGL;
import com.bravotec.paplib.filter.ImageTransformGLKt;
import com.bravotec.paplib.filter.Value;

import app.render2.UniformProgram;
import app.render2.GlResources;

import java.util.HashMap;

public final class ChartPaperGL extends ImageGeomTransformGL {

    public static final int $stable = 0;

    /**
     * Paper and grid colors serve both as create's initial arguments and as completeProgram's
     * fallbacks, so a filter built by create renders the same whether or not color1 and color2 are
     * present.
     */
    public static final int PAPER = 0xffeee9e5;
    public static final int GRID = 0xd9050814;
    public static final float DEFAULT_ASPECT_RATIO = 0.8f;
    public static final float DEFAULT_THICKNESS = 12.12f;
    /**
     * DEFAULT_HUMIDITY is the fallback and initial value for intensity2, and DEFAULT_GRAIN is the
     * one for intensity.
     */
    public static final float DEFAULT_HUMIDITY = 5.97f;
    public static final float DEFAULT_GRAIN = 6.27f;

    @Override
    public String getName() {
        return "generator_chart_paper";
    }

    @Override
    public String getProgramFileName() {
        return "generator_chart_paper";
    }

    /**
     * Ignores params and returns the class-wide uid, so every argument set maps to the same
     * program id.
     */
    @Override
    public long getProgramUid(HashMap<String, Value> params) {
        return uid;
    }

    @Override
    public void completeProgram(UniformProgram program, HashMap<String, Value> args, float width, float height, EvalContext evalContext) {
        // Colors are added with code 24 and scalar values with code 21.
        program.addUniformValue("u_Color1", 24, ImageTransformGLKt.colorToFloat4(Filter.getInt("color1", args, PAPER)));
        program.addUniformValue("u_Color2", 24, ImageTransformGLKt.colorToFloat4(Filter.getInt("color2", args, GRID)));
        // Thickness is scaled by 5/1000 = 0.005; intensity and intensity2 are percentages, scaled
        // by 1/100 = 0.01.
        program.addUniformValue("u_Thickness", 21, Filter.getFloat("thickness", args, DEFAULT_THICKNESS) * 0.005f);
        // With the defaults, thickness 12.12 becomes 0.0606, intensity 6.27 becomes 0.0627 and
        // intensity2 5.97 becomes 0.0597.
        program.addUniformValue("u_Intensity", 21, Filter.getFloat("intensity", args, DEFAULT_GRAIN) * 0.01f);
        program.addUniformValue("u_Intensity2", 21, Filter.getFloat("intensity2", args, DEFAULT_HUMIDITY) * 0.01f);
    }

    @Override
    public Filter copy() {
        ChartPaperGL result = new ChartPaperGL();
        copyChildren(result);
        return result;
    }

    /**
     * Static shortcut, so callers can write ChartPaperGL.create() without going through Companion.
     */
    public static final Filter create() {
        return Companion.create();
    }

    @Override
    public boolean requiresSourceBitmap() {
        return false;
    }

    @Override
    public boolean isIntensityBlendable() {
        return true;
    }

    public static final class Companion {

        private Companion() {
        }

        public final Filter create() {
            Filter result = new ChartPaperGL();
            result.setArg("aspect_ratio", DEFAULT_ASPECT_RATIO);

            result.setArg("model_x", 0.f);
            result.setArg("model_y", 0.f);
            result.setArg("model_angle", 0.f);
            result.setArg("model_scale", 1.f);

            result.setArg("color1", PAPER);
            result.setArg("color2", GRID);
            result.setArg("thickness", DEFAULT_THICKNESS);
            result.setArg("intensity", DEFAULT_GRAIN);
            result.setArg("intensity2", DEFAULT_HUMIDITY);

            // initLocusFields is called last, after every argument has been set.
            result.initLocusFields();
            return result;
        }

        /**
         * TAG comes from Class.toString(), so it reads "class " followed by the fully qualified
         * class name.
         */
        public final String getTAG() {
            return ChartPaperGL.TAG;
        }

        public final long getUid$paplib_release() {
            return ChartPaperGL.uid;
        }

        /**
         * Replaces the uid shared by all instances, and getProgramUid returns the new value from
         * then on.
         */
        public final void setUid$paplib_release(long value) {
            ChartPaperGL.uid = value;
        }
    }

    public static final ChartPaperGL.Companion Companion = new ChartPaperGL.Companion();

    private static final String TAG = ChartPaperGL.class.toString();
    /**
     * Taken once from GlResources.nextId when the class is initialised.
     */
    private static long uid = GlResources.nextId();
}
