/*
 * Renders a two-color gradient image. The filter's arguments are read with defaults and written
 * into the generate script taken from the evaluation context. The script's vertical_gradient
 * kernel then fills an allocation that wraps a new ARGB_8888 bitmap, launched through rsCompute.
 * The result is copied back into the bitmap and the script is released to the context. The static
 * create methods build a preset instance, converting the angle from degrees, and copy builds a
 * fresh instance filled by copyChildren.
 */
package com.bravotec.paplib.filter.generator;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.renderscript.Allocation;
import android.renderscript.RenderScript;
import android.renderscript.Script;

import com.bravotec.paplib.engine.Task;
import com.bravotec.paplib.filter.Constant;
import com.bravotec.paplib.filter.EvalContext;
import com.bravotec.paplib.filter.Filter;
import com.bravotec.paplib.filter.ImageGenerator;
import com.bravotec.paplib.filter.ImageTransform;
import com.bravotec.paplib.filter.Value;
import com.bravotec.paplib.image.ScriptC_generate;
import com.bravotec.util.Log;

import java.util.HashMap;

public class VerticalGradientImage extends ImageGenerator {

    @Override
    @TargetApi(11)
    public Bitmap eval(Task task, int width, int height, float scaleX, float scaleY,
            HashMap<String, Value> args, String renderMode, EvalContext evalContext) {

        // Timing starts before argument lookup, so the logged duration covers setup, the kernel
        // launch and the copy back into the bitmap.
        final long begin = System.nanoTime();

        // Missing arguments fall back to these defaults, so an instance with no arguments renders
        // black to white at angle zero and scale one; the key posterize_cout is read exactly as
        // create writes it.
        int color1 = getInt("color1", args, Color.BLACK);
        int color2 = getInt("color2", args, Color.WHITE);
        float offsetX = getFloat("offset_x", args, 0);
        float offsetY = getFloat("offset_y", args, 0);
        float angle =getFloat("angle_in_radians", args, 0);
        float scale = getFloat("scale", args, 1);
        int posterize_count = getInt("posterize_cout", args, 256);

        Bitmap.Config argbType = Bitmap.Config.ARGB_8888;
        Bitmap img = Bitmap.createBitmap(width, height, argbType);

        final RenderScript rs = evalContext.renderScript;
        final ScriptC_generate script = evalContext.getScriptC_generate();
        // The allocation wraps the bitmap with script usage only, so kernel output reaches the
        // bitmap through the explicit copyTo below.
        final Allocation allocOut = Allocation.createFromBitmap(rs, img, Allocation.MipmapControl.MIPMAP_NONE, Allocation.USAGE_SCRIPT);

        // Intensity is passed through unscaled, with a default of 1.
        float opacity = getFloat("intensity", args, 1);
        // Every global is set before the launch because the kernel reads them while filling
        // allocOut.
        script.set_width(width);
        script.set_height(height);
        script.set_intensity(opacity);
        script.set_color1(color1);
        script.set_color2(color2);
        script.set_offsetX(offsetX);
        script.set_offsetY(offsetY);
        script.set_scale(scale);
        script.set_angle(angle);
        script.set_posterize_count(posterize_count);

        // rsCompute receives both a whole-allocation launch and a LaunchOptions launch, along with
        // the image size; both variants target the same kernel and output allocation.
        rsCompute(new ImageTransform.RenderscriptLauncher() {

            @Override
            public void run() {
                script.forEach_vertical_gradient(allocOut);
            }

            @Override
            public void run(Script.LaunchOptions options) {
                script.forEach_vertical_gradient(allocOut, options);
            }
        }, width, height, evalContext);

        // This copy must follow the launch; before it, the bitmap still holds the blank pixels
        // that createBitmap produced.
        allocOut.copyTo(img);

        // The script is handed back to the context only after its last use here.
        evalContext.releaseScript(script);
        final long end = System.nanoTime();
        Log.d(TAG, "-------------- time: " + ((end - begin) * 0.000001) + "ms");

        return img;
    }

    public static Filter create(float angleInDegrees, int numberOfColors) {
        // Delegates with a scale of 1, the same value eval falls back to when scale is missing.
        return create(angleInDegrees, numberOfColors, 1);
    }

    public static Filter create(float angleInDegrees, int numberOfColors, float scale) {

        // For example, 90 degrees becomes 90 × π / 180 ≈ 1.5708, the radian value that eval reads
        // from angle_in_radians.
        final float angleInRadians = (float)((angleInDegrees * Math.PI) / 180);

        VerticalGradientImage image = new VerticalGradientImage();
        // These presets run white to black, the reverse of the fallback eval uses when the colors
        // are absent.
        image.setArg("color1", new Constant(Color.WHITE));
        image.setArg("color2", new Constant(Color.BLACK));
        image.setArg("aspect_ratio", new Constant(1.0f));
        image.setArg("offset_x", new Constant(0.0f));
        image.setArg("offset_y", new Constant(0.0f));
        image.setArg("scale", new Constant(scale));
        image.setArg("angle_in_radians", new Constant(angleInRadians));
        image.setArg("posterize_cout", new Constant(numberOfColors));

        return image;
    }

    @Override
    public Filter copy() {
        VerticalGradientImage filter = new VerticalGradientImage();
        // The new instance is populated by copyChildren rather than through create, so no presets
        // are applied here.
        copyChildren(filter);
        return filter;
    }

    @Override
    public String getName() {
        return "vertical_gradient";
    }
}
