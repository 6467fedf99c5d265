/*
 * Builds a glitch filter that runs the glitch_broken_geom_rgb2 program over the
 * ImageGeomTransformGL transform. The static create forwards to Companion.create, which stores the
 * source, the caller's position, scale and count, an intensity of 50 and an identity view in a new
 * instance's argument map. It then calls initLocusFields once all of those are set.
 * completeProgram turns count, read through EvalArgs with the evalContext, and intensity, read
 * directly from the map, into u_Count and u_Intensity. getProgramUid reports one static uid for
 * every instance.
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

public final class GeomBreakRGB2 extends ImageGeomTransformGL {
    public static final int $stable = 0;
    public static final GeomBreakRGB2.Companion Companion = new GeomBreakRGB2.Companion();
    /**
     * One id for the whole class, drawn from GlResources.nextId at class load.
     * setUid$paplib_release overwrites it for every instance at once.
     */
    private static long uid = GlResources.nextId();
    private static final String TAG;

    public GeomBreakRGB2() {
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
        // Only count goes through EvalArgs with the evalContext; intensity is a plain
        // Filter.getFloat lookup.
        program.addUniformValue("u_Count", 10, EvalArgs.getIntArg(evalContext, "evalContext", "count", args, 1));
        program.addUniformValue("u_Intensity", 21, Filter.getFloat("intensity", args, 0.0F));
    }

    @Override
    public String getName() {
        return "glitch_broken_geom_rgb2";
    }

    @Override
    public String getProgramFileName() {
        return "glitch_broken_geom_rgb2";
    }

    @Override
    public long getProgramUid(HashMap<String, Value> args) {
        return uid;
    }

    @Override
    public Filter copy() {
        GeomBreakRGB2 newOne = new GeomBreakRGB2();
        this.copyChildren(newOne);
        return newOne;
    }

    public static final Filter create(Filter source, float modelX, float modelY, float modelScale, int count) {
        return Companion.create(source, modelX, modelY, modelScale, count);
    }

    static {
        // Class.toString yields "class com.bravotec.paplib.filter.glitch.GeomBreakRGB2".
        String name = GeomBreakRGB2.class.toString();
        TAG = name;
    }

    public static final class Companion {
        private Companion() {
        }

        public final String getTAG() {
            return GeomBreakRGB2.TAG;
        }

        public final long getUid$paplib_release() {
            return GeomBreakRGB2.uid;
        }

        public final void setUid$paplib_release(long uid) {
            GeomBreakRGB2.uid = uid;
        }

        public final Filter create(Filter source, float modelX, float modelY, float modelScale, int count) {
            Filter filter = new GeomBreakRGB2();
            filter.setArg("source", source);
            // Intensity is fixed at 50 rather than taken from the caller; only position, scale and
            // count vary.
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
            // Must come after the setArg calls above, so it runs with every argument already in
            // the map.
            filter.initLocusFields();
            return filter;
        }
    }
}
