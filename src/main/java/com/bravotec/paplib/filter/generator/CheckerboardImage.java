/*
 * Renders a two-color checkerboard into a new ARGB_8888 bitmap of the requested size, using the
 * checkerboard kernel of the generate script taken from the context. eval reads colors, offset,
 * angle, scale and intensity from the symbol map, each with a key and a default, and loads them
 * into the script's globals. It then launches the kernel through rsCompute over w by h, copies the
 * allocation back into the bitmap and hands the script back to the context.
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

public class CheckerboardImage extends ImageGenerator {
    @TargetApi(11)
    @Override
    public Bitmap eval(Task task, int w, int h, float time, float delta, HashMap<String, Value> symbols, String seed, final EvalContext context) {
        Log.d(TAG, "}}}}}}}}}}}}}}}}}}}}}}}}}}}}}}}}}}================= CheckerboardImage " + w + " " + h);
        // Starting from the negated clock lets the later += leave the elapsed nanoseconds; e.g. a
        // start of 5,000,000 and an end of 7,500,000 give 2,500,000 ns, logged as 2.5 ms.
        long startTimeNano = -System.nanoTime();
        int color1 = getInt("color1", symbols, Color.BLACK);
        int color2 = getInt("color2", symbols, Color.WHITE);
        float offsetX = getFloat("offset_x", symbols, 0.f);
        float offsetY = getFloat("offset_y", symbols, 0.f);
        float angleRad= getFloat( "angle_in_radians", symbols, 0.f);
        float scale= getFloat( "scale", symbols, 1.f);
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        RenderScript rs = context.renderScript;
        final ScriptC_generate script = context.getScriptC_generate();
        // The allocation wraps b for script use only, so b holds none of the kernel's output until
        // copyTo below.
        final Allocation allocOut = Allocation.createFromBitmap(rs, b, Allocation.MipmapControl.MIPMAP_NONE, Allocation.USAGE_SCRIPT);

        float spacing = (float)getFloat("intensity", symbols, 1f);
        // Every global has to be set before the launch, because the kernel reads them while it
        // runs.
        script.set_width(w);
        script.set_height(h);
        script.set_intensity(spacing);
        script.set_color1(color1);
        script.set_color2(color2);
        script.set_offsetX(offsetX);
        script.set_offsetY(offsetY);
        script.set_scale(scale);
        script.set_angle(angleRad);

        // rsCompute receives both a whole-allocation launch and one bounded by LaunchOptions,
        // together with w and h, and decides which of the two to call.
        rsCompute ( new ImageTransform.RenderscriptLauncher() {
            @Override
            public void run() {
                script.forEach_checkerboard(allocOut);
            }
            @Override
            public void run(Script.LaunchOptions options) {
                script.forEach_checkerboard(allocOut, options);
            }
        }, w, h, context);

        allocOut.copyTo(b);
        // The script goes back to the context only after the result has been copied out, and it is
        // not touched again afterwards.
        context.releaseScript(script);
        startTimeNano += System.nanoTime();
        Log.d(TAG, "-------------- time: " + startTimeNano*1e-6 + "ms");
        return b;
    }

    @Override
    public Filter copy() {
        // CheckerboardImage keeps no fields of its own; copyChildren carries over whatever the
        // base class holds.
        CheckerboardImage result = new CheckerboardImage();
        copyChildren(result);
        return result;
    }

    @Override
    public String getName() {
        // Matches the kernel name launched in eval.
        return "checkerboard";
    }

}
