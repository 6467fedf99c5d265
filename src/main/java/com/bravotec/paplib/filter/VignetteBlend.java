/*
 * Blends two bitmaps with a vignette on the blend script. The factories store both sources, a
 * radius, blend amounts and a fixed vignetting of 50 centred at 0,0. eval reads these back and
 * wraps the input, the second source and a new same-size ARGB_8888 output as allocations. It sets
 * the script globals and runs vignette_blend through rsCompute. It then copies the result into the
 * output bitmap and releases the script. The globals must be set before rsCompute, the copyTo must
 * come after it, and the script is released last.
 */
package com.bravotec.paplib.filter;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.renderscript.Allocation;
import android.renderscript.RenderScript;
import android.renderscript.Script;

import com.bravotec.paplib.engine.Task;
import com.bravotec.paplib.image.ScriptC_blend;

import java.util.HashMap;

public class VignetteBlend extends ImageTransform {

    public static final String TAG = VignetteBlend.class.toString();

    /**
     * Plain floats are passed to setArg here, not Constant objects as in the distort filters.
     * vignetting is fixed at 50 and the centre at 0,0.
     */
    public static VignetteBlend create(Filter a, Filter b,
                                       float blend1, float blend2,
                                       float radius) {
        VignetteBlend ret = new VignetteBlend();
        ret.setArg("source", a);
        ret.setArg("source2", b);
        ret.setArg("size", radius);
        ret.setArg("blend1", blend1);
        ret.setArg("blend2", blend2);
        ret.setArg("vignetting", 50f);
        ret.setArg("x", 0f);
        ret.setArg("y", 0f);

        return ret;
    }

    /**
     * This stores intensity instead of blend2. eval falls back to intensity when reading blend2,
     * so intensity 80 gives a blend2 of 0.8.
     */
    public static VignetteBlend createWithIntensity(Filter a, Filter b,
                                                    float blend1, float intensity,
                                                    float radius) {
        VignetteBlend ret = new VignetteBlend();
        ret.setArg("source", a);
        ret.setArg("source2", b);
        ret.setArg("size", radius);
        ret.setArg("blend1", blend1);
        ret.setArg("intensity", intensity);
        ret.setArg("vignetting", 50f);
        ret.setArg("x", 0f);
        ret.setArg("y", 0f);

        return ret;
    }

    @TargetApi(11)
    @Override
    public Bitmap eval(Task task, Bitmap in_orig, final float scale, final float desired_max_dim, HashMap<String, Value> args,
                       String msg_prefix, EvalContext bounds_str)
            throws EvalException {

        final Bitmap bitmap2 = getBitmap("source2", args, null);
        float size = getFloat("size", args, 0.75f);
        float x = getFloat("x", args, 0);
        float y = getFloat("y", args, 0);
        // Blend1 is scaled to a fraction, so 50 becomes 0.5.
        float blend1 = getFloat("blend1", args, 0) * .01f;
        // blend2 uses intensity as its default, and intensity uses 100. With neither set, blend2
        // is 1.0.
        float blend2 = getFloat("blend2", args, getFloat("intensity", args, 100)) * .01f;
        float vignetting = getFloat("vignetting", args, 50);

        final RenderScript rs = bounds_str.renderScript;
        int width = in_orig.getWidth();
        int height = in_orig.getHeight();
        // The output bitmap matches the input's width and height.
        final Bitmap out_bm = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // The script comes from the eval context and is handed back with releaseScript after the
        // output is copied.
        final ScriptC_blend params = bounds_str.getScriptC_blend();

        final Allocation input_rs = Allocation.createFromBitmap(rs, in_orig, Allocation.MipmapControl.MIPMAP_NONE, 1);
        Allocation input2_rs = Allocation.createFromBitmap(rs, bitmap2, Allocation.MipmapControl.MIPMAP_NONE, 1);

        final Allocation out_rs = Allocation.createFromBitmap(rs, out_bm, Allocation.MipmapControl.MIPMAP_NONE, 1);
        // Both inputs, the source size, the centre, the blend amounts and the vignetting are set
        // as globals before the launch.
        params.set_input(input_rs);
        params.set_input2(input2_rs);
        params.set_sourceWidth(width);
        params.set_sourceHeight(height);
        params.set_size(size);
        params.set_centerX(x);
        params.set_centerY(y);
        params.set_blend1(blend1);
        params.set_blend2(blend2);
        params.set_vignetting(vignetting);

        rsCompute(new RenderscriptLauncher() {
            @Override
            public void run() {
                params.forEach_vignette_blend(input_rs, out_rs);
            }

            @Override
            public void run(Script.LaunchOptions opts) {
                params.forEach_vignette_blend(input_rs, out_rs, opts);
            }
        }, width, height, bounds_str);
        // The kernel writes into out_rs. Without this copy, out_bm would stay blank.
        out_rs.copyTo(out_bm);

        bounds_str.releaseScript(params);

        return out_bm;
    }

    @Override
    public String getName() {
        return "vignette_blend";
    }

    @Override
    public Filter copy() {
        // Builds a new VignetteBlend and fills its args through copyChildren.
        VignetteBlend ret = new VignetteBlend();
        copyChildren(ret);
        return ret;
    }

}
