/*
 * Renders a two-color square pattern into a new ARGB_8888 bitmap using the square kernel of the
 * generate script taken from the context. eval reads colors, offset, angle, scale and intensity
 * from the symbol map and writes them into the script globals. It launches over w by h through
 * rsCompute, copies the allocation into the bitmap and returns the script to the context.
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

public class SquareImage extends ImageGenerator {
    @TargetApi(11)
    @Override
    public Bitmap eval(Task task, int w, int h, float time, float delta, HashMap<String, Value> symbols, String seed, final EvalContext context) {
        Log.d(TAG, "}}}}}}}}}}}}}}}}}}}}}}}}}}}}}}}}}}================= SquareImage " + w + " " + h);
        // Starting from the negated clock leaves the elapsed nanoseconds after the later +=; e.g.
        // 1,500,000 ns is logged as 1.5 ms.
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
        // The allocation is script-only over b, so the pattern reaches b only through copyTo after
        // the launch.
        final Allocation allocOut = Allocation.createFromBitmap(rs, b, Allocation.MipmapControl.MIPMAP_NONE, Allocation.USAGE_SCRIPT);

        float intensity = (float)getFloat("intensity", symbols, 1f);
        // No posterize count or shape size is set here; the square kernel gets only the globals
        // assigned in this block.
        script.set_width(w);
        script.set_height(h);
        script.set_intensity(intensity);
        script.set_color1(color1);
        script.set_color2(color2);
        script.set_offsetX(offsetX);
        script.set_offsetY(offsetY);
        script.set_scale(scale);
        script.set_angle(angleRad);

        // rsCompute is given both a full launch and a LaunchOptions-bounded launch and picks
        // between them using w and h.
        rsCompute ( new ImageTransform.RenderscriptLauncher() {
            @Override
            public void run() {
                script.forEach_square(allocOut);
            }
            @Override
            public void run(Script.LaunchOptions options) {
                script.forEach_square(allocOut, options);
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
        // SquareImage has no fields of its own; copyChildren carries over the base-class state.
        SquareImage result = new SquareImage();
        copyChildren(result);
        return result;
    }

    @Override
    public String getName() {
        return "square";
    }

}
