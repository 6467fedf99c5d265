/*
 * Drives the "glitch_rgb_channel_offset" shader program as a per-pixel filter with a dampening
 * value and three model transforms, one for each numbered set of position and scale. create stores
 * ten floats under fixed keys and then calls initLocusFields. completeProgram later reads those
 * keys back, builds each transform from x, y, scale and a zero angle, inverts it and uploads the
 * result as an array. If the key names in create and completeProgram drift apart, the defaults
 * apply without any error. A static uid shared by all instances identifies the program.
 */
package com.bravotec.paplib.filter.color;

import com.bravotec.paplib.filter.EvalContext;
import com.bravotec.paplib.filter.Filter;
import com.bravotec.paplib.filter.ImagePerPixelTransformGL;
import com.bravotec.paplib.filter.ImageTransformGL;
import com.bravotec.paplib.filter.Value;

import evaluation.EvalArgs;
import app.render2.UniformProgram;
import app.render2.GlResources;

import java.util.HashMap;

public final class RGBOffsetGL extends ImagePerPixelTransformGL {
    public static final Companion Companion = new Companion();
    private static final String TAG;
    private static long uid = GlResources.nextId();

    static {
        String string = RGBOffsetGL.class.toString();
        TAG = string;
    }

    @Override
    public boolean isIntensityBlendable() {
        return true;
    }

    @Override
    public void completeProgram(UniformProgram uniformProgram, HashMap<String, Value> hashMap, float f, float f2, EvalContext evalContext) {
        // The shader's dampening uniform is fed from the "vignetting" arg and is 100 when that arg
        // is absent.
        uniformProgram.addUniformValue("u_Dampening", 21, EvalArgs.getFloatArg(evalContext, "evalContext", "vignetting", hashMap, 100.0f));
        float x1 = Filter.getFloat("x1", hashMap, 0.0f);
        float y1 = Filter.getFloat("y1", hashMap, 0.0f);
        // The inverse of each transform is uploaded, not the transform itself; missing args give
        // x=0, y=0 and scale=1 before inversion.
        uniformProgram.addUniformValue("u_ModelTransform1", 33, ImageTransformGL.Companion.inverse(ImageTransformGL.Companion.getTransform(x1, y1, Filter.getFloat("scale1", hashMap, 1.0f), 0.0f)).getArray());
        uniformProgram.addUniformValue("u_ModelTransform2", 33, ImageTransformGL.Companion.inverse(ImageTransformGL.Companion.getTransform(Filter.getFloat("x2", hashMap, 0.0f), Filter.getFloat("y2", hashMap, 0.0f), Filter.getFloat("scale2", hashMap, 1.0f), 0.0f)).getArray());
        // The three sets differ only in their key suffix and uniform name, so adding another set
        // needs matching keys both here and in create.
        uniformProgram.addUniformValue("u_ModelTransform3", 33, ImageTransformGL.Companion.inverse(ImageTransformGL.Companion.getTransform(Filter.getFloat("x3", hashMap, 0.0f), Filter.getFloat("y3", hashMap, 0.0f), Filter.getFloat("scale3", hashMap, 1.0f), 0.0f)).getArray());
    }

    @Override
    public Filter copy() {
        RGBOffsetGL rGBOffsetGL = new RGBOffsetGL();
        copyChildren(rGBOffsetGL);
        return rGBOffsetGL;
    }

    @Override
    public String getName() {
        return "rgb_offset_gl";
    }

    @Override
    public String getProgramFileName() {
        return "glitch_rgb_channel_offset";
    }

    @Override
    public long getProgramUid(HashMap<String, Value> hashMap) {
        return uid;
    }

    public static final Filter create(Filter filter, float f, float f2, float f3, float f4, float f5, float f6, float f7, float f8, float f9, float f10) {
        return Companion.create(filter, f, f2, f3, f4, f5, f6, f7, f8, f9, f10);
    }

    public static final class Companion {
        /**
         * Arguments map in order: f to vignetting, f2 to f4 to x1, y1 and scale1, f5 to f7 to the
         * second set, and f8 to f10 to the third; for example, create(src, 100, 0.1, 0, 1, ...)
         * stores x1=0.1, y1=0 and scale1=1.
         */
        public final Filter create(Filter filter, float f, float f2, float f3, float f4, float f5, float f6, float f7, float f8, float f9, float f10) {
            Filter rGBOffsetGL = new RGBOffsetGL();
            rGBOffsetGL.setArg("source", filter);
            rGBOffsetGL.setArg("vignetting", Float.valueOf(f));
            rGBOffsetGL.setArg("x1", Float.valueOf(f2));
            rGBOffsetGL.setArg("y1", Float.valueOf(f3));
            rGBOffsetGL.setArg("scale1", Float.valueOf(f4));
            rGBOffsetGL.setArg("x2", Float.valueOf(f5));
            rGBOffsetGL.setArg("y2", Float.valueOf(f6));
            rGBOffsetGL.setArg("scale2", Float.valueOf(f7));
            rGBOffsetGL.setArg("x3", Float.valueOf(f8));
            rGBOffsetGL.setArg("y3", Float.valueOf(f9));
            rGBOffsetGL.setArg("scale3", Float.valueOf(f10));
            // Called last, after all ten args are stored.
            rGBOffsetGL.initLocusFields();
            return rGBOffsetGL;
        }

        public final String getTAG() {
            return RGBOffsetGL.TAG;
        }

        public final long getUid$paplib_release() {
            return uid;
        }

        public final void setUid$paplib_release(long j) {
            uid = j;
        }

        private Companion() {
        }
    }
}
