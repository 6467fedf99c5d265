/*
 * Renders a rounded-rectangle gradient between two colors into a new ARGB_8888 bitmap with the
 * rounded_rectangle_gradient kernel of the generate script taken from the context. create builds a
 * configured instance, wrapping every argument in a Constant under the keys eval later reads. eval
 * gathers those values, plus intensity, from the symbol map and loads them into the script
 * globals. It then launches over w by h through rsCompute, copies the allocation into the bitmap
 * and releases the script.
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

public class RoundedRectangleImage extends ImageGenerator {
    /**
     * In the parameter list roundedness comes before subAspectRatio, so callers must pass them in
     * that order. posterizeCount is stored under the key posterize_cout, and intensity is not set
     * here.
     */
    public static RoundedRectangleImage create(int color1, int color2, float offsetX, float offsetY,
                                            float angleRad, float scale, float size, float roundedness, float subAspectRatio,
                                            int posterizeCount) {
        RoundedRectangleImage f = new RoundedRectangleImage();
        f.setArg("color1", new Constant(Integer.valueOf(color1)));
        f.setArg("color2", new Constant(Integer.valueOf(color2)));
        f.setArg("offset_x", new Constant(Float.valueOf(offsetX)));
        f.setArg("offset_y", new Constant(Float.valueOf(offsetY)));
        f.setArg("angle_in_radians", new Constant(Float.valueOf(angleRad)));
        f.setArg("scale", new Constant(Float.valueOf(scale)));
        f.setArg("size", new Constant(Float.valueOf(size)));
        f.setArg("sub_aspect_ratio", new Constant(Float.valueOf(subAspectRatio)));
        f.setArg("posterize_cout", new Constant(Integer.valueOf(posterizeCount)));
        f.setArg("roundedness", new Constant(Float.valueOf(roundedness)));
        return f;

    }

    @TargetApi(11)
    @Override
    public Bitmap eval(Task task, int w, int h, float time, float delta, HashMap<String, Value> symbols, String seed, final EvalContext context) {
        // The negated start time plus the end time gives the elapsed nanoseconds for the whole
        // method; e.g. 6,000,000 ns is logged as 6.0 ms.
        long startTimeNano = -System.nanoTime();
        int color1 = getInt("color1", symbols, Color.BLACK);
        int color2 = getInt("color2", symbols, Color.WHITE);
        float offsetX = getFloat("offset_x", symbols, 0.f);
        float offsetY = getFloat("offset_y", symbols, 0.f);
        float angleRad= getFloat( "angle_in_radians", symbols, 0.f);
        float scale= getFloat( "scale", symbols, 1.f);
        // The shape defaults passed here are size 1, sub-aspect ratio 1 and posterize 256.
        // Roundedness defaults to 100, not 1.
        float size= getFloat( "size", symbols, 1.f);
        float subAspectRatio= getFloat( "sub_aspect_ratio", symbols, 1.f);
        int posterize = getInt("posterize_cout", symbols, 256);
        float roundedness= getFloat( "roundedness", symbols, 100.f);

        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        RenderScript rs = context.renderScript;
        final ScriptC_generate script = context.getScriptC_generate();

        // The allocation is script-only over b, so b holds nothing from the kernel until copyTo.
        final Allocation allocOut = Allocation.createFromBitmap(rs, b, Allocation.MipmapControl.MIPMAP_NONE, Allocation.USAGE_SCRIPT);

        float intensity = (float)getFloat("intensity", symbols, 1f);

        script.set_width(w);
        script.set_height(h);
        script.set_intensity(intensity);

        script.set_color1(color1);
        script.set_color2(color2);
        script.set_offsetX(offsetX);
        script.set_offsetY(offsetY);
        script.set_scale(scale);
        script.set_angle(angleRad);
        script.set_posterize_count(posterize);
        script.set_size(size);
        script.set_subAspectRatio(subAspectRatio);
        script.set_roundedness(roundedness);
        // size, subAspectRatio and roundedness must be set along with the other globals before
        // this launch. rsCompute chooses the full run or the LaunchOptions-bounded run.
        rsCompute ( new ImageTransform.RenderscriptLauncher() {
            @Override
            public void run() {
                script.forEach_rounded_rectangle_gradient(allocOut);
            }
            @Override
            public void run(Script.LaunchOptions options) {
                script.forEach_rounded_rectangle_gradient(allocOut, options);
            }
        }, w, h, context);

        // The copy must come before releaseScript, so the output is pulled from the allocation
        // while this method still holds the script.
        allocOut.copyTo(b);
        context.releaseScript(script);

        startTimeNano += System.nanoTime();
        Log.d(TAG, "-------------- time: " + startTimeNano*1e-6 + "ms");

        return b;
    }

    @Override
    public Filter copy() {
        // RoundedRectangleImage has no fields of its own; copyChildren carries over the base-class
        // state, including the Constant arguments set by create.
        RoundedRectangleImage result = new RoundedRectangleImage();
        copyChildren(result);
        return result;
    }

    @Override
    public String getName() {
        return "rounded_rectangle_gradient";
    }

}
