/*
 * Sets up the GPU program named glitch_color_pick_local. completeProgram reads intensity, phase,
 * mode and count from the evaluated argument map, using defaults for any that are missing. It
 * uploads them as uniforms, along with an optional second bitmap on texture unit 1.
 * Companion.create builds a ready instance: it stores the source filter, fixed starting values and
 * the model placement, then calls initLocusFields. One static uid serves every instance.
 */
package com.bravotec.paplib.filter.glitch;

import android.graphics.Bitmap;

import com.bravotec.paplib.filter.EvalContext;
import com.bravotec.paplib.filter.Filter;
import com.bravotec.paplib.filter.ImageGeomTransformGL;
import com.bravotec.paplib.filter.ImageTransformGL;
import com.bravotec.paplib.filter.PropagateException;
import com.bravotec.paplib.filter.Value;

import java.util.HashMap;

import render.UidGenerator;
import app.render2.UniformProgram;

public final class ColorPickLocal extends ImageGeomTransformGL {
    public static final Companion Companion = new Companion();
    /**
     * Set once when the class loads. The Companion setter can overwrite it, which changes the id
     * reported by every instance, existing and future.
     */
    private static long uid = UidGenerator.nextUid();
    private static final String TAG;

    @Override
    public void completeProgram(UniformProgram program, HashMap<String, Value> args, float outWidth, float outHeight, EvalContext evalContext) throws PropagateException {
        float intensity = Filter.getFloat("intensity", args, 0.0f);
        float phase = Filter.getFloat("phase", args, 0.0f);
        program.addUniformValue("u_Intensity", 21, intensity);
        program.addUniformValue("u_Phase", 21, phase);
        // mode is read with getFloat here, which matches the Float that create stores for it.
        program.addUniformValue("u_Mode", 21, Filter.getFloat("mode", args, 0.0f));
        // The default of 4 applies only when count is absent, because create always sets it from
        // colorCount.
        program.addUniformValue("u_Count", 10, Filter.getInt("count", args, 4));
        Bitmap source2 = Filter.getBitmap("source2", args, null);
        if (source2 != null) {
            // Casting before dividing keeps the fraction: a 1920x1080 bitmap gives 1.777…, where
            // integer division would give 1. That ratio goes to getFitTransform with the output
            // ratio, for example 1000/500 = 2.0.
            float width = (float) source2.getWidth() / source2.getHeight();
            ImageTransformGL.Companion companion = ImageTransformGL.Companion;
            program.setExternalTexture(1, source2, companion.getFitTransform(width, outWidth / outHeight, 0.0f, 0.0f, 1.0f, 0.0f).getArray());
        } else {
            // With no source2, the transform uniform is still written, as an all-zero 3x3 matrix,
            // so it gets a value in both branches.
            program.addUniformValue("u_Tex1Transform", 33, new float[9]);
        }
    }

    @Override
    public boolean isIntensityBlendable() {
        return true;
    }

    @Override
    public boolean doInverseModelTransform() {
        return true;
    }

    @Override
    public String getProgramFileName() {
        return "glitch_color_pick_local";
    }

    @Override
    public boolean mirrorTexture() {
        return false;
    }

    @Override
    public long getProgramUid(HashMap<String, Value> args) {
        // Ignores args, so every instance reports the same program id.
        return uid;
    }

    @Override
    public Filter copy() {
        ColorPickLocal local = new ColorPickLocal();
        copyChildren(local);
        return local;
    }

    public static final Filter create(Filter src, int colorCount, float angle, float scale) {
        return Companion.create(src, colorCount, angle, scale);
    }

    public static final class Companion {
        public final String getTAG() {
            return ColorPickLocal.TAG;
        }

        public final Filter create(Filter src, int colorCount, float angle, float scale) {
            Filter local = new ColorPickLocal();
            local.setArg("source", src);
            // intensity starts at 100, and phase and mode start at 0. Only the source, the colour
            // count, the angle and the scale come from the caller.
            local.setArg("intensity", Float.valueOf(100.0f));
            local.setArg("phase", Float.valueOf(0.0f));
            local.setArg("mode", Float.valueOf(0.0f));
            local.setArg("count", Integer.valueOf(colorCount));
            local.setArg("model_x", Float.valueOf(0.0f));
            local.setArg("model_y", Float.valueOf(0.0f));
            local.setArg("model_angle", Float.valueOf(angle));
            local.setArg("model_scale", Float.valueOf(scale));
            // Runs after every argument above has been set.
            local.initLocusFields();
            return local;
        }

        public final long getUid$paplib_release() {
            return ColorPickLocal.uid;
        }

        public final void setUid$paplib_release(long value) {
            ColorPickLocal.uid = value;
        }

        private Companion() {
        }
    }

    @Override
    public String getName() {
        return "glitch_color_pick_local";
    }

    public ColorPickLocal() {
    }

    static {
        // Class.toString gives "class " followed by the fully qualified name.
        String cls = ColorPickLocal.class.toString();
        TAG = cls;
    }
}
