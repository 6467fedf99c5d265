/*
 * Sets up a GPU filter backed by the stat_gradient_normals shader. completeProgram turns the
 * argument map into uniforms for count, thickness, two colors, a squared dampening and a style
 * value. It also binds source2 as texture 1 when that argument yields a bitmap. Thickness is given
 * either directly or as its reciprocal, thinness. The factories create and createWithThinness
 * differ only in which of the two they store; both also set mode, dampening and the model_scale,
 * model_x, model_y and model_angle arguments. One static uid gives every instance the same program
 * id.
 */
package com.bravotec.paplib.filter.structural;


import android.graphics.Bitmap;

import com.bravotec.paplib.filter.Constant;
import com.bravotec.paplib.filter.EvalContext;
import com.bravotec.paplib.filter.Filter;
import com.bravotec.paplib.filter.ImageGeomTransformGL;
import com.bravotec.paplib.filter.ImageTransformGL;
import com.bravotec.paplib.filter.ImageTransformGLKt;
import com.bravotec.paplib.filter.PropagateException;
import com.bravotec.paplib.filter.Value;

import com.bravotec.util.GLFrameBufferWorker;
import com.bravotec.util.GLUtilities;

import java.util.HashMap;

public final class GradientNormals extends ImageGeomTransformGL {
    public static final int $stable = 0;

    public static final Companion Companion = new Companion();

    private static final String TAG;

    // Shader program id shared by all instances of this filter
    private static long uid;

    public GradientNormals() {
    }

    static {
        // Class.toString gives "class " plus the fully qualified name, which becomes TAG.
        String string = GradientNormals.class.toString();
        TAG = string;
        // Evaluated once per class load; setUid$paplib_release is the only shown way to change it
        // afterwards.
        uid = GLUtilities.generateUid();
    }

    @Override
    public void completeProgram(GLFrameBufferWorker.DefaultProgram uniformProgram, HashMap<String, Value> hashMap, float outSizeX, float outSizeY, EvalContext evalContext) throws PropagateException {
        uniformProgram.add("u_Count", 21, Filter.getFloat("count", hashMap, 2.0f));
        // A thickness argument takes precedence; the fallback is 1/thinness, e.g. the default
        // thinness 0.1 gives 10, matching create's stored thickness. The inner getFloat is
        // evaluated even when thickness is present, and a thinness of 0 gives an infinite
        // thickness since float division does not throw.
        float thickness = getFloat("thickness", hashMap, 1.0f / getFloat("thinness", hashMap, 0.1f));
        int color1 = getInt("color1", hashMap, -16777216);
        int color2 = getInt("color2", hashMap, -1);
        uniformProgram.add("u_Thickness", 21, thickness);
        uniformProgram.add("u_Color1", 24, ImageTransformGLKt.colorToFloat4(color1));
        uniformProgram.add("u_Color2", 24, ImageTransformGLKt.colorToFloat4(color2));
        float dampening = getFloat("dampening", hashMap, 20.0f);
        // Dampening is squared and scaled, so the default 20 becomes 20*20*0.0001 = 0.04 and 50
        // becomes 0.25; a negative value gives the same result as its positive counterpart.
        uniformProgram.add("u_Dampening", 21, dampening * dampening * 1.0E-4f);
        // u_Style takes its value from the mode argument, which both factories set to 0.
        uniformProgram.add("u_Style", 21, getFloat("mode", hashMap, 0.0f));
        Bitmap bitmap = getBitmap("source2", hashMap, null);
        if (bitmap != null) {
            // The fit transform compares the bitmap's width/height with the output's, e.g. a
            // 300x600 bitmap on a 1080x1920 output passes 0.5 and 0.5625.
            uniformProgram.addTexture(1, bitmap, ImageTransformGL.Companion.getFitTransform((bitmap.getWidth() * 1.0f) / bitmap.getHeight(), outSizeX / outSizeY, 0.0f, 0.0f, 1.0f, 0.0f).getArray());
        } else {
            // No second source: zero texture transform
            uniformProgram.add("u_Tex1Transform", 33, new float[]{0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f});
        }
    }

    @Override
    public Filter copy() {
        // Starts from a blank instance filled by copyChildren; the static uid means the copy uses
        // the same program id.
        Filter gradientNormals = new GradientNormals();
        copyChildren(gradientNormals);
        return gradientNormals;
    }

    @Override
    public String getName() {
        return "stat_gradient_normals";
    }

    @Override
    public String getProgramFileName() {
        return "stat_gradient_normals";
    }

    @Override
    public long getProgramUid(HashMap<String, Value> args) {
        // args is ignored, so every instance yields the same id whatever its arguments.
        return uid;
    }

    public static final Filter create(Filter source, Filter source2, int count, int colorOutside, int colorInside) {
        // Static entry points delegate to the companion so Java callers can write
        // GradientNormals.create without going through Companion.
        return Companion.create(source, source2, count, colorOutside, colorInside);
    }

    public static final Filter createWithThinness(Filter source, Filter source2, int count, int colorOutside, int colorInside) {
        return Companion.createWithThinness(source, source2, count, colorOutside, colorInside);
    }

    @Override
    public boolean isIntensityBlendable() {
        return true;
    }

    @Override
    public boolean supplyInverseModelTransform() {
        return true;
    }

    public static final class Companion {
        private Companion() {
        }

        public final String getTAG() {
            return GradientNormals.TAG;
        }

        public final long getUid$paplib_release() {
            return GradientNormals.uid;
        }

        public final void setUid$paplib_release(long j) {
            GradientNormals.uid = j;
        }

        public final Filter create(Filter source, Filter source2, int count, int colorOutside, int colorInside) {
            Filter filter = new GradientNormals();
            filter.setArg("source", source);
            filter.setArg("source2", source2);
            filter.setArg("count", new Constant(Integer.valueOf(count)));
            filter.setArg("color1", Integer.valueOf(colorOutside));
            filter.setArg("color2", Integer.valueOf(colorInside));
            // This path stores thickness 10 and no thinness, so completeProgram uses 10 directly.
            filter.setArg("thickness", Float.valueOf(10.0f));
            filter.setArg("mode", Float.valueOf(0.0f));
            filter.setArg("dampening", Float.valueOf(20.0f));
            // Model scale here is 40; the PostImpressionism factories use 100.
            filter.setArg("model_scale", Float.valueOf(40.0f));
            filter.setArg("model_x", Float.valueOf(0.0f));
            filter.setArg("model_y", Float.valueOf(0.0f));
            filter.setArg("model_angle", Float.valueOf(0.0f));
            // Called only after all arguments are in place.
            filter.initLocusFields();
            return filter;
        }

        public final Filter createWithThinness(Filter source, Filter source2, int count, int colorOutside, int colorInside) {
            Filter filter = new GradientNormals();
            filter.setArg("source", source);
            filter.setArg("source2", source2);
            filter.setArg("count", new Constant(Integer.valueOf(count)));
            filter.setArg("color1", Integer.valueOf(colorOutside));
            filter.setArg("color2", Integer.valueOf(colorInside));
            // No thickness argument is stored, so completeProgram derives it as 1/0.1 = 10;
            // setting thinness to 0.2 later halves it to 5.
            filter.setArg("thinness", Float.valueOf(0.1f));
            filter.setArg("mode", Float.valueOf(0.0f));
            filter.setArg("dampening", Float.valueOf(20.0f));
            filter.setArg("model_scale", Float.valueOf(40.0f));
            filter.setArg("model_x", Float.valueOf(0.0f));
            filter.setArg("model_y", Float.valueOf(0.0f));
            filter.setArg("model_angle", Float.valueOf(0.0f));
            filter.initLocusFields();
            return filter;
        }
    }
}
