/*
 * Generates a Voronoi noise image in the same steps as the gradient generator. Filter arguments,
 * read with defaults, are loaded into the generate script taken from the evaluation context. Its
 * voronoi_noise kernel fills an allocation wrapping a new ARGB_8888 bitmap via rsCompute, then the
 * result is copied into the bitmap and the script is released. Beyond the gradient's settings it
 * also passes an iteration count and reads intensity as a percentage.
 */
package com.bravotec.paplib.filter.generator;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.renderscript.Allocation;
import android.renderscript.RenderScript;
import android.renderscript.Script;

import com.bravotec.paplib.engine.Task;
import com.bravotec.paplib.filter.EvalContext;
import com.bravotec.paplib.filter.Filter;
import com.bravotec.paplib.filter.ImageGenerator;
import com.bravotec.paplib.filter.ImageTransform;
import com.bravotec.paplib.filter.Value;
import com.bravotec.paplib.image.ScriptC_generate;
import com.bravotec.util.Log;

import java.util.HashMap;

public class VoronoiNoiseImage extends ImageGenerator {

    @Override
    @TargetApi(11)
    public Bitmap eval(Task task, int width, int height, float scaleX,
            float scaleY, HashMap<String, Value> env, String renderMode,
            EvalContext evalContext) {

        int color1 = getInt("color1", env, Color.BLACK);
        int color2 = getInt("color2", env, Color.WHITE);
        float offsetX = getFloat("offset_x", env, 0);
        float offsetY = getFloat("offset_y", env, 0);
        float angle = getFloat("angle_in_radians", env, 0);
        float scale = getFloat("scale", env, 1);

        // Intensity arrives as a percentage and is scaled to a fraction: the default 100 becomes
        // 1.0, and 40 becomes 0.4.
        float opacity = getFloat("intensity", env, 100);
        opacity *= 0.01f;

        // One iteration is used when the argument is missing.
        int iterations = getInt("iterations", env, 1);

        // Read under the key posterize_cout, with 256 levels when absent.
        int posterize_count = getInt("posterize_cout", env, 256);

        Bitmap.Config argbType = Bitmap.Config.ARGB_8888;
        Bitmap img = Bitmap.createBitmap(width, height, argbType);

        final RenderScript rs = evalContext.renderScript;
        final ScriptC_generate script = evalContext.getScriptC_generate();
        final Allocation allocOut = Allocation.createFromBitmap(rs, img,
                Allocation.MipmapControl.MIPMAP_NONE, Allocation.USAGE_SCRIPT);

        // Every global, including iterations, is set before the launch because the kernel reads
        // them while filling allocOut.
        script.set_width(width);
        script.set_height(height);
        script.set_intensity(opacity);
        script.set_color1(color1);
        script.set_color2(color2);
        script.set_offsetX(offsetX);
        script.set_offsetY(offsetY);
        script.set_scale(scale);
        script.set_angle(angle);
        script.set_iterations(iterations);
        script.set_posterize_count(posterize_count);

        Log.d(TAG, "================== color1 = " + color1);
        Log.d(TAG, "================== color2 = " + color2);

        // Timing starts after script setup and stops before copyTo, so the logged time covers only
        // the kernel launch.
        final long begin = System.nanoTime();

        // Both launch variants, whole allocation and with LaunchOptions, target the same kernel
        // and output, and are passed to rsCompute with the image size.
        rsCompute(new ImageTransform.RenderscriptLauncher() {
            @Override
            public void run() {
                script.forEach_voronoi_noise(allocOut);
            }
                    @Override
                    public void run(Script.LaunchOptions options) {
                        script.forEach_voronoi_noise(allocOut, options);
                    }
        }, width, height, evalContext);

        final long end = System.nanoTime();
        // The copy must follow the launch; until then the bitmap keeps the blank pixels from
        // createBitmap.
        allocOut.copyTo(img);

        // The script is released only after the copy, its last use here.
        evalContext.releaseScript(script);

        Log.d(TAG, "-------------- time: " + ((end - begin) * 0.000001) + "ms");

        return img;
    }

    @Override
    public Filter copy() {
        VoronoiNoiseImage filter = new VoronoiNoiseImage();
        copyChildren(filter);
        return filter;
    }

    @Override
    public String getName() {
        return "voronoi_noise";
    }
}
