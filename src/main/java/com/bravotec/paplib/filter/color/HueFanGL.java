/*
 * Builds a per-pixel GPU filter that runs the color_hue_fan program over a source filter.
 * Companion.create stores the source and starting arguments on a new instance. At render time
 * completeProgram reads those arguments back from the map, using its own defaults for any that are
 * absent, and uploads intensity, saturation, count and a model transform as uniforms.
 * getProgramUid ignores its arguments and returns the class-wide uid, so every instance maps to
 * the same program.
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

public final class HueFanGL extends ImagePerPixelTransformGL {
    public static final Companion Companion = new Companion();
    /**
     * Holds Class.toString() of this class, so it reads "class " followed by the fully qualified
     * name.
     */
    private static final String TAG;
    /**
     * Shared by all instances and set once when the class loads. The companion setter can
     * overwrite it, which changes what every later getProgramUid call returns.
     */
    private static long uid;
    public static final int $stable = 0;

    static {
        uid = GlResources.nextId();
        String name = HueFanGL.class.toString();
        TAG = name;
    }

    @Override
    public String getName() {
        return "hue_fan_gl";
    }

    @Override
    public String getProgramFileName() {
        return "color_hue_fan";
    }

    @Override
    public void completeProgram(UniformProgram program, HashMap<String, Value> args, float surfaceWidth, float surfaceHeight, EvalContext evalContext) {
        // Only intensity is read through EvalArgs with the evaluation context. The other arguments
        // come straight from the map, each with its own default when the key is absent.
        program.addUniformValue("u_Intensity", 21, EvalArgs.getFloat(evalContext, "evalContext", "intensity", args, 0.0f));
        program.addUniformValue("u_Saturation", 21, Filter.getFloat("saturation", args, 0.0f));
        program.addUniformValue("u_Count", 21, Filter.getFloat("count", args, 0.0f));
        // create never sets model_angle, so here it takes the default 0 unless something else has
        // set it. Scale falls back to 1, and both offsets fall back to 0.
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
        // create is not called here, so any state the copy gets comes from copyChildren.
        HueFanGL hueFanGL = new HueFanGL();
        copyChildren(hueFanGL);
        return hueFanGL;
    }

    @Override
    public boolean isIntensityBlendable() {
        return true;
    }

    public static final class Companion {
        private Companion() {
        }

        public final Filter create(Filter source, float intensity) {
            ImagePerPixelTransformGL hueFanGL = new HueFanGL();
            hueFanGL.setArg("source", source);
            hueFanGL.setArg("model_x", Float.valueOf(0.0f));
            hueFanGL.setArg("model_y", Float.valueOf(0.0f));
            hueFanGL.setArg("model_scale", Float.valueOf(1.0f));
            hueFanGL.setArg("intensity", Float.valueOf(intensity));
            hueFanGL.setArg("count", Float.valueOf(1.0f));
            hueFanGL.setArg("saturation", Float.valueOf(0.0f));
            return hueFanGL;
        }

        public final String getTAG() {
            return HueFanGL.TAG;
        }

        public final long getUid$paplib_release() {
            return HueFanGL.uid;
        }

        public final void setUid$paplib_release(long uid) {
            HueFanGL.uid = uid;
        }
    }
}
