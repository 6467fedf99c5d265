/*
 * Renders a two-color radial gradient into a new ARGB_8888 bitmap with the radial_gradient kernel
 * of the generate script taken from the context. eval reads colors, offset, angle, scale,
 * intensity and a posterize count from the symbol map and writes them into the script globals. It
 * launches over w by h through rsCompute, copies the allocation into the bitmap and returns the
 * script to the context.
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

public class RadialGradientImage extends ImageGenerator {
    @TargetApi(11)
    @Override
    public Bitmap eval(Task task, int w, int h, float time, float delta, HashMap<String, Value> symbols, String seed, final EvalContext context) {
        // The negated clock plus the later clock reading is the elapsed time; e.g. a start of
        // 1,000,000 ns and an end of 4,000,000 ns log 3.0 ms.
        long startTimeNano = -System.nanoTime();
        int color1 = getInt("color1", symbols, Color.BLACK);
        int color2 = getInt("color2", symbols, Color.WHITE);
        float offsetX = getFloat("offset_x", symbols, 0.f);
        float offsetY = getFloat("offset_y", symbols, 0.f);
        float angleRad= getFloat( "angle_in_radians", symbols, 0.f);
        float scale= getFloat( "scale", symbols, 1.f);
        // The value is read under the key posterize_cout and passed on through
        // set_posterize_count; the default asks for 256 levels.
        int posterize = getInt("posterize_cout", symbols, 256);
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        RenderScript rs = context.renderScript;
        final ScriptC_generate script = context.getScriptC_generate();
        // The allocation is for script use only, so the kernel's output reaches b only through
        // copyTo.
        final Allocation allocOut = Allocation.createFromBitmap(rs, b, Allocation.MipmapControl.MIPMAP_NONE, Allocation.USAGE_SCRIPT);

        float spacing = (float)getFloat("intensity", symbols, 1f);
        script.set_width(w);
        script.set_height(h);
        script.set_intensity(spacing);
        script.set_color1(color1);
        script.set_color2(color2);
        script.set_offsetX(offsetX);
        script.set_offsetY(offsetY);
        script.set_scale(scale);
        script.set_angle(angleRad);
        script.set_posterize_count(posterize);
        // The globals must all be set before this call. rsCompute chooses between the whole-image
        // launch and the one bounded by LaunchOptions.
        rsCompute ( new ImageTransform.RenderscriptLauncher() {
            @Override
            public void run() {
                script.forEach_radial_gradient(allocOut);
            }
            @Override
            public void run(Script.LaunchOptions options) {
                script.forEach_radial_gradient(allocOut, options);
            }
        }, w, h, context);

        allocOut.copyTo(b);
        // The script is released only after the copy, once nothing in this method needs it.
        context.releaseScript(script);
        startTimeNano += System.nanoTime();
        Log.d(TAG, "-------------- time: " + startTimeNano*1e-6 + "ms");
        return b;
    }

    @Override
    public Filter copy() {
        // RadialGradientImage has no fields of its own; copyChildren carries over the base-class
        // state.
        RadialGradientImage result = new RadialGradientImage();
        copyChildren(result);
        return result;
    }

    @Override
    public String getName() {
        return "radial_gradient";
    }

}
