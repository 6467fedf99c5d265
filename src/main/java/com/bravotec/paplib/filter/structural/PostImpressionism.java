/*
 * Sets up a GPU filter backed by the stat_gradient_normals2 shader, a three-color relative of
 * GradientNormals. completeProgram maps count, thickness or its reciprocal thinness, three colors,
 * a squared dampening, mode, phase, blend and variability to uniforms. It also binds source2 as
 * texture 1 when that argument yields a bitmap. The create and createWithThinness factories store
 * the same arguments, except that one sets thickness and the other thinness. Both use model_scale
 * 100 and blend 20, and both end with initLocusFields. A single static uid gives every instance
 * the same program id.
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

public final class PostImpressionism extends ImageGeomTransformGL {
    public static final int $stable = 0;

    public static final Companion Companion = new Companion();

    private static final String TAG;

    // Shader program id shared by all instances of this filter
    private static long uid;

    public PostImpressionism() {
    }

    static {
        // Class.toString returns "class " plus the fully qualified name, which is kept as TAG.
        String string = PostImpressionism.class.toString();
        TAG = string;
        // Assigned once per class load and shared by all instances until setUid$paplib_release
        // overrides it.
        uid = GLUtilities.generateUid();
    }

    @Override
    public void completeProgram(GLFrameBufferWorker.DefaultProgram uniformProgram, HashMap<String, Value> hashMap, float outSizeX, float outSizeY, EvalContext evalContext) throws PropagateException {
        uniformProgram.add("u_Count", 21, Filter.getFloat("count", hashMap, 2.0f));
        // Thickness is taken as given if present, otherwise as 1/thinness, e.g. thinness 0.25
        // gives 4 and the factory default 0.1 gives 10; the inner getFloat runs in either case.
        float thickness = getFloat("thickness", hashMap, 1.0f / getFloat("thinness", hashMap, 0.1f));
        int color1 = getInt("color1", hashMap, -16777216);
        // color1 and color2 share one default, so without those arguments the outside and inside
        // colors match and only color3 differs; the factories map colorOutside, colorInside and
        // colorLines to color1, color2 and color3 in that order.
        int color2 = getInt("color2", hashMap, -16777216);
        int color3 = getInt("color3", hashMap, -1);
        uniformProgram.add("u_Thickness", 21, thickness);
        uniformProgram.add("u_Color1", 24, ImageTransformGLKt.colorToFloat4(color1));
        uniformProgram.add("u_Color2", 24, ImageTransformGLKt.colorToFloat4(color2));
        uniformProgram.add("u_Color3", 24, ImageTransformGLKt.colorToFloat4(color3));
        float dampening = getFloat("dampening", hashMap, 20.0f);
        // Same squaring as GradientNormals: the default 20 becomes 0.04, and 10 becomes 0.01.
        uniformProgram.add("u_Dampening", 21, dampening * dampening * 1.0E-4f);
        uniformProgram.add("u_Style", 21, getFloat("mode", hashMap, 0.0f));
        // Three uniforms read differently named arguments: u_Angle reads phase, u_Gradient reads
        // blend and u_Variability reads variability. The keys here must match the setArg keys in
        // the factories.
        uniformProgram.add("u_Angle", 21, getFloat("phase", hashMap, 0.0f));
        // The fallback for blend is 0, but both factories store 20, so 0 only applies to instances
        // given no blend value.
        uniformProgram.add("u_Gradient", 21, getFloat("blend", hashMap, 0.0f));
        uniformProgram.add("u_Variability", 21, getFloat("variability", hashMap, 0.0f));
        Bitmap bitmap = getBitmap("source2", hashMap, null);
        if (bitmap != null) {
            // The fit transform receives the bitmap's width/height and the output's, e.g. a
            // 640x480 bitmap on a 1000x500 output passes about 1.333 and 2.0.
            uniformProgram.addTexture(1, bitmap, ImageTransformGL.Companion.getFitTransform((bitmap.getWidth() * 1.0f) / bitmap.getHeight(), outSizeX / outSizeY, 0.0f, 0.0f, 1.0f, 0.0f).getArray());
        } else {
            // No second source: zero texture transform
            uniformProgram.add("u_Tex1Transform", 33, new float[]{0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f});
        }
    }

    @Override
    public Filter copy() {
        // A fresh instance is passed to copyChildren; the copy shares the static uid and so the
        // program id.
        Filter postImpressionism = new PostImpressionism();
        copyChildren(postImpressionism);
        return postImpressionism;
    }

    @Override
    public String getName() {
        // Name and shader file are the same fixed key, stat_gradient_normals2, so the class name
        // has no bearing on which shader is loaded.
        return "stat_gradient_normals2";
    }

    @Override
    public String getProgramFileName() {
        return "stat_gradient_normals2";
    }

    @Override
    public long getProgramUid(HashMap<String, Value> args) {
        // args is ignored, so arguments never influence the returned id.
        return uid;
    }

    public static final Filter create(Filter source, Filter source2, int count, int colorOutside, int colorInside, int colorLines) {
        // Static wrappers delegate to the companion so Java callers can skip the Companion
        // qualifier.
        return Companion.create(source, source2, count, colorOutside, colorInside, colorLines);
    }

    public static final Filter createWithThinness(Filter source, Filter source2, int count, int colorOutside, int colorInside, int colorLines) {
        return Companion.createWithThinness(source, source2, count, colorOutside, colorInside, colorLines);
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
            return PostImpressionism.TAG;
        }

        public final long getUid$paplib_release() {
            return PostImpressionism.uid;
        }

        public final void setUid$paplib_release(long j) {
            PostImpressionism.uid = j;
        }

        public final Filter create(Filter source, Filter source2, int count, int colorOutside, int colorInside, int colorLines) {
            Filter filter = new PostImpressionism();
            filter.setArg("source", source);
            filter.setArg("source2", source2);
            filter.setArg("count", new Constant(Integer.valueOf(count)));
            filter.setArg("color1", Integer.valueOf(colorOutside));
            filter.setArg("color2", Integer.valueOf(colorInside));
            filter.setArg("color3", Integer.valueOf(colorLines));
            // Thickness 10 equals what createWithThinness produces from 1/0.1, so both factories
            // start with the same line thickness.
            filter.setArg("thickness", Float.valueOf(10.0f));
            filter.setArg("mode", Float.valueOf(0.0f));
            filter.setArg("dampening", Float.valueOf(20.0f));
            // Model scale is 100 here, against 40 in the GradientNormals factories.
            filter.setArg("model_scale", Float.valueOf(100.0f));
            filter.setArg("model_x", Float.valueOf(0.0f));
            filter.setArg("model_y", Float.valueOf(0.0f));
            filter.setArg("model_angle", Float.valueOf(0.0f));
            filter.setArg("phase", Float.valueOf(0.0f));
            filter.setArg("blend", Float.valueOf(20.0f));
            filter.setArg("variability", Float.valueOf(0.0f));
            filter.initLocusFields();
            return filter;
        }

        public final Filter createWithThinness(Filter source, Filter source2, int count, int colorOutside, int colorInside, int colorLines) {
            Filter filter = new PostImpressionism();
            filter.setArg("source", source);
            filter.setArg("source2", source2);
            filter.setArg("count", new Constant(Integer.valueOf(count)));
            filter.setArg("color1", Integer.valueOf(colorOutside));
            filter.setArg("color2", Integer.valueOf(colorInside));
            filter.setArg("color3", Integer.valueOf(colorLines));
            // Only thinness is stored on this path, so completeProgram computes thickness as
            // 1/thinness.
            filter.setArg("thinness", Float.valueOf(0.1f));
            filter.setArg("mode", Float.valueOf(0.0f));
            filter.setArg("dampening", Float.valueOf(20.0f));
            filter.setArg("model_scale", Float.valueOf(100.0f));
            filter.setArg("model_x", Float.valueOf(0.0f));
            filter.setArg("model_y", Float.valueOf(0.0f));
            filter.setArg("model_angle", Float.valueOf(0.0f));
            filter.setArg("phase", Float.valueOf(0.0f));
            filter.setArg("blend", Float.valueOf(20.0f));
            filter.setArg("variability", Float.valueOf(0.0f));
            // Runs only after every argument has been set.
            filter.initLocusFields();
            return filter;
        }
    }
}
