/*
 * Configures the GPU program named glitch_color_pick_origin. completeProgram takes intensity,
 * phase, count and an integer mode from the argument map, falling back to defaults for missing
 * keys. It uploads them as uniforms, and attaches an optional second bitmap to texture unit 1 with
 * a fit transform. Companion.create fills in the source, the chosen mode and colour count, fixed
 * starting values and the model angle and scale, then calls initLocusFields. The static uid is
 * shared by all instances and returned whatever the args.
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

public final class ColorPickOrigin extends ImageGeomTransformGL {
    public static final Companion Companion = new Companion();
    /**
     * Shared across all instances. The Companion setter can replace it, and the change is seen by
     * every instance through getProgramUid.
     */
    private static long uid = UidGenerator.nextUid();
    private static final String TAG;

    @Override
    public void completeProgram(UniformProgram program, HashMap<String, Value> args, float outWidth, float outHeight, EvalContext evalContext) throws PropagateException {
        float intensity = Filter.getFloat("intensity", args, 0.0f);
        float phase = Filter.getFloat("phase", args, 0.0f);
        program.addUniformValue("u_Intensity", 21, intensity);
        program.addUniformValue("u_Phase", 21, phase);
        // The default of 4 is used only when count is missing; create always supplies it from
        // colorCount.
        program.addUniformValue("u_Count", 10, Filter.getInt("count", args, 4));
        // Unlike ColorPickLocal, mode is stored as an Integer by create and read with getInt, so
        // the stored type and the getter agree. A missing mode gives 0.
        program.addUniformValue("u_Mode", 10, Filter.getInt("mode", args, 0));
        Bitmap source2 = Filter.getBitmap("source2", args, null);
        if (source2 != null) {
            // The float cast comes first so the ratio keeps its fraction. A portrait 1080x1920
            // bitmap gives 0.5625 rather than the 0 that integer division would give.
            float width = (float) source2.getWidth() / source2.getHeight();
            ImageTransformGL.Companion companion = ImageTransformGL.Companion;
            program.setExternalTexture(1, source2, companion.getFitTransform(width, outWidth / outHeight, 0.0f, 0.0f, 1.0f, 0.0f).getArray());
        } else {
            // Without source2, the transform uniform still receives an all-zero 3x3 matrix.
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
        return "glitch_color_pick_origin";
    }

    @Override
    public boolean mirrorTexture() {
        return false;
    }

    @Override
    public long getProgramUid(HashMap<String, Value> args) {
        return uid;
    }

    @Override
    public Filter copy() {
        ColorPickOrigin origin = new ColorPickOrigin();
        // copyChildren fills the new instance, since the class declares no instance fields of its
        // own.
        copyChildren(origin);
        return origin;
    }

    public static final Filter create(Filter src, int mode, int colorCount, float angle, float scale) {
        return Companion.create(src, mode, colorCount, angle, scale);
    }

    public static final class Companion {
        public final String getTAG() {
            return ColorPickOrigin.TAG;
        }

        public final Filter create(Filter src, int mode, int colorCount, float angle, float scale) {
            Filter origin = new ColorPickOrigin();
            origin.setArg("source", src);
            origin.setArg("intensity", Float.valueOf(100.0f));
            origin.setArg("phase", Float.valueOf(0.0f));
            origin.setArg("phase2", Float.valueOf(0.0f));
            origin.setArg("count", Integer.valueOf(colorCount));
            // mode comes from the caller here, while ColorPickLocal fixes it at 0.
            origin.setArg("mode", Integer.valueOf(mode));
            origin.setArg("model_x", Float.valueOf(0.0f));
            origin.setArg("model_y", Float.valueOf(0.0f));
            origin.setArg("model_angle", Float.valueOf(angle));
            origin.setArg("model_scale", Float.valueOf(scale));
            // Called only after every argument is in place.
            origin.initLocusFields();
            return origin;
        }

        public final long getUid$paplib_release() {
            return ColorPickOrigin.uid;
        }

        public final void setUid$paplib_release(long value) {
            ColorPickOrigin.uid = value;
        }

        private Companion() {
        }
    }

    @Override
    public String getName() {
        return "glitch_color_pick_origin";
    }

    public ColorPickOrigin() {
    }

    static {
        // TAG becomes "class " plus the fully qualified class name, as Class.toString produces.
        String cls = ColorPickOrigin.class.toString();
        TAG = cls;
    }
}
