/*
 * Applies brightness, contrast, saturation, hue, vignetting around (x, y), blur vignetting and an
 * optional whole-image blur to a source bitmap. create stores each number as a Constant under a
 * fixed key. eval reads these back with zero defaults, remaps them to the script's scales,
 * optionally pre-blurs the source, and calls rsEval. rsEval loads the values into a ScriptC_adjust
 * from the evaluation context and runs one RenderScript kernel pass, or two when blur vignetting
 * is nonzero. It then copies the output into a writable bitmap and releases the script.
 */
package com.bravotec.paplib.filter;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.os.Build;
import android.renderscript.Allocation;
import android.renderscript.RenderScript;
import android.renderscript.Script;

import com.bravotec.paplib.engine.Task;
import com.bravotec.paplib.image.ScriptC_adjust;
import com.bravotec.util.Bitmaps;
import com.bravotec.util.Log;

import java.util.HashMap;

public class AdjustedImage extends ImageTransform {


    /**
     * Every key written here must match the string eval reads. Note that blurVignetting is stored
     * as "blur_vignetting". The source filter is stored as given and the numbers are wrapped in
     * Constant.
     */
    static public AdjustedImage create(Filter source,
                                       float brightness,
                                       float contrast,
                                       float saturation,
                                       float hue,
                                       float vignetting,
                                       float blurVignetting,
                                       float blur,
                                       float x,
                                       float y) {

        AdjustedImage image = new AdjustedImage();

        image.setArg("source", source);
        image.setArg("x", new Constant(x));
        image.setArg("y", new Constant(y));
        image.setArg("brightness", new Constant(brightness));
        image.setArg("contrast", new Constant(contrast));
        image.setArg("saturation", new Constant(saturation));
        image.setArg("hue", new Constant(hue));
        image.setArg("vignetting", new Constant(vignetting));
        image.setArg("blur_vignetting", new Constant(blurVignetting));
        image.setArg("blur", new Constant(blur));

        return image;
    }


    @Override
    public Bitmap eval(Task task, Bitmap source, float sourceScale, float targetScale, HashMap<String, Value> args, String preArgsSHA1, EvalContext evalContext) throws EvalException {

        // Settings are on a 0..100 scale and vs converts them to fractions. For example,
        // brightness 25 becomes 0.25.
        final float vs = 100.0f;

        float brightness = getFloat("brightness", args, 0) / vs;
        float sa = getFloat("saturation", args, 0);
        // Negative saturation maps linearly onto 0..1, so -100 gives 0 and -50 gives 0.5. Positive
        // values grow quadratically over vs*vs/10 = 1000, so 50 gives 1 + 2500/1000 = 3.5 and 100
        // gives 11. Zero gives exactly 1.
        if (sa < 0.0f) sa = (sa + vs) / vs;
        else sa = 1.0f + sa * sa / (vs * vs / 10.0f);
        float co = getFloat("contrast", args, 0);
        // Contrast uses the same mapping as saturation: -100 gives 0, 0 gives 1 and 100 gives 11.
        if (co < 0.0f) co = (co + vs) / vs;
        else co = 1.0f + co * co / (vs * vs / 10.0f);
        float hue = getFloat("hue", args, 0);
        float v = getFloat("vignetting", args, 0) / vs;
        // Capped at 100 before dividing, so 150 becomes 1.0. Exactly 0 selects the single-pass
        // branch in rsEval.
        float bv = Math.min(getFloat("blur_vignetting", args, 0), vs) / vs;
        float cx = getFloat("x", args, 0 );
        float cy = getFloat("y", args, 0 );

        float blurf = getFloat("blur", args, 0);
        // The cap keeps the quadratic radius below bounded: at most (w + h) / 4 pixels.
        blurf = Math.min(blurf, 100.0f);
        if (blurf > 0.0f) {
            // The division by 4 is integer division, done before the float multiply. For a
            // 1000x600 source: 1600 / 4 = 400, and blur 50 gives 400 * 2500 * 0.0001 = 100. Zero
            // or negative blur skips this step.
            float radius = (source.getWidth() + source.getHeight()) / 4 * blurf * blurf * 0.0001f;
            source = Bitmaps.rsAndResizeBlur(source, radius);
        }

        int w = source.getWidth();
        int h = source.getHeight();

        // source may now be the blurred copy, so all later adjustments work on blurred pixels and
        // use its width and height.
        return rsEval(source, brightness, co, sa, hue, v, bv, cx, cy, evalContext);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public Bitmap rsEval(Bitmap source,
                         float brightness, float co, float sa, float hue,
                         float v, float bv, float cx, float cy,
                         EvalContext evalContext) {

        // Renderscript version:
        long start = System.nanoTime();

        RenderScript rs = evalContext.renderScript;

        int w = source.getWidth();
        int h = source.getHeight();

        // The key passed to getWritableBitmap is lastPreviewSHA1 for previews and
        // lastEvaluatedSHA1 otherwise.
        String sha1 = lastEvaluatedSHA1;

        if (evalContext.preview) {
            sha1 = lastPreviewSHA1 ;
        }

        Bitmap result = evalContext.getWritableBitmap(sha1, w, h);

        ScriptC_adjust scriptC_adjust = evalContext.getScriptC_adjust();

        Allocation inAlloc = Allocation.createFromBitmap(rs, source, Allocation.MipmapControl.MIPMAP_NONE, Allocation.USAGE_SCRIPT);
        // The output allocation takes inAlloc's type, so it has the same dimensions and element
        // type as the source.
        Allocation outAlloc = Allocation.createTyped(rs, inAlloc.getType());

        scriptC_adjust.set_gamma(brightness);
        scriptC_adjust.set_brightness(brightness);
        scriptC_adjust.set_contrast(co);
        scriptC_adjust.set_saturation(sa);
        scriptC_adjust.set_hue(hue);
        scriptC_adjust.set_vignetting(v);
        scriptC_adjust.set_blurVignetting(bv);
        // The script's input global starts as the unblurred source. The two-pass branch repoints
        // it before its second launch.
        scriptC_adjust.set_input(inAlloc);
        scriptC_adjust.set_sourceWidth(w);
        scriptC_adjust.set_sourceHeight(h);
        scriptC_adjust.set_centerX(cx);
        scriptC_adjust.set_centerY(cy);

        final ScriptC_adjust s = scriptC_adjust;
        final Allocation ima = inAlloc;
        final Allocation oma = outAlloc;

        // With no blur vignetting, one kernel reads the source and writes directly to outAlloc.
        if (bv == 0.0f) {

            rsCompute(new RenderscriptLauncher() {
                          @Override
                          public void run() {
                              s.forEach_brightnessContrastSaturation_onlyHBlur(ima, oma);
                          }

                          @Override
                          public void run(Script.LaunchOptions opts) {
                              s.forEach_brightnessContrastSaturation_onlyHBlur(ima, oma, opts);
                          }
                      }, w, h, evalContext);
            oma.copyTo(result);

        }
        else {

            // Intermediate buffer of the same type, which holds the result of the vertical blur
            // pass.
            Allocation tmpAlloc = Allocation.createTyped(rs, inAlloc.getType());

            // The trailing pairs 0.0–0.4 here and 0.4–0.6 below are adjacent ranges handed to
            // rsCompute for the two launches.
            rsCompute(new RenderscriptLauncher() {
                          @Override
                          public void run() {
                              s.forEach_blurV(ima, tmpAlloc);
                          }

                          @Override
                          public void run(Script.LaunchOptions opts) {
                              s.forEach_blurV(ima, tmpAlloc, opts);
                          }
                      }, w, h, evalContext,
                      0.0f, 0.4f);

            // Must run after the vertical pass and before the second one, so the input global
            // names tmpAlloc just as the kernel argument does.
            scriptC_adjust.set_input(tmpAlloc);

            rsCompute(new RenderscriptLauncher() {
                          @Override
                          public void run() {
                              s.forEach_brightnessContrastSaturation_onlyHBlur(tmpAlloc, oma);
                          }

                          @Override
                          public void run(Script.LaunchOptions opts) {
                              s.forEach_brightnessContrastSaturation_onlyHBlur(tmpAlloc, oma, opts);
                          }
                      }, w, h, evalContext,
                      0.4f, 0.6f);

            oma.copyTo(result);
        }
        // Released only after copyTo, once no allocation bound to the script is read any more.
        evalContext.releaseScript(scriptC_adjust);

        long end = System.nanoTime();
        Log.d(TAG, "-------------- adjust time: " + ((end-start) * 1e-6) + "ms");

        return result;
    }


    @Override
    public Filter copy() {

        AdjustedImage result = new AdjustedImage();
        copyChildren(result);

        return result;
    }

    @Override
    public String getName() {
        return "adjust";
    }
}
