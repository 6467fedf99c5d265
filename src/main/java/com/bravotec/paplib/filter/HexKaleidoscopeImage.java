/*
 * Renders a hexagonal kaleidoscope into a new bitmap whose shape comes from aspect_ratio rather
 * than from the source. eval reads the arguments with defaults and converts the perspective angle.
 * rsEval then sizes the output, binds source and output to Allocations, loads every parameter into
 * the distort script's globals and runs the hexKaleidoscope kernel over the output. getOutputSize
 * repeats the same sizing rule from pre-evaluation arguments, so the size predicted before
 * evaluation matches the bitmap eval returns.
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

public class HexKaleidoscopeImage extends ImageTransform {

    public static final String TAG = HexKaleidoscopeImage.class.toString();

    @Override
    public Bitmap eval(Task task, Bitmap source, float downsampleToImageWidth, float downsampleToImageHeight,
                       HashMap<String, Value> args, String pseudoUnique, EvalContext context) throws EvalException {
        int sourceWidth = source.getWidth();
        int sourceHeight = source.getHeight();

        int count = getInt("count", args, 6);
        float angle = getFloat("angle_in_radians", args, 0f);
        float phase = getFloat("phase", args, 0f);
        float x = getFloat("x", args, 0f);
        float y = getFloat("y", args, 0f);
        float size = getFloat("size", args, 1f);

        float offsetX = getFloat("offset_x", args, 0f);
        float offsetY = getFloat("offset_y", args, 0f);
        float scale = getFloat("scale", args, 1f);

        // Without aspect_ratio the source's shape is kept: a 1200x800 source gives 1.5.
        float defaultAspectRatio = sourceWidth / (float) sourceHeight;
        float aspectRatio = getFloat("aspect_ratio", args, defaultAspectRatio);

        // Perspective becomes its complement from a right angle: 0 gives about 1.5708 and 0.5
        // gives about 1.0708.
        float perspTan = 1.57079632679f - getFloat("perspective", args, 0f);

        return rsEval(source, count, angle, phase, x, y, size, offsetX, offsetY, scale, aspectRatio, perspTan, pseudoUnique, context);
    }

    @TargetApi(11)
    public Bitmap rsEval(Bitmap source, int count, float angle, float phase, float x, float y, float size, float offsetX, float offsetY, float scale, float aspectRatio, float perspective, final String pseudoUnique, EvalContext context) {
        final RenderScript rs = context.renderScript;

        // A maxBitmapSize of 0 falls back to the source's pixel count, so a 1200x800 source caps
        // the output at 960000 pixels.
        int maxPixels = context.maxBitmapSize == 0 ? source.getWidth() * source.getHeight() : context.maxBitmapSize;

        Dimensions dims = Bitmaps.getDimensions(aspectRatio, maxPixels);
        final int w = dims.width;
        final int h = dims.height;

        // The output bitmap is requested from the context under the preview hash or the final
        // hash, depending on which kind of evaluation is running.
        final Bitmap output = context.getWritableBitmap(context.preview ? lastPreviewSHA1 : lastEvaluatedSHA1, w, h);

        final ScriptC_distort script = context.getScriptC_distort();

        final Allocation allocationIn = Allocation.createFromBitmap(rs, source, Allocation.MipmapControl.MIPMAP_NONE, Allocation.USAGE_SCRIPT);
        final Allocation allocationOut = Allocation.createFromBitmap(rs, output, Allocation.MipmapControl.MIPMAP_NONE, Allocation.USAGE_SCRIPT);

        // The kernel takes only the output allocation. The source reaches it through the input
        // global, and the source's size through width and height.
        script.set_input(allocationIn);
        script.set_width(source.getWidth());
        script.set_height(source.getHeight());
        script.set_outWidth(w);
        script.set_outHeight(h);

        script.set_count(count);
        script.set_phase(phase);
        script.set_angle(angle);
        script.set_cosAngle((float) Math.cos(angle));
        script.set_sinAngle((float) Math.sin(angle));
        script.set_cosPhase((float) Math.cos(phase));
        script.set_sinPhase((float) Math.sin(phase));
        script.set_centerX(x);
        script.set_centerY(y);
        script.set_scale(scale);
        script.set_offsetX(offsetX);
        script.set_offsetY(offsetY);
        script.set_size(size);
        script.set_extrapolation(3);
        // The perspective angle is sent as its tangent. A perspective of 0 converts to exactly
        // (float)Math.PI/2f, so it takes the else branch and sends 100000 instead of a tangent
        // that grows without bound. Any negative perspective takes that branch too. A perspective
        // of 0.5 sends tan(1.0708), about 1.83.
        if (perspective < (float)Math.PI/2f) {
            script.set_perspective((float) Math.tan(perspective));
        } else {
            script.set_perspective(100000f);
        }
        script.set_perspectiveFit(false);

        rsCompute(new ImageTransform.RenderscriptLauncher() {
            @Override
            public void run() {
                script.forEach_hexKaleidoscope(allocationOut);
            }

            @Override
            public void run(Script.LaunchOptions options) {
                script.forEach_hexKaleidoscope(allocationOut, options);
            }
        }, w, h, context);

        // The kernel wrote only into the allocation, so its contents are copied back into the
        // bitmap before the script is handed back to the context.
        allocationOut.copyTo(output);
        context.releaseScript(script);

        return output;
    }

    @Override
    public Dimensions getOutputSize(int sourceWidth, int sourceHeight, int maxPixels, HashMap<String, PreValue> args) {
        float defaultAspectRatio = sourceWidth / (float) sourceHeight;
        float aspectRatio = getPreValue(Float.class, "aspect_ratio", args, defaultAspectRatio);
        return Bitmaps.getDimensions(aspectRatio, maxPixels == 0 ? sourceWidth * sourceHeight : maxPixels);
    }

    @Override
    public Filter copy() {
        HexKaleidoscopeImage copy = new HexKaleidoscopeImage();
        copyChildren(copy);
        return copy;
    }

    @Override
    public String getName() {
        return "kaleidoscope";
    }
}
