/*
 * Fills a new ARGB_8888 bitmap with a gradient blended from four corner colors, computed by the
 * four_corner_gradient kernel of the generate script taken from the context. eval collects four
 * colors, offset, angle, scale, intensity and a posterize count from the symbol map and writes
 * them into the script globals. It launches through rsCompute, copies the result into the bitmap
 * and returns the script to the context.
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

public class FourCornerGradientImage extends ImageGenerator {
    @TargetApi(11)
    @Override
    public Bitmap eval(Task task, int w, int h, float time, float delta, HashMap<String, Value> symbols, String seed, final EvalContext context) {
        // The negated start time plus the end time gives the elapsed nanoseconds. The span covers
        // the whole method, including bitmap creation, the copy back and the release.
        long startTimeNano = -System.nanoTime();
        int color1 = getInt("color1", symbols, Color.BLACK);
        int color2 = getInt("color2", symbols, Color.RED);
        int color3 = getInt("color3", symbols, Color.GREEN);
        // When none of the color keys is supplied, the passed defaults give black, red, green and
        // blue, so the four corners still differ.
        int color4 = getInt("color4", symbols, Color.BLUE);
        float offsetX = getFloat("offset_x", symbols, 0.f);
        float offsetY = getFloat("offset_y", symbols, 0.f);
        float angleRad= getFloat( "angle_in_radians", symbols, 0.f);
        float scale= getFloat( "scale", symbols, 1.f);
        // The value is read under the key posterize_cout and handed to the script as
        // posterize_count; the default asks for 256 levels.
        int posterize = getInt("posterize_cout", symbols, 256);
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        RenderScript rs = context.renderScript;
        final ScriptC_generate script = context.getScriptC_generate();

        // The allocation is script-only over b: the kernel writes here, and b is filled only by
        // copyTo after the launch.
        final Allocation allocOut = Allocation.createFromBitmap(rs, b, Allocation.MipmapControl.MIPMAP_NONE, Allocation.USAGE_SCRIPT);

        float intensity = (float)getFloat("intensity", symbols, 1f);

        script.set_width(w);
        script.set_height(h);
        script.set_intensity(intensity);
        script.set_color1(color1);
        script.set_color2(color2);
        script.set_color3(color3);
        script.set_color4(color4);
        script.set_offsetX(offsetX);
        script.set_offsetY(offsetY);
        script.set_scale(scale);
        script.set_angle(angleRad);
        script.set_posterize_count(posterize);
        // All set_ calls must come before this launch. rsCompute chooses between the full run and
        // the LaunchOptions-bounded run for a w by h image.
        rsCompute ( new ImageTransform.RenderscriptLauncher() {
            @Override
            public void run() {
                script.forEach_four_corner_gradient(allocOut);
            }
            @Override
            public void run(Script.LaunchOptions options) {
                script.forEach_four_corner_gradient(allocOut, options);
            }
        }, w, h, context);

        // The copy has to happen before releaseScript, so the output is taken out while this
        // method still owns the script.
        allocOut.copyTo(b);
        context.releaseScript(script);
        startTimeNano += System.nanoTime();
        Log.d(TAG, "-------------- time: " + startTimeNano*1e-6 + "ms");
        return b;
    }

    @Override
    public Filter copy() {
        // FourCornerGradientImage has no fields of its own; copyChildren carries over the
        // base-class state.
        FourCornerGradientImage result = new FourCornerGradientImage();
        copyChildren(result);
        return result;
    }

    @Override
    public String getName() {
        return "four_corner_gradient";
    }

}
