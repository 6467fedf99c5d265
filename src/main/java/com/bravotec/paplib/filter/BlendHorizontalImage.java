/*
 * Narrows an image horizontally by an overlap that grows with the "blend" argument. eval clamps
 * blend to 0..100, derives the overlap and output width, and builds the output bitmap. It sets the
 * sizes and overlap on a ScriptC_distort and launches the blendHorizontal kernel over the output
 * area. getOutputSize repeats the same width calculation from pre-values, so it reports the size
 * eval will actually produce.
 */
package com.bravotec.paplib.filter;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.os.Build;
import android.renderscript.Allocation;
import android.renderscript.RenderScript;
import android.renderscript.Script;

import com.bravotec.paplib.engine.Task;
import com.bravotec.paplib.image.ScriptC_distort;
import com.bravotec.util.Dimensions;

import java.util.HashMap;

public class BlendHorizontalImage extends ImageTransform {

    public final static String TAG = BlendHorizontalImage.class.toString();


    @Override
    public Bitmap eval(Task task, Bitmap source, float sourceScale, float targetScale, HashMap<String, Value> args, String preArgsSHA1, EvalContext evalContext) throws EvalException {

        // Defaults to 0, which keeps the full width.
        float blend = getFloat("blend", args, 0);

        return rsEval(source, args, blend, evalContext);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public Bitmap rsEval(Bitmap source, HashMap<String, Value> args, float blend, EvalContext evalContext) throws EvalException {

        long start = System.nanoTime();

        RenderScript rs = evalContext.renderScript;

        int w = source.getWidth();
        int h = source.getHeight();

        // Clamped so the overlap cannot exceed half the width or go negative.
        if (blend < 0.0f)
            blend = 0.0f;
        else if (blend > 100.0f)
            blend = 100.0f;

        // The new width :
        //    - 100 will make the new width as half the old one
        //    - 0 will not blend at all and the new width will be w

        int overlap = Math.round(w / 2 * blend * 0.01f);
        // w / 2 is integer division. For w = 1001 and blend 50: 500 * 0.5 = 250, so outWidth is
        // 751. For blend 100 it is 1001 - 500 = 501.
        int outWidth = w - overlap;

        // The output is a new ARGB_8888 bitmap of the narrower width, not one from the evaluation
        // context, because its size differs from the source's.
        Bitmap result = Bitmap.createBitmap(outWidth, h, Bitmap.Config.ARGB_8888);

        ScriptC_distort scriptC_distort = evalContext.getScriptC_distort();

        Allocation inAlloc = Allocation.createFromBitmap(rs, source, Allocation.MipmapControl.MIPMAP_NONE, Allocation.USAGE_SCRIPT);
        // The output allocation wraps result directly, so its shape is outWidth by h.
        Allocation outAlloc = Allocation.createFromBitmap(rs, result, Allocation.MipmapControl.MIPMAP_NONE, Allocation.USAGE_SCRIPT);

        scriptC_distort.set_overlap(overlap);
        // The kernel gets only the output allocation as an argument. The source reaches it through
        // this input global together with the size globals.
        scriptC_distort.set_input(inAlloc);
        scriptC_distort.set_width(w);
        scriptC_distort.set_height(h);
        scriptC_distort.set_outHeight(h);
        scriptC_distort.set_outWidth(outWidth);

        // The launch covers the output dimensions, outWidth by h, not the source dimensions.
        runForEach(args, scriptC_distort, inAlloc, outAlloc, w, h, outWidth, h, evalContext);

        outAlloc.copyTo(result);
        // Released after the copy back into result.
        evalContext.releaseScript(scriptC_distort);

        long end = System.nanoTime();

        return result;
    }

    /**
     * Protected so a subclass can run a different kernel on the same prepared script and
     * allocations. The in and out allocations and sizes come from rsEval.
     */
    protected void runForEach(HashMap<String, Value> args, ScriptC_distort scriptC_distort, final Allocation inAlloc, final Allocation outAlloc, int w, int h, int outWidth, int outHeight, EvalContext evalContext) throws EvalException {

        final ScriptC_distort s = scriptC_distort;

        rsCompute(new RenderscriptLauncher() {
            @Override
            public void run() {
                s.forEach_blendHorizontal(outAlloc);
            }

            @Override
            public void run(Script.LaunchOptions opts) {
                s.forEach_blendHorizontal(outAlloc, opts);
            }
        }, outWidth, outHeight, evalContext);
    }


    @Override
    public Dimensions getOutputSize(int inW, int inH, int id, HashMap<String, PreValue> args) {

        float blend = getPreValue(Float.class, "blend", args, 0.0f);

        // inW / 2 is integer division, as in rsEval. This keeps both widths equal: 1001 at blend
        // 50 gives 751 in both.
        float w = inW / 2;

        // The new width :
        //    - 100 will make the new width as half the old one
        //    - 0 will not blend at all and the new width will be inW

        int overlap = Math.round(Math.max(0.0f, Math.min(w, blend * w * 0.01f)));

        return new Dimensions(inW - overlap, inH);
    }


    @Override
    public Filter copy() {

        BlendHorizontalImage result = new BlendHorizontalImage();
        copyChildren(result);

        return result;
    }


    @Override
    public String getName() {
        return "blend horizontal";
    }
}
