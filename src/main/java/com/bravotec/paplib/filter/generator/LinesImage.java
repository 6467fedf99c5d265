/*
 * Draws a two-color line pattern into a new ARGB_8888 bitmap using the lines kernel of the
 * generate script taken from the context. eval reads colors, offset, angle, scale and the
 * intensity value and stores them in the script globals. It launches through rsCompute over w by
 * h, copies the result back into the bitmap and releases the script.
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

public class LinesImage extends ImageGenerator {
    @TargetApi(11)
    @Override
    public Bitmap eval(Task task, int w, int h, float time, float delta, HashMap<String, Value> symbols, String seed, final EvalContext context) {
        // Negated start time plus the end time gives the elapsed nanoseconds, measured across the
        // whole method; 1e-6 converts that to milliseconds.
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
        // The allocation is script-only over b, so b receives the lines only through the copyTo
        // after the launch.
        final Allocation allocOut = Allocation.createFromBitmap(rs, b, Allocation.MipmapControl.MIPMAP_NONE, Allocation.USAGE_SCRIPT);

        // The intensity symbol is fed to the kernel's spacing global here, not to set_intensity as
        // in the gradient generators.
        float spacing = (float)getFloat("intensity", symbols, 1f);
        script.set_width(w);
        script.set_height(h);
        script.set_spacing(spacing);
        script.set_color1(color1);
        script.set_color2(color2);
        script.set_offsetX(offsetX);
        script.set_offsetY(offsetY);
        script.set_scale(scale);
        script.set_angle(angleRad);
        // All globals are set by this point. rsCompute decides whether to run the full launch or
        // the LaunchOptions-bounded one for w by h.
        rsCompute ( new ImageTransform.RenderscriptLauncher() {
            @Override
            public void run() {
                script.forEach_lines(allocOut);
            }
            @Override
            public void run(Script.LaunchOptions options) {
                script.forEach_lines(allocOut, options);
            }
        }, w, h, context);

        allocOut.copyTo(b);
        context.releaseScript(script);
        startTimeNano += System.nanoTime();
        Log.d(TAG, "-------------- time: " + startTimeNano*1e-6 + "ms");

        return b;
    }

    @Override
    public Filter copy() {
        // LinesImage has no fields of its own; copyChildren carries over the base-class state.
        LinesImage result = new LinesImage();
        copyChildren(result);
        return result;
    }

    @Override
    public String getName() {
        return "lines";
    }

}
