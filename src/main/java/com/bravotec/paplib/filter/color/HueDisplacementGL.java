/*
 * Supplies uniforms for a GL geometry-transform filter that takes an optional second source image.
 * completeProgram sends intensity on a squared curve, along with phase, distortion and saturation.
 * When a source2 bitmap is present, it binds that bitmap with a transform fitted to the output's
 * aspect ratio. The three create overloads all build the same key set and differ only in which
 * filter becomes source2 and in the model scale. Every instance shares one class-wide program uid.
 */
package com.bravotec.paplib.filter.color;

import app.render2.GlResources;
import app.render2.UniformProgram;

import android.annotation.TargetApi;
import android.graphics.Bitmap;

import com.bravotec.paplib.filter.EvalContext;
import com.bravotec.paplib.filter.Filter;
import com.bravotec.paplib.filter.ImageGeomTransformGL;
import com.bravotec.paplib.filter.ImageTransformGL;
import com.bravotec.paplib.filter.PropagateException;
import com.bravotec.paplib.filter.Value;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;

public final class HueDisplacementGL
extends ImageGeomTransformGL {
    private static final String TAG;
    public static final Companion Companion = new Companion(null);
    /**
     * Set once when the class loads and returned by getProgramUid for every instance, regardless
     * of args.
     */
    private static long uid = GlResources.nextId();

    @Override
    public boolean isIntensityBlendable() {
        return true;
    }

    @Override
    @TargetApi(value=11)
    public void completeProgram(UniformProgram program, HashMap<String, Value> args, float width, float height, EvalContext evalContext) throws PropagateException {
        Intrinsics.checkNotNullParameter(program, "program");
        Intrinsics.checkNotNullParameter(args, "args");
        Intrinsics.checkNotNullParameter(evalContext, "evalContext");
        float intensity = Filter.getFloat("intensity", args, this.getDefaultIntensity());
        // The value is squared and then scaled by 0.01: 100 gives 100, 50 gives 25 and 10 gives 1.
        // The low end of the slider therefore changes the effect more slowly than the high end.
        program.addUniformValue("u_Intensity", 21, intensity * intensity * 0.01f);
        program.addUniformValue("u_Phase", 21, Filter.getFloat("phase", args, 0.0f));
        program.addUniformValue("u_Distortion", 21, Filter.getFloat("distortion", args, 0.0f));
        // The default of 50 matches the value every create overload stores, so a missing key and a
        // fresh filter behave the same.
        program.addUniformValue("u_Saturation", 21, Filter.getFloat("saturation", args, 50.0f));
        // Passing null as the default makes source2 optional. When it is absent, no second texture
        // is set and the method ends after the scalar uniforms.
        Bitmap bitmap = Filter.getBitmap("source2", args, null);
        if (bitmap != null) {
            // Fit the second source's texture to the output's aspect ratio
            int bitmapWidth = bitmap.getWidth();
            // Casting the height to float forces a float division. A 1600x900 bitmap gives about
            // 1.78 instead of the integer result 1.
            float bitmapHeight = (float)bitmap.getHeight();
            int textureUnit = 1;
            float bitmapAspect = (float)bitmapWidth / bitmapHeight;
            // width and height are the output size passed in. A 1000x1000 output gives 1.0, and a
            // zero height would make the aspect infinite.
            float viewAspect = width / height;
            ImageTransformGL.Companion companion = ImageTransformGL.Companion;
            float x = 0.0f;
            float y = 0.0f;
            float scale = 1.0f;
            float angle = 0.0f;
            // x, y, scale and angle are fixed at 0, 0, 1 and 0, so the matrix depends only on the
            // two aspects. Its array is handed to setBitmapTexture for texture unit 1.
            program.setBitmapTexture(textureUnit, bitmap, companion.getFitTransform(bitmapAspect, viewAspect, x, y, scale, angle).getArray());
        }
    }

    @Override
    public Filter copy() {
        Filter filter = new HueDisplacementGL();
        this.copyChildren(filter);
        return filter;
    }

    @Override
    public String getName() {
        return "huedisplacement_gl";
    }

    @Override
    public String getProgramFileName() {
        return "color_huedisplacement";
    }

    @Override
    public long getProgramUid(HashMap<String, Value> args) {
        Intrinsics.checkNotNullParameter(args, "args");
        return uid;
    }

    public static final Filter create(Filter source, float intensity) {
        return Companion.create(source, intensity);
    }

    public static final Filter create(Filter source, Filter source2, float intensity) {
        return Companion.create(source, source2, intensity);
    }

    public static final Filter create(Filter source, Filter source2, float intensity, float scale) {
        return Companion.create(source, source2, intensity, scale);
    }

    static {
        String tag = HueDisplacementGL.class.toString();
        Intrinsics.checkNotNullExpressionValue(tag, "toString(...)");
        TAG = tag;
    }

    public static final class Companion {
        public final String getTAG() {
            return TAG;
        }

        public final long getUid$paplib_release() {
            return uid;
        }

        public final void setUid$paplib_release(long l) {
            uid = l;
        }

        /**
         * Stores the source filter as source2 as well, so the same input feeds both the primary
         * slot and the second texture.
         */
        public final Filter create(Filter source, float intensity) {
            Filter filter = new HueDisplacementGL();
            filter.setArg("source", source);
            filter.setArg("source2", source);
            filter.setArg("intensity", Float.valueOf(intensity));
            filter.setArg("model_x", Float.valueOf(0.0f));
            filter.setArg("model_y", Float.valueOf(0.0f));
            filter.setArg("model_scale", Float.valueOf(1.0f));
            filter.setArg("model_angle", Float.valueOf(0.0f));
            filter.setArg("phase", Float.valueOf(0.0f));
            filter.setArg("saturation", Float.valueOf(50.0f));
            filter.setArg("distortion", Float.valueOf(0.0f));
            return filter;
        }

        public final Filter create(Filter source, Filter source2, float intensity) {
            Filter filter = new HueDisplacementGL();
            filter.setArg("source", source);
            filter.setArg("source2", source2);
            filter.setArg("intensity", Float.valueOf(intensity));
            filter.setArg("model_x", Float.valueOf(0.0f));
            filter.setArg("model_y", Float.valueOf(0.0f));
            filter.setArg("model_scale", Float.valueOf(1.0f));
            filter.setArg("model_angle", Float.valueOf(0.0f));
            filter.setArg("phase", Float.valueOf(0.0f));
            filter.setArg("saturation", Float.valueOf(50.0f));
            filter.setArg("distortion", Float.valueOf(0.0f));
            return filter;
        }

        /**
         * Same keys and values as the other overloads, except that model_scale comes from the
         * caller instead of being fixed at 1. No overload null-checks source or source2.
         */
        public final Filter create(Filter source, Filter source2, float intensity, float scale) {
            Filter filter = new HueDisplacementGL();
            filter.setArg("source", source);
            filter.setArg("source2", source2);
            filter.setArg("intensity", Float.valueOf(intensity));
            filter.setArg("model_x", Float.valueOf(0.0f));
            filter.setArg("model_y", Float.valueOf(0.0f));
            filter.setArg("model_scale", Float.valueOf(scale));
            filter.setArg("model_angle", Float.valueOf(0.0f));
            filter.setArg("phase", Float.valueOf(0.0f));
            filter.setArg("saturation", Float.valueOf(50.0f));
            filter.setArg("distortion", Float.valueOf(0.0f));
            return filter;
        }

        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }
}
