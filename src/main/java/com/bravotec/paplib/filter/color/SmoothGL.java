/*
 * Drives the "color_smooth" shader program as a per-pixel filter, uploading a radius and a
 * dampening uniform, and answers true to useNearestNeighborForTex0. The two factories differ only
 * in which key carries the strength: create stores "radius" and createWithIntensity stores
 * "intensity". completeProgram accepts either key and prefers intensity. Both factories fix
 * dampening at 20. completeProgram also logs a count computed from the strength and f2; the log
 * does not change any uniform.
 */
package com.bravotec.paplib.filter.color;

import logging.Logger2;

import com.bravotec.paplib.filter.EvalContext;
import com.bravotec.paplib.filter.Filter;
import com.bravotec.paplib.filter.ImagePerPixelTransformGL;
import com.bravotec.paplib.filter.Value;

import app.render2.UniformProgram;
import app.render2.GlResources;

import java.util.HashMap;

public final class SmoothGL extends ImagePerPixelTransformGL {
    public static final Companion Companion = new Companion();
    private static final String TAG;
    private static long uid = GlResources.nextId();

    static {
        String string = SmoothGL.class.toString();
        TAG = string;
    }

    @Override
    public boolean isIntensityBlendable() {
        return true;
    }

    @Override
    public boolean useNearestNeighborForTex0() {
        return true;
    }

    @Override
    public void completeProgram(UniformProgram uniformProgram, HashMap<String, Value> hashMap, float f, float f2, EvalContext evalContext) {
        float radius = Filter.getFloat("radius", hashMap, 0.0f);
        // Intensity takes precedence, radius is its default, and 0 is the default of radius, so
        // u_Radius is 0 when neither key is set.
        float f3 = Filter.getFloat("intensity", hashMap, radius);
        uniformProgram.addUniformValue("u_Radius", 21, f3);
        uniformProgram.addUniformValue("u_Dampening", 21, Filter.getFloat("dampening", hashMap, 20.0f));

        // This is double division, so an f2 of 0 gives Infinity here instead of throwing, and the
        // count below then comes out as 1.
        double d = 2.0d / ((double) f2);
        double d2 = f3 * 0.01d * 0.05d;
        // Example: f2=1000 and strength 50 give d=0.002 and d2 of about 0.025, so d2/d is about
        // 12.5 and n=ceil(12.5)+1=14.
        Logger2.log(TAG, "##### MEDIANT at pixel=" + d + " r=" + d2 + " and n=" + (Math.ceil(d2 / d) + 1));
    }

    @Override
    public Filter copy() {
        SmoothGL smoothGL = new SmoothGL();
        copyChildren(smoothGL);
        return smoothGL;
    }

    @Override
    public String getName() {
        return "color_smooth";
    }

    @Override
    public String getProgramFileName() {
        return "color_smooth";
    }

    @Override
    public long getProgramUid(HashMap<String, Value> hashMap) {
        return uid;
    }

    public static final Filter create(Filter filter, float f) {
        return Companion.create(filter, f);
    }

    public static final Filter createWithIntensity(Filter filter, float f) {
        return Companion.createWithIntensity(filter, f);
    }

    public static final class Companion {
        public final Filter create(Filter filter, float f) {
            Filter smoothGL = new SmoothGL();
            smoothGL.setArg("source", filter);
            smoothGL.setArg("radius", Float.valueOf(f));
            smoothGL.setArg("dampening", Float.valueOf(20.0f));
            return smoothGL;
        }

        public final Filter createWithIntensity(Filter filter, float f) {
            Filter smoothGL = new SmoothGL();
            smoothGL.setArg("source", filter);
            smoothGL.setArg("intensity", Float.valueOf(f));
            smoothGL.setArg("dampening", Float.valueOf(20.0f));
            return smoothGL;
        }

        public final String getTAG() {
            return SmoothGL.TAG;
        }

        public final long getUid$paplib_release() {
            return uid;
        }

        public final void setUid$paplib_release(long j) {
            uid = j;
        }

        private Companion() {
        }
    }
}
