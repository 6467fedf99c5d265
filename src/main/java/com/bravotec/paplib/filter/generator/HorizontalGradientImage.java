/*
 * Produces a two-color horizontal gradient bitmap with the horizontal_gradient kernel of the
 * generate script taken from the context. The static create methods build a configured instance by
 * storing values under the same keys that eval later reads from the symbol map. eval pushes those
 * values, plus intensity and a posterize count, into the script. It then launches over w by h
 * through rsCompute, copies the allocation into a new bitmap and returns the script to the
 * context.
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

public class HorizontalGradientImage extends ImageGenerator {
    /**
     * Shorthand that uses offset 0, 0, angle 0 and scale 1, which are the same values eval passes
     * as its defaults.
     */
    public static HorizontalGradientImage create(int color1, int color2) {
        return create(color1, color2, 0f, 0f, 0f, 1f);
    }

    /**
     * Only these six keys are set. intensity and posterize_cout are not stored here, so eval looks
     * them up with its own defaults of 1 and 256.
     */
    public static HorizontalGradientImage create(int color1, int color2, float offsetX, float offsetY, float angleRad, float scale) {
        HorizontalGradientImage f = new HorizontalGradientImage();
        f.setArg("color1", color1);
        f.setArg("color2", color2);
        f.setArg("offset_x", offsetX);
        f.setArg("offset_y", offsetY);
        f.setArg("scale", scale);
        f.setArg("angle_in_radians", angleRad);
        return f;

    }

    @TargetApi(11)
    @Override
    public Bitmap eval(Task task, int w, int h, float time, float delta, HashMap<String, Value> symbols, String seed, final EvalContext context) {
        int color1 = getInt("color1", symbols, Color.BLACK);
        int color2 = getInt("color2", symbols, Color.WHITE);
        float offsetX = getFloat("offset_x", symbols, 0.f);
        float offsetY = getFloat("offset_y", symbols, 0.f);
        float angleRad= getFloat( "angle_in_radians", symbols, 0.f);
        float scale= getFloat( "scale", symbols, 1.f);
        int posterize = getInt("posterize_cout", symbols, 256);
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        RenderScript rs = context.renderScript;
        final ScriptC_generate script = context.getScriptC_generate();
        // The allocation is script-only, so the bitmap b stays untouched until copyTo pulls the
        // kernel output across.
        final Allocation allocOut = Allocation.createFromBitmap(rs, b, Allocation.MipmapControl.MIPMAP_NONE, Allocation.USAGE_SCRIPT);

        // The intensity symbol feeds set_intensity, even though the local variable is named
        // spacing.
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
        Log.d(TAG, "================== color1 = "+color1);
        Log.d(TAG, "================== color2 = "+color2);
        // Timing starts here and stops right after rsCompute, so unlike the other generators it
        // measures only the kernel launch. For example, 2,000,000 ns elapsed is logged as 2.0 ms.
        long startTimeNano = -System.nanoTime();
        // Every global above must already be set when the kernel starts; rsCompute picks the full
        // launch or the LaunchOptions one.
        rsCompute ( new ImageTransform.RenderscriptLauncher() {
            @Override
            public void run() {
                script.forEach_horizontal_gradient(allocOut);
            }
            @Override
            public void run(Script.LaunchOptions options) {
                script.forEach_horizontal_gradient(allocOut, options);
            }
        }, w, h, context);
        startTimeNano += System.nanoTime();
        // The result is copied out before the script is returned to the context.
        allocOut.copyTo(b);
        context.releaseScript(script);

        Log.d(TAG, "-------------- time: " + startTimeNano*1e-6 + "ms");

        return b;
    }

    @Override
    public Filter copy() {
        // HorizontalGradientImage has no fields of its own; copyChildren carries over the
        // base-class state, including any arguments set through create.
        HorizontalGradientImage result = new HorizontalGradientImage();
        copyChildren(result);
        return result;
    }

    @Override
    public String getName() {
        return "horizontal_gradient";
    }
}
