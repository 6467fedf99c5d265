/*
 * Builds a glitch filter that runs the glitch_broken_geom_rgb program over the
 * ImageGeomTransformGL transform. The static create forwards to Companion.create, which puts the
 * source, the caller's model position, scale and count, a fixed intensity of 50 and an identity
 * view into a new instance's argument map. completeProgram reads count through EvalArgs with the
 * evalContext and intensity straight from the map, and adds them as u_Count and u_Intensity. All
 * instances share one static uid, which getProgramUid returns regardless of args and which the
 * Companion can overwrite.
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

public final class GeomBreakRGB extends ImageGeomTransformGL {
    public static final int $stable = 0;
    public static final GeomBreakRGB.Companion Companion = new GeomBreakRGB.Companion();
    /**
     * Set from GlResources.nextId when the class loads. Changing it through setUid$paplib_release
     * changes the id that every GeomBreakRGB reports.
     */
    private static long uid = GlResources.nextId();
    private static final String TAG;

    public GeomBreakRGB() {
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
        // count depends on the evalContext through EvalArgs.getIntArg, while intensity is a direct
        // Filter.getFloat lookup in the same map.
        program.addUniformValue("u_Count", 10, EvalArgs.getIntArg(evalContext, "evalContext", "count", args, 1));
        program.addUniformValue("u_Intensity", 21, Filter.getFloat("intensity", args, 0.0F));
    }

    @Override
    public String getName() {
        return "glitch_broken_geom_rgb";
    }

    @Override
    public String getProgramFileName() {
        return "glitch_broken_geom_rgb";
    }

    @Override
    public long getProgramUid(HashMap<String, Value> args) {
        return uid;
    }

    @Override
    public Filter copy() {
        GeomBreakRGB newOne = new GeomBreakRGB();
        this.copyChildren(newOne);
        return newOne;
    }

    public static final Filter create(Filter source, float modelX, float modelY, float modelScale, int count) {
        return Companion.create(source, modelX, modelY, modelScale, count);
    }

    static {
        // Class.toString yields "class com.bravotec.paplib.filter.glitch.GeomBreakRGB".
        String name = GeomBreakRGB.class.toString();
        TAG = name;
    }

    public static final class Companion {
        private Companion() {
        }

        public final String getTAG() {
            return GeomBreakRGB.TAG;
        }

        public final long getUid$paplib_release() {
            return GeomBreakRGB.uid;
        }

        public final void setUid$paplib_release(long uid) {
            GeomBreakRGB.uid = uid;
        }

        public final Filter create(Filter source, float modelX, float modelY, float modelScale, int count) {
            Filter filter = new GeomBreakRGB();
            filter.setArg("source", source);
            // Intensity is pinned to 50, and the view to offset 0, 0, scale 1, angle 0. Unlike
            // GeomBreakCol and GeomBreakRGB2, no initLocusFields call follows these arguments.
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
            return filter;
        }
    }
}
