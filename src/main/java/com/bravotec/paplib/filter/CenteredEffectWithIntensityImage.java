/*
 * Base for filters that run a ScriptC_distort RenderScript kernel around a centre point, with a
 * size and an intensity. eval reads the shared parameters and passes them to rsEval. rsEval sizes
 * and creates the output bitmap, borrows a script from the EvalContext and may wire a blend mask
 * into it. It then sets the shared script globals and calls the subclass's runForEach to set its
 * own globals and launch the kernel. Afterwards it copies the output allocation back into the
 * bitmap and releases the script to the context.
 */
package com.bravotec.paplib.filter;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.renderscript.Allocation;
import android.renderscript.RenderScript;

import com.bravotec.paplib.engine.Task;
import com.bravotec.paplib.image.ScriptC_distort;
import com.bravotec.util.Bitmaps;
import com.bravotec.util.Dimensions;
import com.bravotec.util.Log;

import java.util.HashMap;

public abstract class CenteredEffectWithIntensityImage extends ImageTransform {
    public static final String TAG = CenteredEffectWithIntensityImage.class.toString();

    @Override
    public Bitmap eval(Task task, Bitmap bi, float quality, float sampleSize, HashMap<String, Value> params, String frameId, EvalContext context) throws EvalException {
        float size = getFloat("size", params, 0.75f);
        float x = getFloat("x", params, 0.0f);
        float y = getFloat("y", params, 0.0f);
        float intensity = getFloat("intensity", params, getDefaultIntensity());

        return rsEval(bi, params, size, intensity, x, y, context);
    }

    public float getDefaultIntensity() {
        return 1.0f;
    }

    /**
     * Overridable value handed to set_extrapolation on every run.
     */
    public int getDefaultExtrapolation() {
        return 3;
    }

    /**
     * A non-null ratio makes rsEval compute the output size from it; null keeps the output the
     * same size as the input.
     */
    public Float applyAspectRatio(HashMap<String, Value> params) {
        return null;
    }

    /**
     * Called after all shared globals and the mask are set and before the output allocation is
     * copied back, so it only adds its own globals and launches.
     */
    protected abstract void runForEach(HashMap<String, Value> params, final ScriptC_distort script, Allocation in, Allocation out, int width, int height, int outWidth, int outHeight, EvalContext imageLoadContext) throws EvalException;

    @TargetApi(11)
    public Bitmap rsEval(final Bitmap bi, HashMap<String, Value> params, float size, float intensity, float x, float y, EvalContext cache) throws EvalException {
        RenderScript rs = cache.renderScript;

        int width = bi.getWidth();
        int height = bi.getHeight();
        int outWidth;
        int outHeight;
        Float aspectRatio = applyAspectRatio(params);
        if (aspectRatio != null) {
            // The pixel budget is cache.maxBitmapSize, or the input pixel count when that is 0;
            // for example, an 800x600 input with no limit gives 480000.
            Dimensions dim = Bitmaps.getDimensions(aspectRatio, cache.maxBitmapSize == 0 ? width * height : cache.maxBitmapSize);
            outWidth = dim.width;
            outHeight = dim.height;
        } else {
            outWidth = width;
            outHeight = height;
        }

        // Kernel results are written to outAlloc, which is built from this bitmap, and reach the
        // bitmap through copyTo at the end.
        Bitmap outputBitmap = Bitmap.createBitmap(outWidth, outHeight, Bitmap.Config.ARGB_8888);

        long t0s = System.nanoTime();
        ScriptC_distort script = cache.getScriptC_distort();
        long t1s = System.nanoTime();
        // The nanoTime difference multiplied by 1e-6 gives milliseconds.
        Log.d(TAG, "-------------- script alloc time: " + (t1s - t0s) * 1e-6 + "ms");

        Allocation inAlloc = Allocation.createFromBitmap(rs, bi, Allocation.MipmapControl.MIPMAP_NONE, Allocation.USAGE_SCRIPT);
        Allocation outAlloc = Allocation.createFromBitmap(rs, outputBitmap, Allocation.MipmapControl.MIPMAP_NONE, Allocation.USAGE_SCRIPT);

        // Blending is off by default and is switched on only when a mask bitmap is found below.
        script.set_blendType(0);
        if (isBlendable()) {
            Value maskBitmapVal = params.get("source mask");

            // An errored mask value is rethrown, so the error reaches the caller instead of the
            // image rendering without its mask.
            if (maskBitmapVal != null && maskBitmapVal.isError()) {
                throw new PropagateException(maskBitmapVal);
            }

            Bitmap maskBitmap = null;
            // The mask can be a plain Bitmap or a ScaledBitmap, whose bitmap field is used; any
            // other value leaves the mask null.
            if (maskBitmapVal != null && maskBitmapVal.getValue() instanceof Bitmap) {
                maskBitmap = (Bitmap) maskBitmapVal.getValue();
            } else if (maskBitmapVal != null && maskBitmapVal.getValue() instanceof ScaledBitmap) {
                ScaledBitmap sbi = (ScaledBitmap) maskBitmapVal.getValue();
                maskBitmap = sbi.bitmap;
            }

            if (maskBitmap != null) {
                Allocation maskMap = Allocation.createFromBitmap(rs, maskBitmap, Allocation.MipmapControl.MIPMAP_NONE, Allocation.USAGE_SCRIPT);
                script.set_inputMask(maskMap);
                script.set_maskWidth(maskBitmap.getWidth());
                script.set_maskHeight(maskBitmap.getHeight());
                String blendType = getString("blend_type", params, "NORMAL");
                boolean invertMask = getBoolean("invert_area", params, false);
                script.set_blendType(MaskBlend.blendTypeToInt(blendType));
                script.set_invertArea(invertMask);

                // preprocess transformation matrix
                Matrix matrix = new Matrix();
                // translate bitmap center to origin, scale down to mask space, then move to mask center
                float multiplier = Math.max(
                        (float) (bi.getWidth()) / maskBitmap.getWidth(),
                        (float) (bi.getHeight()) / maskBitmap.getHeight());
                // Example: a 1000x500 image with a 200x200 mask gives multiplier max(5, 2.5) = 5.
                // The steps translate (-500,-250), scale 0.2 and translate (100,100) leave tx 0,
                // ty 50 and a scale of 0.2, so the image fits inside the mask at rows 50 to 150.
                // The halves use integer division, which rounds odd sizes toward zero.
                matrix.postTranslate(-(bi.getWidth()) / 2, -(bi.getHeight()) / 2);
                matrix.postScale(1 / multiplier, 1 / multiplier);
                matrix.postTranslate((maskBitmap.getWidth()) / 2, (maskBitmap.getHeight()) / 2);

                float[] values = new float[9];
                matrix.getValues(values);
                // The matrix is built only from translations and a scale, so these four values
                // describe it completely.
                script.set_maskTx(values[Matrix.MTRANS_X]);
                script.set_maskTy(values[Matrix.MTRANS_Y]);
                script.set_maskSx(values[Matrix.MSCALE_X]);
                script.set_maskSy(values[Matrix.MSCALE_Y]);
            } else {
                // With no usable mask, blending stays off.
                script.set_blendType(0);
            }
        }

        // These globals must be set before runForEach launches the kernel; width and height are
        // the input size, and outWidth and outHeight the output size.
        script.set_input(inAlloc);
        script.set_width(width);
        script.set_height(height);
        script.set_outWidth(outWidth);
        script.set_outHeight(outHeight);
        script.set_size(size);
        script.set_centerX(x);
        script.set_centerY(y);
        script.set_intensity(intensity);
        script.set_extrapolation(getDefaultExtrapolation());

        runForEach(params, script, inAlloc, outAlloc, width, height, outWidth, outHeight, cache);

        outAlloc.copyTo(outputBitmap);

        // The script from getScriptC_distort is handed back only after the copy, once the kernel
        // is done with it.
        cache.releaseScript(script);

        return outputBitmap;
    }

}
