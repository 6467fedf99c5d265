/*
 * Builds a glitch filter that runs the glitch_broken_geom_col program over the
 * ImageGeomTransformGL transform, driven by count and intensity arguments. The static create
 * forwards to Companion.create, which stores the source, the caller's position, scale and count, a
 * fixed intensity of 50 and an identity view in a new instance's argument map. It then calls
 * initLocusFields. At program setup, completeProgram reads count through EvalArgs with the
 * evalContext and intensity directly from the map, and sends them as u_Count and u_Intensity.
 * getProgramUid returns one static uid shared by all instances.
 */
package com.bravotec.paplib.filter.glitch;

import eval.EvalArgs;

import com.bravotec.paplib.filter.EvalContext;
import com.bravotec.paplib.filter.Filter;
import com.bravotec.paplib.filter.ImageGeomTransformGL;
import com.bravotec.paplib.filter.Value;

import app.render2.UniformProgram;
import app.render2.GlResources;

import java.util.HashMap;

public final class GeomBreakCol extends ImageGeomTransformGL {
    public static final int $stable = 0;
    public static final GeomBreakCol.Companion Companion = new GeomBreakCol.Companion();
    /**
     * A single id for the whole class, drawn from GlResources.nextId when the class loads and
     * replaceable through setUid$paplib_release.
     */
    private static long uid = GlResources.nextId();
    private static final String TAG;

    public GeomBreakCol() {
    }

    @Override
    public boolean isIntensityBlendable() {
        return true;
    }

    @Override
    public boolean mirrorTexture() {
        return false;
    }

    @Override
    public void completeProgram(UniformProgram program, HashMap<String, Value> args, float modelAngle, float intensity, EvalContext evalContext) {
        // Only count is resolved through EvalArgs with the evalContext; intensity is a plain map
        // lookup by Filter.getFloat.
        program.addUniformValue("u_Count", 10, EvalArgs.getIntArg(evalContext, "evalContext", "count", args, 1));
        program.addUniformValue("u_Intensity", 21, Filter.getFloat("intensity", args, 0.0F));
    }

    @Override
    public String getName() {
        return "glitch_broken_geom_col";
    }

    @Override
    public String getProgramFileName() {
        return "glitch_broken_geom_col";
    }

    @Override
    public long getProgramUid(HashMap<String, Value> args) {
        return uid;
    }

    @Override
    public Filter copy() {
        GeomBreakCol newOne = new GeomBreakCol();
        this.copyChildren(newOne);
        return newOne;
    }

    public static final Filter create(Filter source, float modelX, float modelY, float modelScale, int count) {
        return Companion.create(source, modelX, modelY, modelScale, count);
    }

    static {
        // Class.toString yields "class com.bravotec.paplib.filter.glitch.GeomBreakCol".
        String name = GeomBreakCol.class.toString();
        TAG = name;
    }

    public static final class Companion {
        private Companion() {
        }

        public final String getTAG() {
            return GeomBreakCol.TAG;
        }

        public final long getUid$paplib_release() {
            return GeomBreakCol.uid;
        }

        public final void setUid$paplib_release(long uid) {
            GeomBreakCol.uid = uid;
        }

        public final Filter create(Filter source, float modelX, float modelY, float modelScale, int count) {
            Filter filter = new GeomBreakCol();
            filter.setArg("source", source);
            // Intensity is fixed at 50 rather than taken from the caller, so a filter built here
            // sends u_Intensity 50 unless that argument is later changed.
            filter.setArg("intensity", Float.valueOf(50.0F));
            filter.setArg("model_x", Float.valueOf(modelX));
            filter.setArg("model_y", Float.valueOf(modelY));
            filter.setArg("model_scale", Float.valueOf(modelScale));
            filter.setArg("model_angle", Float.valueOf(0.0F));
            filter.setArg("view_x", Float.valueOf(0.0F));
            filter.setArg("view_y", Float.valueOf(0.0F));
            filter.setArg("view_scale", Float.valueOf(1.0F));
            filter.setArg("view_angle", Float.valueOf(0.0F));
            filter.setArg("count", Integer.valueOf(count));
            // Called last, after count and every transform argument are in the map.
            filter.initLocusFields();
            return filter;
        }
    }
}
