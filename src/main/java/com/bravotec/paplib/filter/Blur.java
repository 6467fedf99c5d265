/*
 * Blurs an image with a radius proportional to its larger side. Both factories store the source
 * filter. One stores a plain Float radius and the other an intensity. eval uses "radius" if
 * present, then "intensity", then 0.02. It turns that into pixels, returns a copy when the radius
 * is zero, and otherwise blurs with a ScriptIntrinsicBlur acquired from and released back to the
 * evaluation context.
 */
package com.bravotec.paplib.filter;

import android.graphics.Bitmap;
import android.renderscript.ScriptIntrinsicBlur;

import com.bravotec.paplib.engine.Task;
import com.bravotec.util.Bitmaps;

import java.util.HashMap;

public class Blur extends ImageTransform {

    public final static String TAG = Blur.class.toString();

    static public Blur create(Filter s, float radius) {
        Blur b = new Blur();
        b.setArg("source", s);
        // Stored as a Float, not a Constant as in the other filters' factories.
        b.setArg("radius", Float.valueOf(radius));
        return b;
    }

    public static Blur createWithIntensity(Filter filter, float intensity) {
        Blur b = new Blur();
        b.setArg("source", filter);
        // eval reads this only when no "radius" argument exists.
        b.setArg("intensity", Float.valueOf(intensity));
        return b;
    }


    @Override
    public Bitmap eval(Task task, Bitmap v, float sourceScale, float targetScale, HashMap<String, Value> args, String preArgsSHA1, EvalContext evalContext) throws EvalException {

        // Radius param is the proportion of the image that'll be used to blur
        float proportionOfImage = getFloat("radius", args, getFloat("intensity", args, 0.02f));
        float size = Math.max(v.getWidth(), v.getHeight());
        // For a 4000x3000 image with proportion 10: 4000 * 0.0025 * 10 = 100 pixels. With the 0.02
        // default the radius is 0.2.
        float radius = size * 0.0025f * proportionOfImage;

        // A zero radius returns a copy rather than v itself.
        if (radius == 0.0f)
            return Bitmaps.copy(v);

        ScriptIntrinsicBlur intr = evalContext.getScriptBlur();
        v = Bitmaps.rsAndResizeBlur(v, radius, evalContext.renderScript, intr);
        // Released right after the blur call, so the script is held only for that call.
        evalContext.releaseScript(intr);

        return v;
    }


    @Override
    public Filter copy() {

        Blur result = new Blur();
        copyChildren(result);

        return result;
    }

    @Override
    public String getName() {
        return "blur";
    }
}
