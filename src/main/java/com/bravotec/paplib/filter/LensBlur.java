/*
 * Applies a two-pass lens blur. eval scales the radius to the image size and converts vignetting
 * from a percentage. rsEval then runs the adjust script's vertical blur into a temporary
 * allocation and its horizontal blur into an output of the source's size. The script's input
 * global is switched between the passes, so the second pass must follow the first.
 */
package com.bravotec.paplib.filter;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.renderscript.Allocation;
import android.renderscript.RenderScript;
import android.renderscript.Script;

import com.bravotec.paplib.engine.Task;
import com.bravotec.paplib.image.ScriptC_adjust;

import java.util.HashMap;

public class LensBlur extends ImageTransform {

    public static LensBlur create(Filter source, float radius, float size, float vignetting, float x, float y) {
        LensBlur i = new LensBlur();
        i.setArg("source", source);
        i.setArg("x", new Constant(x));
        i.setArg("y", new Constant(y));
        // Unlike x, y and vignetting, size and radius are stored as raw floats rather than
        // Constants.
        i.setArg("size", size);
        i.setArg("radius", radius);
        i.setArg("vignetting", new Constant(vignetting));
        return i;
    }

    @Override
    public Bitmap eval(Task task, Bitmap source, float progress, float scalefactor, HashMap<String, Value> args, String id, EvalContext context) throws EvalException {

        float fradius =  getFloat("radius", args, 0f);
        // Radius is relative to the longer side, so a 4000-pixel side with radius 100 gives 4000 ×
        // 0.00025 × 100 = 100 pixels.
        float radius = Math.max(source.getWidth(), source.getHeight()) * 0.00025f * fradius;
        float size = getFloat("size", args, 0f);
        // Vignetting arrives as a percentage, so 50 becomes 0.5.
        float vignetting = getFloat("vignetting", args, 0f) / 100f;
        float x = getFloat("x", args, 0f);
        float y = getFloat("y", args, 0f);
        int w = source.getWidth();
        int h = source.getHeight();

        Bitmap result = rsEval(source, radius, size, vignetting, x, y, context);
        return result;
    }

    @TargetApi(11)
    public Bitmap rsEval(Bitmap source, float radius, float size, float vignetting, float x, float y, EvalContext context) {

        RenderScript rs = context.renderScript;
        final int w = source.getWidth();
        final int h= source.getHeight();
        Bitmap target = context.getWritableBitmap(context.preview ? lastPreviewSHA1 : lastEvaluatedSHA1, w, h);
        final ScriptC_adjust adjust = context.getScriptC_adjust();
        final Allocation ain = Allocation.createFromBitmap(rs, source,
                Allocation.MipmapControl.MIPMAP_NONE, Allocation.USAGE_SCRIPT);
        // The output and temporary allocations copy the input's type, so all three share size and
        // format.
        final Allocation aout = Allocation.createTyped(rs, ain.getType());

        adjust.set_radius(radius);
        adjust.set_vignetting(vignetting);
        adjust.set_size(size);
        adjust.set_input(ain);
        adjust.set_sourceWidth(source.getWidth());
        adjust.set_sourceHeight(source.getHeight());
        adjust.set_centerX(x);
        adjust.set_centerY(y);
        final Allocation tmp = Allocation.createTyped(rs, ain.getType());
        // The vertical pass fills tmp. The trailing 0 to .4 range given to rsCompute here is
        // followed by .4 to .6 for the horizontal pass.
        rsCompute(new ImageTransform.RenderscriptLauncher() {
            @Override
            public void run() {
                adjust.forEach_lens_blurV(ain, tmp);
            }

            @Override
            public void run(Script.LaunchOptions opts) {
                adjust.forEach_lens_blurV(ain, tmp, opts);
            }

        }, w, h, context, 0.f, .4f);
        // The horizontal pass reads tmp, so the script's input is pointed at it before the launch.
        // Otherwise the input would still name ain rather than the buffer passed to the kernel.
        adjust.set_input(tmp);
        rsCompute(new ImageTransform.RenderscriptLauncher() {
            @Override
            public void run() {
                adjust.forEach_lens_blurH(tmp, aout);
            }

            @Override
            public void run(Script.LaunchOptions opts) {
                adjust.forEach_lens_blurH(tmp, aout, opts);
            }
        }, w, h, context, .4f, .6f);
        // Copy the result back into the bitmap, then return the script to the context.
        aout.copyTo(target);
        context.releaseScript(adjust);
        return target;
    }


    @Override
    public Filter copy() {
        LensBlur i = new LensBlur();
        copyChildren(i);
        return i;
    }

    @Override
    public String getName() {
        return "lens_blur";
    }

}
