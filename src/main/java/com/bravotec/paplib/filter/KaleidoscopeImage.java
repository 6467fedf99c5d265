/*
 * Builds a kaleidoscope filter. create stores the source and numeric parameters as arguments, and
 * eval reads them back with defaults and passes them to rsEval. rsEval sizes an output bitmap from
 * the aspect ratio, loads the source and parameters into the distort RenderScript, and runs its
 * kaleidoscope kernel over the output. getOutputSize predicts the same dimensions from
 * pre-evaluation values. getCosDa and getDir fold an angle into one mirrored wedge in Java.
 */
package com.bravotec.paplib.filter;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.renderscript.Allocation;
import android.renderscript.RenderScript;
import android.renderscript.Script;

import com.bravotec.paplib.engine.Task;
import com.bravotec.paplib.image.ScriptC_distort;
import com.bravotec.util.Bitmaps;
import com.bravotec.util.Dimensions;
import com.bravotec.util.Log;
import com.bravotec.util.Pair;

import java.util.HashMap;

public class KaleidoscopeImage extends ImageTransform {
    public static final String TAG = KaleidoscopeImage.class.toString();

    /**
     * Every numeric parameter is wrapped in a Constant. angle_in_radians, perspective and
     * aspect_ratio are not set here, so eval uses their defaults unless they are set some other
     * way.
     */
    public static KaleidoscopeImage create(Filter source, float x, float y, float offset_x, float offset_y, int count, float phase, float scale) {
        KaleidoscopeImage i = new KaleidoscopeImage();
        i.setArg("source", source);
        i.setArg("x", new Constant(x));
        i.setArg("y", new Constant(y));
        i.setArg("offset_x", new Constant(offset_x));
        i.setArg("offset_y", new Constant(offset_y));
        i.setArg("count", new Constant(count));
        i.setArg("phase", new Constant(phase));
        i.setArg("scale", new Constant(scale));
        return i;
    }

    /**
     * Rebuilds the angle from its cosine and the sign of its sine, reduces it into one wedge of
     * width 2π/count, mirrors the far half back, adds phase and returns the cosine. With count 6
     * the wedge is 60°: a point at 100° gives 100 mod 60 = 40, which is above 30 and so becomes
     * 20. A point at −100° gives acos 100, then 260, and 260 mod 60 = 20.
     */
    public float getCosDa(int count, float phase, float fudgedcosda, float sda) {
        double da = Math.acos(fudgedcosda);
        double p = 2 * Math.PI / count;
        // adjust for points in the lower two quadrants
        if (sda < 0) {
            // acos only yields 0..π, so a negative sine is reflected to 2π − da, which recovers
            // the full 0..2π angle before the modulo.
            da = 2*Math.PI - da;
        }
        // modulo into range [0, p]
        da = da % p;
        // mirror into range [0, p/2]
        if (da > p/2) {
            da = p - da;
        }
        // apply the phase
        da += phase;
        return (float) Math.cos(da);
    }

    /**
     * Applies the same wedge fold as getCosDa but returns a vector of length length·scale/r at the
     * folded angle plus phase. For length 10, scale 2 and r 5 the vector has length 4. An r of 0
     * gives infinite or NaN components.
     */
    public Pair<Float, Float> getDir(int count, float phase, float length, float scale, float r, float fudgedcosda, float sda) {

        double da = Math.acos(fudgedcosda);
        double p = 2 * Math.PI / count;
        // adjust for points in the lower two quadrants
        if (sda < 0) {
            da = 2*Math.PI - da;
        }
        // modulo into range [0, p]
        da = da % p;
        // mirror into range [0, p/2]
        if (da > p/2) {
            da = p - da;
        }
        // apply the phase
        da += phase;
        float l = length * scale / r;
        return new Pair<Float, Float>(l * (float) Math.cos(da), l*(float)Math.sin(da));
    }

    @Override
    public Bitmap eval(Task task, Bitmap source, float progress, float scalefactor, HashMap<String, Value> args, String id, EvalContext context) throws EvalException {
        final int w = source.getWidth();
        final int h = source.getHeight();

        final int count = getInt("count", args, 6);
        final float phase = getFloat("phase", args, 0.f);
        final float x = getFloat("x", args, 0.f);
        final float y = getFloat("y", args, 0.f);
        final float offset_x = getFloat("offset_x", args, 0.f);
        final float offset_y = getFloat("offset_y", args, 0.f);
        // Defaults to the source's own ratio, so without an aspect_ratio argument the output keeps
        // the source's shape.
        final float aspect_ratio = getFloat("aspect_ratio", args, w / (float) h);
        final float scale = getFloat("scale", args, 1.f);
        final float angle = getFloat("angle_in_radians", args, 0.f);
        float perspective = getFloat("perspective", args, 0f);
        // Perspective becomes this complement here, and rsEval sends the script its tangent.
        perspective = 1.5707964f - perspective;
        return rsEval(source, count, angle , phase, x, y, offset_x, offset_y, scale, aspect_ratio, perspective, id, context);
    }


    @TargetApi(11)
    public Bitmap rsEval(Bitmap source, int count, float angle, float phase, float x, float y,
                         float offset_x, float offset_y, float scale,
                         float aspect_ratio, float perspective, String sha1, EvalContext context) {

        // test for performance
        long start_ns = System.nanoTime();
        RenderScript rs = context.renderScript;

        // When the context maximum is 0, the source's pixel count is passed as the size limit
        // instead.
        Dimensions outputDims = Bitmaps.getDimensions(aspect_ratio, context.maxBitmapSize == 0 ? source.getWidth() * source.getHeight() : context.maxBitmapSize);
        final int outW =  outputDims.width;
        final int outH = outputDims.height;
        // Which reusable bitmap is requested depends on context.preview, which selects the preview
        // or the evaluated hash.
        Bitmap target = context.getWritableBitmap(context.preview ? lastPreviewSHA1 : lastEvaluatedSHA1, outW, outH);

        final ScriptC_distort distort = context.getScriptC_distort();
        Allocation ain = Allocation.createFromBitmap(rs, source,
                Allocation.MipmapControl.MIPMAP_NONE, Allocation.USAGE_SCRIPT);
        final Allocation aout = Allocation.createFromBitmap(rs, target,
                Allocation.MipmapControl.MIPMAP_NONE, Allocation.USAGE_SCRIPT);


        // The sines and cosines are computed once here and passed alongside the raw angle and
        // phase.
        float cos_angle = (float)Math.cos(angle);
        float sin_angle = (float)Math.sin(angle);
        float cos_phase = (float)Math.cos(phase);
        float sin_phase = (float)Math.sin(phase);

        distort.set_input(ain);
        distort.set_width(source.getWidth());
        distort.set_height(source.getHeight());
        distort.set_outHeight(outH);
        distort.set_outWidth(outW);

        distort.set_count(count);
        distort.set_phase(phase);
        distort.set_cosPhase(cos_phase);
        distort.set_sinPhase(sin_phase);
        distort.set_centerX(x);
        distort.set_centerY(y);
        distort.set_offsetX(offset_x);
        distort.set_offsetY(offset_y);
        distort.set_scale(scale);
        distort.set_extrapolation(3);
        distort.set_angle(angle);
        distort.set_cosAngle(cos_angle);
        distort.set_sinAngle(sin_angle);
        distort.set_perspective((float)Math.tan(perspective));
        distort.set_perspectiveFit(false);

        // The kernel is given only aout, so the source reaches it through set_input. rsCompute
        // receives both launch forms, plain and with LaunchOptions, plus the output size.
        rsCompute(new ImageTransform.RenderscriptLauncher() {
            @Override
            public void run() {
                distort.forEach_kaleidoscope(aout);
            }

            @Override
            public void run(Script.LaunchOptions opts) {
                distort.forEach_kaleidoscope(aout, opts);
            }
        }, outW, outH, context);
        // Allocations are separate from the bitmap, so the result is copied back before the script
        // is handed back with releaseScript.
        aout.copyTo(target);
        context.releaseScript(distort);

        long end_ns = System.nanoTime();
        double time_ms = (end_ns - start_ns) * 1e-6;
        Log.d(TAG, "-------------- time (" + context.preview + " sx=" + source.getWidth() + " sy=" + source.getHeight() + "): " + time_ms + "ms\t\t\t\tDirect");
        return target;
    }

    @Override
    public String getName() {
        return "kaleidoscope";
    }


    @Override
    public Filter copy() {
        KaleidoscopeImage i = new KaleidoscopeImage();
        copyChildren(i);
        return i;
    }

    @Override
    public Dimensions getOutputSize(int w, int h, int max, HashMap<String, PreValue> args) {
        // Uses the same sizing call as rsEval, falling back to w/h for the ratio and to w·h when
        // max is 0.
        Float ar = getPreValue(Float.class, "aspect_ratio", args, w / (float) h);
        return Bitmaps.getDimensions(ar, max == 0 ? w * h : max);
    }

}
