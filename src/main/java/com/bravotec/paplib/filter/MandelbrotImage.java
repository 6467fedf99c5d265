/*
 * Renders a fractal through the distort script's mandelbrot3 kernel. eval reads position, size,
 * offset, iteration and count arguments with defaults. rsEval sizes an output bitmap from the
 * aspect ratio, loads the source and parameters into the script, runs the kernel over the output
 * and copies the result back. getOutputSize predicts the same dimensions, and
 * isGeometricallyLinked ties the size argument to the four position arguments.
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

import java.util.HashMap;

public class MandelbrotImage extends ImageTransform {
    public static final String TAG = MandelbrotImage.class.toString();

    @Override
    public boolean isGeometricallyLinked(String argName, String geometricName) {
        if ("size".equals(argName)) {
            return "x".equals(geometricName) || "y".equals(geometricName) || "x2".equals(geometricName) || "y2".equals(geometricName);
        }
        return false;
    }

    @Override
    public Bitmap eval(Task task, Bitmap source, float progress, float scalefactor, HashMap<String, Value> args, String id, EvalContext context) throws EvalException {
        float centerx = getFloat("x", args, 0f);
        float centery = getFloat("y", args, 0f);
        float centerx2 = getFloat("x2", args, 0f);
        float centery2 = getFloat("y2", args, 0f);
        float offset_x = getFloat("offset_x", args, 0f);
        float offset_y = getFloat("offset_y", args, 0f);
        float size = getFloat("size", args, 3f);
        float angle = getFloat("angle_in_radians", args, 0f);
        // Perspective becomes its complement here, and rsEval passes the tangent of the result to
        // the script.
        float perspective = 1.5707964f - getFloat("perspective", args, 0f);
        float rwidth = getFloat("mapped_width", args, 3f);

        float rheight = getFloat("mapped_height", args, 3f);
        // Clamped to 0..1000 with a default of 2, so 5000 becomes 1000 and −3 becomes 0.
        int iterations = Math.min(1000, Math.max(0, getInt("iterations", args, 2)));
        int count = getInt("count", args, 20);
        // Without an aspect_ratio argument the output keeps the source's shape.
        float aspect_ratio = getFloat("aspect_ratio", args, ((float)source.getWidth()) / source.getHeight());
        return rsEval(source, centerx, centery, size, aspect_ratio, offset_x, offset_y, centerx2, centery2, iterations, count, angle, perspective, context);
    }

    @TargetApi(11)
    public Bitmap rsEval(Bitmap source, float x, float y, float size, float aspect_ratio,
                         float offset_x, float offset_y, float x2, float y2,
                         int fractal_iterations, int count,
                         float angle, float perspective,
                         EvalContext context
    ) {
        Log.d(TAG, "------------- Mandelbrot Image : renderscript eval " + offset_x + " " + offset_y);
        // test for performance
        long start_ns = System.nanoTime();


        final int w = source.getWidth();
        final int h= source.getHeight();
        RenderScript rs = context.renderScript;
        // A context maximum of 0 means the source's pixel count is passed as the size limit
        // instead.
        Dimensions outputDims = Bitmaps.getDimensions(aspect_ratio, context.maxBitmapSize == 0 ? source.getWidth() * source.getHeight() : context.maxBitmapSize);
        final int outW =  outputDims.width;
        final int outH = outputDims.height;
        // Which reusable bitmap is requested depends on whether this is a preview evaluation.
        Bitmap target = context.getWritableBitmap(context.preview ? lastPreviewSHA1 : lastEvaluatedSHA1, outW, outH);
        final ScriptC_distort distort = context.getScriptC_distort();
        Allocation ain = Allocation.createFromBitmap(rs, source,
                Allocation.MipmapControl.MIPMAP_NONE, Allocation.USAGE_SCRIPT);
        final Allocation aout = Allocation.createFromBitmap(rs, target,
                Allocation.MipmapControl.MIPMAP_NONE, Allocation.USAGE_SCRIPT);

        float size_factor = 4;

        distort.set_input(ain);
        distort.set_width(w);
        distort.set_height(h);
        distort.set_outWidth(outW);
        distort.set_outHeight(outH);

        distort.set_centerX(x);
        distort.set_centerY(y);
        // Offsets are multiplied by 4 before they reach the script, so 0.25 becomes 1.0. x2 and y2
        // are passed unscaled as the second offset.
        distort.set_offsetX(offset_x * size_factor);
        distort.set_offsetY(offset_y * size_factor);
        distort.set_offsetX2(x2);
        distort.set_offsetY2(y2);
        distort.set_size(size);

        distort.set_fractalIterations(fractal_iterations);

        distort.set_extrapolation(3);
        distort.set_count(count);
        distort.set_angle(angle);
        distort.set_cosAngle((float)Math.cos(angle));
        distort.set_sinAngle((float)Math.sin(angle));
        distort.set_perspective((float)Math.tan(perspective));
        distort.set_perspectiveFit(false);

        // The kernel is handed only aout, and the source reaches it through set_input. Both launch
        // forms go to rsCompute with the output size.
        rsCompute(new ImageTransform.RenderscriptLauncher() {
            @Override
            public void run() {
                distort.forEach_mandelbrot3(aout);
            }

            @Override
            public void run(Script.LaunchOptions opts) {
                distort.forEach_mandelbrot3(aout, opts);
            }
        }, outW, outH, context);
        // Copy the allocation back into the bitmap before releasing the script. The logged time
        // covers sizing, setup, the kernel and the copy.
        aout.copyTo(target);

        context.releaseScript(distort);
        long end_ns = System.nanoTime();
        double time_ms = (end_ns - start_ns) * 1e-6;
        Log.d(TAG, "-------------- time: " + time_ms + "ms");
        return target;
    }



    @Override
    public String getName() {
        return "mandelbrot";
    }

    @Override
    public Filter copy() {
        MandelbrotImage i = new MandelbrotImage();
        copyChildren(i);
        return i;
    }

    @Override
    public Dimensions getOutputSize(int w, int h, int max, HashMap<String, PreValue> args) {
        // Uses the same sizing call as rsEval, so equal width, height, maximum and aspect ratio
        // give identical dimensions.
        Float ar = getPreValue(Float.class, "aspect_ratio", args, w / (float) h);
        return Bitmaps.getDimensions(ar, max == 0 ? w * h : max);
    }

    @Override
    public boolean selfReports() {
        return true;
    }



}
