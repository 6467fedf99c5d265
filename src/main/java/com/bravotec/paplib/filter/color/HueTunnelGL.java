/*
 * Builds a per-pixel GPU filter that runs the color_hue_tunnel program over a source filter.
 * Companion.create stores the source, the intensity and starting values on a new instance.
 * completeProgram reads them back with fallbacks and sets uniforms for intensity, saturation, hue
 * offset and a model transform. Unlike the other arguments, the transform is inverted before
 * upload and its angle is fixed at 0. All instances share one class-wide program uid.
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

public final class HueTunnelGL extends ImagePerPixelTransformGL {
    public static final Companion Companion = new Companion();
    private static final String TAG;
    /**
     * Set from GlResources.nextId() when the class loads. Replacing it through the companion
     * setter affects every instance, since getProgramUid returns it directly.
     */
    private static long uid;
    public static final int $stable = 0;

    public static final class Companion {
        private Companion() {
        }

        public final Filter create(Filter source, float intensity) {
            ImagePerPixelTransformGL hueTunnelGL = new HueTunnelGL();
            hueTunnelGL.setArg("source", source);
            hueTunnelGL.setArg("model_x", Float.valueOf(0.0f));
            hueTunnelGL.setArg("model_y", Float.valueOf(0.0f));
            hueTunnelGL.setArg("model_scale", Float.valueOf(1.0f));
            hueTunnelGL.setArg("intensity", Float.valueOf(intensity));
            // Starts the hue offset at 0, the same value completeProgram falls back to when the
            // key is missing.
            hueTunnelGL.setArg("hue_offsets", Float.valueOf(0.0f));
            hueTunnelGL.setArg("saturation", Float.valueOf(0.0f));
            return hueTunnelGL;
        }

        public final String getTAG() {
            return HueTunnelGL.TAG;
        }

        public final long getUid$paplib_release() {
            return HueTunnelGL.uid;
        }

        public final void setUid$paplib_release(long uid) {
            HueTunnelGL.uid = uid;
        }
    }

    static {
        uid = GlResources.nextId();
        String name = HueTunnelGL.class.toString();
        TAG = name;
    }

    @Override
    public String getName() {
        return "hue_tunnel_gl";
    }

    @Override
    public String getProgramFileName() {
        return "color_hue_tunnel";
    }

    @Override
    public void completeProgram(UniformProgram program, HashMap<String, Value> args, float surfaceWidth, float surfaceHeight, EvalContext evalContext) {
        // Only intensity is read through EvalArgs with the evaluation context; the remaining
        // values come directly from the map.
        program.addUniformValue("u_Intensity", 21, EvalArgs.getFloat(evalContext, "evalContext", "intensity", args, 0.0f));
        program.addUniformValue("u_Saturation", 21, Filter.getFloat("saturation", args, 0.0f));
        program.addUniformValue("u_HueOffset", 21, Filter.getFloat("hue_offsets", args, 0.0f));
        // Uploads the inverse of the offset-and-scale transform. The angle is the literal 0, so a
        // model_angle argument has no effect on this filter.
        program.addUniformValue("u_ModelTransform", 33, ImageTransformGL.Companion.inverse(ImageTransformGL.Companion.getTransform(Filter.getFloat("model_x", args, 0.0f), Filter.getFloat("model_y", args, 0.0f), Filter.getFloat("model_scale", args, 1.0f), 0.0f)).getArray());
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
        // The new instance carries no starting arguments of its own; its state comes from
        // copyChildren.
        HueTunnelGL hueTunnelGL = new HueTunnelGL();
        copyChildren(hueTunnelGL);
        return hueTunnelGL;
    }

    @Override
    public boolean isIntensityBlendable() {
        return true;
    }
}
