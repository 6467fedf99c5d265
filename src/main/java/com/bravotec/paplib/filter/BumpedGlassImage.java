/*
 * Renders a bumped-glass distortion. eval reads size, shape size, vignetting, distortion, centre
 * and the two offsets from the arguments with fixed defaults, and passes them to rsEval. rsEval
 * sets them on the ScriptC_distort from the evaluation context and launches the bumped_glass
 * kernel over the full source. It copies the output into a writable bitmap keyed by the preview or
 * evaluated SHA-1, then releases the script. The filter declares itself blendable.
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
import com.bravotec.util.Log;

import java.util.HashMap;

public class BumpedGlassImage extends ImageTransform {

    public final static String TAG = BumpedGlassImage.class.toString();


    @Override
    public Bitmap eval(Task task, Bitmap source, float sourceScale, float targetScale, HashMap<String, Value> args, String preArgsSHA1, EvalContext evalContext) throws EvalException {

        // Defaults apply only when the key is absent: size 0.03, size_shape 1, vignetting 0,
        // distortion 25 and centre (0, 0).
        float size = getFloat("size", args, 0.03f);
        float sizeShape = getFloat("size_shape", args, 1.0f);
        // The "vignetting" argument feeds the script's radial_dampening.
        float radialDampening = getFloat("vignetting", args, 0.0f);
        float distortion = getFloat("distortion", args, 25.0f);
        float cx = getFloat("x", args, 0.0f);
        float cy = getFloat("y", args, 0.0f);
        // "offset_x" and "offset_y" are passed to rsEval as animationU and animationV, which set
        // offsetX and offsetY.
        float animation = getFloat("offset_x", args, 0.0f);
        float animationInverse = getFloat("offset_y", args, 0.0f);

        int w = source.getWidth();
        int h = source.getHeight();

        // The argument order must match rsEval's parameters: the offsets come before size, and
        // sizeShape comes last.
        return rsEval(source, animation, animationInverse, size, distortion, radialDampening, cx, cy, sizeShape, evalContext);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public Bitmap rsEval(Bitmap source,
                         float animationU, float animationV,
                         float size,
                         float distortion, float radialDampening,
                         float cx, float cy,
                         float sizeShape,
                         EvalContext evalContext) {

        Log.d(TAG, "------------- Bumped Glass Image : renderscript eval");

        long start = System.nanoTime();

        RenderScript rs = evalContext.renderScript;

        int w = source.getWidth();
        int h = source.getHeight();

        // In preview mode the writable bitmap is requested under lastPreviewSHA1, and otherwise
        // under lastEvaluatedSHA1.
        String sha1 = lastEvaluatedSHA1;
        if (evalContext.preview) {
            sha1 = lastPreviewSHA1;
        }

        Bitmap result = evalContext.getWritableBitmap(sha1, w, h);

        ScriptC_distort scriptC_distort = evalContext.getScriptC_distort();

        Allocation inAlloc = Allocation.createFromBitmap(rs, source, Allocation.MipmapControl.MIPMAP_NONE, Allocation.USAGE_SCRIPT);
        // Same type as the input, so the output matches the source's width and height.
        Allocation outAlloc = Allocation.createTyped(rs, inAlloc.getType());

        // All globals below are set before the launch, because the kernel uses whatever values the
        // script holds when it runs.
        scriptC_distort.set_input(inAlloc);
        scriptC_distort.set_width(w);
        scriptC_distort.set_height(h);

        scriptC_distort.set_offsetX(animationU);
        scriptC_distort.set_offsetY(animationV);

        scriptC_distort.set_size(size);

        scriptC_distort.set_distortion(distortion);
        scriptC_distort.set_radial_dampening(radialDampening);

        scriptC_distort.set_centerX(cx);
        scriptC_distort.set_centerY(cy);

        scriptC_distort.set_sizeShape(sizeShape);

        final ScriptC_distort s = scriptC_distort;
        final Allocation ima = inAlloc;
        final Allocation oma = outAlloc;

        // The kernel reads ima and writes oma over the full w by h area.
        rsCompute(new RenderscriptLauncher() {
            @Override
            public void run() {
                s.forEach_bumped_glass(ima, oma);
            }

            @Override
            public void run(Script.LaunchOptions opts) {
                s.forEach_bumped_glass(ima, oma, opts);
            }
        }, w, h, evalContext);

        // Copied into the context bitmap before the script is released.
        oma.copyTo(result);
        evalContext.releaseScript(scriptC_distort);

        long end = System.nanoTime();
        Log.d(TAG, "-------------- time: " + ((end-start) * 1e-6) + "ms");

        return result;
    }


    @Override
    public Filter copy() {

        BumpedGlassImage result = new BumpedGlassImage();
        copyChildren(result);

        return result;
    }

    @Override
    public String getName() {
        return "bumped_glass";
    }

    /**
     * Reports that this filter's output can be blended, as AngleDependentScaledImage also does.
     */
    @Override
    public boolean isBlendable() {
        return true;
    }
}
