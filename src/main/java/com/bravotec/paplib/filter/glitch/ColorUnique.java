/*
 * Configures the GPU program named glitch_color_unique. completeProgram uploads intensity, count
 * and mode as uniforms, reading each from the argument map with a default, and binds an optional
 * second bitmap to texture unit 1. Unlike the ColorPick filters, it reads and sends no phase.
 * Companion.create sets the source, full intensity, the colour count, mode 0 and the model
 * placement, then calls initLocusFields. A static uid shared by every instance serves as the
 * program id.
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

public final class ColorUnique extends ImageGeomTransformGL {
    public static final Companion Companion = new Companion();
    /**
     * One value for the whole class. Overwriting it through the Companion setter changes the id
     * that every instance reports.
     */
    private static long uid = UidGenerator.nextUid();
    private static final String TAG;

    @Override
    public void completeProgram(UniformProgram program, HashMap<String, Value> args, float outWidth, float outHeight, EvalContext evalContext) throws PropagateException {
        float intensity = Filter.getFloat("intensity", args, 0.0f);
        program.addUniformValue("u_Intensity", 21, intensity);
        // count falls back to 4 only if absent; create always stores colorCount.
        program.addUniformValue("u_Count", 10, Filter.getInt("count", args, 4));
        // create stores mode as Integer 0, so this reads 0 unless the argument is changed later.
        program.addUniformValue("u_Mode", 10, Filter.getInt("mode", args, 0));
        Bitmap source2 = Filter.getBitmap("source2", args, null);
        if (source2 != null) {
            // Casting first avoids integer division. A square 512x512 bitmap gives 1.0, and a
            // 1920x1080 one gives 1.777… rather than 1.
            float width = (float) source2.getWidth() / source2.getHeight();
            ImageTransformGL.Companion companion = ImageTransformGL.Companion;
            program.setExternalTexture(1, source2, companion.getFitTransform(width, outWidth / outHeight, 0.0f, 0.0f, 1.0f, 0.0f).getArray());
        } else {
            // With no second bitmap, the transform uniform is set to a 3x3 matrix of zeros.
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
        return "glitch_color_unique";
    }

    @Override
    public boolean mirrorTexture() {
        return false;
    }

    @Override
    public long getProgramUid(HashMap<String, Value> args) {
        // Independent of args, so all ColorUnique instances share one program id.
        return uid;
    }

    @Override
    public Filter copy() {
        ColorUnique unique = new ColorUnique();
        copyChildren(unique);
        return unique;
    }

    public static final Filter create(Filter src, int colorCount, float angle, float scale) {
        return Companion.create(src, colorCount, angle, scale);
    }

    public static final class Companion {
        public final String getTAG() {
            return ColorUnique.TAG;
        }

        public final Filter create(Filter src, int colorCount, float angle, float scale) {
            Filter origin = new ColorUnique();
            origin.setArg("source", src);
            origin.setArg("intensity", Float.valueOf(100.0f));
            origin.setArg("count", Integer.valueOf(colorCount));
            // create takes no mode parameter. Any mode other than 0 has to be set on the argument
            // afterwards.
            origin.setArg("mode", Integer.valueOf(0));
            origin.setArg("model_x", Float.valueOf(0.0f));
            origin.setArg("model_y", Float.valueOf(0.0f));
            origin.setArg("model_angle", Float.valueOf(angle));
            origin.setArg("model_scale", Float.valueOf(scale));
            // Runs last, once all arguments above exist.
            origin.initLocusFields();
            return origin;
        }

        public final long getUid$paplib_release() {
            return ColorUnique.uid;
        }

        public final void setUid$paplib_release(long value) {
            ColorUnique.uid = value;
        }

        private Companion() {
        }
    }

    @Override
    public String getName() {
        return "glitch_color_unique";
    }

    public ColorUnique() {
    }

    static {
        // Gives "class com.bravotec.paplib.filter.glitch.ColorUnique", as Class.toString does.
        String cls = ColorUnique.class.toString();
        TAG = cls;
    }
}
