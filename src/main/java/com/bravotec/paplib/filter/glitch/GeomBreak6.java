/*
 * Builds a glitch filter that runs the glitch_broken_geom6 program over the ImageGeomTransformGL
 * transform, driven by a count and an intensity. The static create forwards to Companion.create,
 * which stores the source, the caller's intensity, scale, angle and count, a model origin of 0, 0
 * and an identity view in a new instance's argument map. completeProgram reads count through
 * EvalArgs with the evalContext and reads intensity directly from the map, then adds both as
 * uniforms. Every instance shares one static uid, which comes from GlResources.nextId.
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

public final class GeomBreak6 extends ImageGeomTransformGL {
    public static final int $stable = 0;
    public static final GeomBreak6.Companion Companion = new GeomBreak6.Companion();
    /**
     * Taken from GlResources.nextId when the class loads. getProgramUid returns it for every
     * instance and every argument map until setUid$paplib_release overwrites it.
     */
    private static long uid = GlResources.nextId();
    private static final String TAG;

    public GeomBreak6() {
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
        // count goes through EvalArgs.getIntArg with the evalContext, whereas intensity on the
        // next line comes straight from the argument map by Filter.getFloat; both become uniforms
        // on the same program.
        program.addUniformValue("u_Count", 10, EvalArgs.getIntArg(evalContext, "evalContext", "count", args, 1));
        program.addUniformValue("u_Intensity", 21, Filter.getFloat("intensity", args, 0.0F));
    }

    @Override
    public String getName() {
        return "glitch_broken_geom6";
    }

    @Override
    public String getProgramFileName() {
        return "glitch_broken_geom6";
    }

    @Override
    public long getProgramUid(HashMap<String, Value> args) {
        return uid;
    }

    @Override
    public Filter copy() {
        GeomBreak6 newOne = new GeomBreak6();
        this.copyChildren(newOne);
        return newOne;
    }

    public static final Filter create(Filter source, float modelScale, float intensity, float modelAngle, int count) {
        return Companion.create(source, modelScale, intensity, modelAngle, count);
    }

    static {
        // Class.toString yields "class com.bravotec.paplib.filter.glitch.GeomBreak6".
        String name = GeomBreak6.class.toString();
        TAG = name;
    }

    public static final class Companion {
        private Companion() {
        }

        public final String getTAG() {
            return GeomBreak6.TAG;
        }

        public final long getUid$paplib_release() {
            return GeomBreak6.uid;
        }

        public final void setUid$paplib_release(long uid) {
            GeomBreak6.uid = uid;
        }

        public final Filter create(Filter source, float modelScale, float intensity, float modelAngle, int count) {
            Filter filter = new GeomBreak6();
            filter.setArg("source", source);
            // Here intensity and model angle come from the caller, while the model origin stays at
            // 0, 0 rather than the 0.5, 0.5 used by GeomBreak5. No initLocusFields call follows.
            filter.setArg("intensity", Float.valueOf(intensity));
            filter.setArg("model_x", Float.valueOf(0.0F));
            filter.setArg("model_y", Float.valueOf(0.0F));
            filter.setArg("model_scale", Float.valueOf(modelScale));
            filter.setArg("model_angle", Float.valueOf(modelAngle));
            filter.setArg("view_x", Float.valueOf(0.0F));
            filter.setArg("view_y", Float.valueOf(0.0F));
            filter.setArg("view_scale", Float.valueOf(1.0F));
            filter.setArg("view_angle", Float.valueOf(0.0F));
            filter.setArg("count", Integer.valueOf(count));
            return filter;
        }
    }
}
