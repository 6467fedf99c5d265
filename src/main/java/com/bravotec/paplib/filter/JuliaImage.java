/*
 * Renders the distort script's julia kernel, with its fractal iteration count, into a new bitmap
 * shaped by aspect_ratio and sampling the source. eval reads the arguments with defaults and
 * clamps the iteration count. rsEval sizes the output, binds source and output Allocations, loads
 * the script's globals, runs the kernel over the output and copies the result back. getOutputSize
 * applies the same sizing rule to pre-evaluation arguments. isGeometricallyLinked tells the caller
 * which parameter pairs are tied to size.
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

import java.util.HashMap;

public class JuliaImage extends ImageTransform {

    public static final String TAG = JuliaImage.class.toString();

    @Override
    public Bitmap eval(Task task, Bitmap source, float previewReqWidth, float previewReqHeight,
                       HashMap<String, Value> args, String pseudoUniqueID, EvalContext context) throws EvalException {

        float x = getFloat("x", args, 0);
        float y = getFloat("y", args, 0);

        float x2 = getFloat("x2", args, 0);
        float y2 = getFloat("y2", args, 0);

        float offsetX = getFloat("offset_x", args, 0);
        float offsetY = getFloat("offset_y", args, 0);

        float size = getFloat("size", args, 3f);

        // read but currently unused
        getFloat("mapped_width", args, 3f);
        getFloat("mapped_height", args, 3f);

        // Iterations are clamped to 0..1000: 5000 becomes 1000 and -3 becomes 0.
        int iterations = Math.min(1000, Math.max(0, getInt("iterations", args, 2)));
        int symCount = getInt("count", args, 20);
        float angleInRadians = getFloat("angle_in_radians", args, 0f);

        // Perspective becomes its complement from a right angle: 0 gives about 1.5708, and 0.5
        // gives about 1.0708.
        float perspectiveInRadians = 1.57079632679f - getFloat("perspective", args, 0f);

        float defaultAspectRatio = source.getWidth() / (float) source.getHeight();
        // Without aspect_ratio the source's proportions are kept: a 1200x800 source gives 1.5.
        float aspectRatio = getFloat("aspect_ratio", args, defaultAspectRatio);

        return rsEval(source, x2, y2, size, aspectRatio, offsetX, offsetY, x, y, iterations, symCount, angleInRadians, perspectiveInRadians, context);
    }

    @TargetApi(11)
    public Bitmap rsEval(Bitmap source, float x2, float y2, float size, float aspectRatio, float offsetX, float offsetY, float centerX, float centerY, int iterations, int symCount, float angleInRadians, float perspectiveInRadians, EvalContext context) {

        System.nanoTime();

        final RenderScript rs = context.renderScript;

        int sourceWidth = source.getWidth();
        int sourceHeight = source.getHeight();

        // A maxBitmapSize of 0 falls back to the source's pixel count.
        int maxPixels = context.maxBitmapSize == 0 ? source.getWidth() * source.getHeight() : context.maxBitmapSize;

        Dimensions dims = Bitmaps.getDimensions(aspectRatio, maxPixels);
        final int w = dims.width;
        final int h = dims.height;

        // The output bitmap comes from the context under the preview hash or the final hash,
        // depending on which evaluation is running.
        final Bitmap output = context.getWritableBitmap(context.preview ? lastPreviewSHA1 : lastEvaluatedSHA1, w, h);

        final ScriptC_distort script = context.getScriptC_distort();

        final Allocation allocationIn = Allocation.createFromBitmap(rs, source, Allocation.MipmapControl.MIPMAP_NONE, Allocation.USAGE_SCRIPT);
        final Allocation allocationOut = Allocation.createFromBitmap(rs, output, Allocation.MipmapControl.MIPMAP_NONE, Allocation.USAGE_SCRIPT);

        // The julia kernel takes only the output allocation, so the source reaches it through the
        // input global.
        script.set_input(allocationIn);
        script.set_width(sourceWidth);
        script.set_height(sourceHeight);
        script.set_outWidth(w);
        script.set_outHeight(h);

        // offset_x and offset_y are multiplied by 4 before the script sees them, so 0.25 becomes
        // 1.0. x2 and y2 go to the second offset unscaled.
        float scale = 4f;
        script.set_centerX(centerX);
        script.set_centerY(centerY);
        script.set_offsetX(offsetX * scale);
        script.set_offsetY(offsetY * scale);
        script.set_offsetX2(x2);
        script.set_offsetY2(y2);
        script.set_size(size);
        script.set_fractalIterations(iterations);
        script.set_extrapolation(3);
        script.set_count(symCount);
        script.set_angle(angleInRadians);
        script.set_cosAngle((float)Math.cos(angleInRadians));
        script.set_sinAngle((float) Math.sin(angleInRadians));
        // The perspective angle goes to the script as its tangent: 0.5 sends tan(1.0708), about
        // 1.83.
        script.set_perspective((float)Math.tan(perspectiveInRadians));
        script.set_perspectiveFit(false);

        rsCompute(new ImageTransform.RenderscriptLauncher() {
            @Override
            public void run() {
                script.forEach_julia(allocationOut);
            }

            @Override
            public void run(Script.LaunchOptions options) {
                script.forEach_julia(allocationOut, options);
            }
        }, w, h, context);

        // The result is copied back before the script is released, because the kernel wrote only
        // into the allocation.
        allocationOut.copyTo(output);
        context.releaseScript(script);

        System.nanoTime();

        return output;
    }

    @Override
    public boolean selfReports() {
        return true;
    }

    @Override
    public boolean isGeometricallyLinked(String parameterName, String parameterName2) {
        // Only ordered pairs that start with size count: (size, x2) is linked, while (x2, size)
        // and (x, y) are not.
        boolean isLink = "size".equals(parameterName) && ("x".equals(parameterName2) || "y".equals(parameterName2) || "x2".equals(parameterName2) || "y2".equals(parameterName2));
        return isLink;
    }

    @Override
    public Dimensions getOutputSize(int sourceWidth, int sourceHeight, int maxPixels, HashMap<String, PreValue> args) {
        float defaultAspectRatio = sourceWidth / (float) sourceHeight;
        float aspectRatio = getPreValue(Float.class, "aspect_ratio", args, defaultAspectRatio);
        return Bitmaps.getDimensions(aspectRatio, maxPixels == 0 ? sourceWidth * sourceHeight : maxPixels);
    }

    @Override
    public Filter copy() {
        JuliaImage copy = new JuliaImage();
        copyChildren(copy);
        return copy;
    }

    @Override
    public String getName() {
        return "julia";
    }
}
