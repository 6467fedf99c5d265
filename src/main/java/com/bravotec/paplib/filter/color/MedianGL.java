/*
 * Sets up a GPU median-style filter whose radius and dampening reach the shader "color_median" as
 * float uniforms. completeProgram resolves the radius from "intensity", falling back to "radius",
 * and only logs a derived sample count. The static uid from GlResources.nextId() is shared by
 * every instance and returned for any argument set, so all MedianGL filters report one program
 * identity. The Companion factories set the source, either "radius" or "intensity", and a
 * dampening of 20.
 */
package com.bravotec.paplib.filter.color;

import logging.Logger;

import app.render2.GlResources;
import app.render2.UniformProgram;

import com.bravotec.paplib.filter.EvalContext;
import com.bravotec.paplib.filter.Filter;
import com.bravotec.paplib.filter.ImagePerPixelTransformGL;
import com.bravotec.paplib.filter.Value;

import java.util.HashMap;

public final class MedianGL extends ImagePerPixelTransformGL {
    public static final Companion Companion = new Companion();
    private static final String TAG = MedianGL.class.toString();
    private static long uid = GlResources.nextId();

    @Override
    public void completeProgram(UniformProgram program, HashMap<String, Value> args, float width, float height, EvalContext evalContext) {
        // "intensity" takes precedence and "radius" is only its fallback: {radius=50} gives 50,
        // {intensity=30, radius=50} gives 30, and neither gives 0.
        float radius = Filter.getFloat("intensity", args, Filter.getFloat("radius", args, 0.0f));
        program.addUniformValue("u_Radius", 21, radius);
        // Falls back to 20, the same dampening both factories store.
        program.addUniformValue("u_Dampening", 21, Filter.getFloat("dampening", args, 20.0f));
        // 2/height is one pixel's share of a 2-unit vertical span; a height of 800 gives 0.0025.
        double invPlus1 = (2 / ((double) height));
        // The radius is scaled by 0.01 and 0.05 and divided by the pixel size, so radius 100 at
        // height 800 gives 0.05 / 0.0025, a ratio of 20, before ceil; this n reaches only the log
        // message.
        double n = Math.ceil((double) ((radius * 0.01 * 0.05) / invPlus1));
        Logger.log(TAG, "##### MEDIANT at pixel=" + invPlus1  + " r="+ ((double)(radius * 0.01 * 0.05)) + " and n=" + (n+1));
    }

    @Override
    public boolean useNearestNeighborForTex0() {
        return true;
    }

    @Override
    public long getProgramUid(HashMap<String, Value> args) {
        // Ignores args, so every argument set maps to the single shared program id.
        return uid;
    }

    @Override
    public String getProgramFileName() {
        return "color_median";
    }

    @Override
    public Filter copy() {
        // A fresh instance is built and the inherited copyChildren carries state into it.
        Filter f = new MedianGL();
        copyChildren(f);
        return f;
    }

    @Override
    public String getName() {
        return "median_gl";
    }

    public static final Filter create(Filter filter, float radius) {
        return Companion.create(filter, radius);
    }

    public static final Filter createWithIntensity(Filter filter, float radius) {
        return Companion.createWithIntensity(filter, radius);
    }

    @Override
    public boolean isIntensityBlendable() {
        return true;
    }

    public static final class Companion {
        private Companion() {
        }

        public final Filter create(Filter filter, float radius) {
            Filter f = new MedianGL();
            f.setArg("source", filter);
            f.setArg("radius", radius);
            f.setArg("dampening", 20.0f);
            return f;
        }

        public final Filter createWithIntensity(Filter filter, float radius) {
            Filter f = new MedianGL();
            f.setArg("source", filter);
            f.setArg("intensity", radius);
            f.setArg("dampening", 20.0f);
            return f;
        }

        public final String getTAG() {
            return TAG;
        }

        public final long getUid$paplib_release() {
            return uid;
        }

        /**
         * Reassigns the static id, which changes the program uid reported by every MedianGL
         * instance.
         */
        public final void setUid$paplib_release(long value) {
            uid = value;
        }
    }
}
