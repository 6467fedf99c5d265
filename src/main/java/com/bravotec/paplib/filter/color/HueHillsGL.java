/*
 * Builds a per-pixel GPU filter that runs the color_hue_hills program over a source filter.
 * Companion.create puts the source and starting values on a new instance. completeProgram later
 * reads intensity, saturation and the model offsets and scale back from the argument map, falling
 * back to literals for missing keys, and sets them as uniforms. One class-wide uid is returned for
 * every instance, whatever the arguments.
 */
package com.bravotec.paplib.filter.color;

import com.bravotec.paplib.filter.EvalContext;
import com.bravotec.paplib.filter.Filter;
import com.bravotec.paplib.filter.ImagePerPixelTransformGL;
import com.bravotec.paplib.filter.ImageTransformGL;
import com.bravotec.paplib.filter.Value;

import app.render2.GlResources;
import app.render2.UniformProgram;

import eval.EvalArgs;

import java.util.HashMap;

public final class HueHillsGL extends ImagePerPixelTransformGL {
    public static final Companion Companion = new Companion();
    private static final String TAG;
    /**
     * Assigned from GlResources.nextId() at class load. The companion setter overwrites it for all
     * instances at once.
     */
    private static long uid;
    public static final int $stable = 0;

    public static final class Companion {
        private Companion() {
        }

        public final Filter create(Filter source, float intensity) {
            ImagePerPixelTransformGL hueHillsGL = new HueHillsGL();
            hueHillsGL.setArg("source", source);
            hueHillsGL.setArg("model_x", Float.valueOf(0.0f));
            hueHillsGL.setArg("model_y", Float.valueOf(0.0f));
            hueHillsGL.setArg("model_scale", Float.valueOf(1.0f));
            hueHillsGL.setArg("intensity", Float.valueOf(intensity));
            hueHillsGL.setArg("hue_offsets", Float.valueOf(0.0f));
            hueHillsGL.setArg("saturation", Float.valueOf(0.0f));
            return hueHillsGL;
        }

        public final String getTAG() {
            return HueHillsGL.TAG;
        }

        public final long getUid$paplib_release() {
            return HueHillsGL.uid;
        }

        public final void setUid$paplib_release(long uid) {
            HueHillsGL.uid = uid;
        }
    }

    static {
        uid = GlResources.nextId();
        String name = HueHillsGL.class.toString();
        TAG = name;
    }

    @Override
    public String getName() {
        return "hue_hills_gl";
    }

    @Override
    public String getProgramFileName() {
        return "color_hue_hills";
    }

    @Override
    public void completeProgram(UniformProgram program, HashMap<String, Value> args, float surfaceWidth, float surfaceHeight, EvalContext evalContext) {
        // Intensity alone is evaluated through EvalArgs with the evaluation context. Saturation
        // and the transform inputs are read directly from the map.
        program.addUniformValue("u_Intensity", 21, EvalArgs.getFloat(evalContext, "evalContext", "intensity", args, 0.0f));
        program.addUniformValue("u_Saturation", 21, Filter.getFloat("saturation", args, 0.0f));
        // The transform is built from the offsets, scale and model_angle. create never sets
        // model_angle, so it takes the default 0 here.
        program.addUniformValue("u_ModelTransform", 33, ImageTransformGL.Companion.getTransform(Filter.getFloat("model_x", args, 0.0f), Filter.getFloat("model_y", args, 0.0f), Filter.getFloat("model_scale", args, 1.0f), Filter.getFloat("model_angle", args, 0.0f)).getArray());
    }

    @Override
    public long getProgramUid(HashMap<String, Value> args) {
        return uid;
    }

    public static final Filter create(Filter source, float intensity) {
        return Companion.create(source, intensity);
    }

    @Override
    public Filter copy() {
        // No starting arguments are set on this instance. Whatever state it ends up holding comes
        // from copyChildren.
        HueHillsGL hueHillsGL = new HueHillsGL();
        copyChildren(hueHillsGL);
        return hueHillsGL;
    }

    @Override
    public boolean isIntensityBlendable() {
        return true;
    }
}
