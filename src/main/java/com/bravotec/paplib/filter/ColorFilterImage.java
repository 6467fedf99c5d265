/*
 * Base for colour filters that run a ScriptC_color RenderScript kernel with a size, a centre and
 * an intensity. eval gathers those parameters and passes them to rsEval. rsEval decides the output
 * size, allocates the output bitmap and takes a script from the EvalContext. For blendable filters
 * with a mask it configures the mask blend, then sets the shared globals. The subclass's
 * runForEach launches the kernel, after which the output is copied into the bitmap and the script
 * is released to the context.
 */
package com.bravotec.paplib.filter;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.renderscript.Allocation;
import android.renderscript.RenderScript;

import com.bravotec.paplib.engine.Task;
import com.bravotec.paplib.image.ScriptC_color;
import com.bravotec.util.Bitmaps;
import com.bravotec.util.Dimensions;

import java.util.HashMap;

public abstract class ColorFilterImage extends ImageTransform {
    public static final String TAG = ColorFilterImage.class.toString();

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
     * Overridable value passed to set_extrapolation for each evaluation.
     */
    public int getDefaultExtrapolation() {
        return 3;
    }

    /**
     * A non-null ratio switches the output to ratio-based dimensions; null keeps the input size.
     */
    public Float applyAspectRatio(HashMap<String, Value> params) {
        return null;
    }

    /**
     * Called once every shared global and any mask is set, and before the output allocation is
     * read back; it adds its own globals and launches.
     */
    protected abstract void runForEach(HashMap<String, Value> params, final ScriptC_color script, Allocation in, Allocation out, int width, int height, int outWidth, int outHeight, EvalContext imageLoadContext) throws EvalException;

    @TargetApi(11)
    public Bitmap rsEval(final Bitmap bi, HashMap<String, Value> params, float size, float intensity, float x, float y, EvalContext context) throws EvalException {
        RenderScript rs = context.renderScript;

        int width = bi.getWidth();
        int height = bi.getHeight();
        int outWidth;
        int outHeight;
        Float aspectRatio = applyAspectRatio(params);
        if (aspectRatio != null) {
            // The budget is context.maxBitmapSize, or the input pixel count when that is 0; for
            // example, 640x480 with no limit gives 307200.
            Dimensions dim = Bitmaps.getDimensions(aspectRatio, context.maxBitmapSize == 0 ? width * height : context.maxBitmapSize);
            outWidth = dim.width;
            outHeight = dim.height;
        } else {
            outWidth = width;
            outHeight = height;
        }

        Bitmap outputBitmap = Bitmap.createBitmap(outWidth, outHeight, Bitmap.Config.ARGB_8888);

        ScriptC_color script = context.getScriptC_color();

        Allocation inAlloc = Allocation.createFromBitmap(rs, bi, Allocation.MipmapControl.MIPMAP_NONE, Allocation.USAGE_SCRIPT);
        Allocation outAlloc = Allocation.createFromBitmap(rs, outputBitmap, Allocation.MipmapControl.MIPMAP_NONE, Allocation.USAGE_SCRIPT);

        // Blending starts off and is only enabled once a mask bitmap is found.
        script.set_blendType(0);
        if (isBlendable()) {
            Value maskBitmapVal = params.get("source mask");

            // An errored mask value is rethrown so the caller sees the error.
            if (maskBitmapVal != null && maskBitmapVal.isError()) {
                throw new PropagateException(maskBitmapVal);
            }

            Bitmap maskBitmap = null;
            // A plain Bitmap, or a ScaledBitmap's bitmap, becomes the mask; anything else leaves
            // it null and blending off.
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
                // Example: an 800x800 image with a 400x200 mask gives multiplier max(2, 4) = 4.
                // This yields tx 100, ty 0 and a scale of 0.25, so the image fits the mask at
                // columns 100 to 300. The halves use integer division.
                matrix.postTranslate(-(bi.getWidth()) / 2, -(bi.getHeight()) / 2);
                matrix.postScale(1 / multiplier, 1 / multiplier);
                matrix.postTranslate((maskBitmap.getWidth()) / 2, (maskBitmap.getHeight()) / 2);

                float[] values = new float[9];
                matrix.getValues(values);
                // The matrix only translates and scales, so these four entries fully describe it.
                script.set_maskTx(values[Matrix.MTRANS_X]);
                script.set_maskTy(values[Matrix.MTRANS_Y]);
                script.set_maskSx(values[Matrix.MSCALE_X]);
                script.set_maskSy(values[Matrix.MSCALE_Y]);
            }
        }

        script.set_input(inAlloc);
        // This kernel takes the input size as sourceWidth and sourceHeight; they must be set
        // before runForEach launches it.
        script.set_sourceWidth(width);
        script.set_sourceHeight(height);
        script.set_outWidth(outWidth);
        script.set_outHeight(outHeight);
        script.set_size(size);
        script.set_centerX(x);
        script.set_centerY(y);
        script.set_intensity(intensity);
        script.set_extrapolation(getDefaultExtrapolation());

        runForEach(params, script, inAlloc, outAlloc, width, height, outWidth, outHeight, context);

        // Runs after the kernel launch so it picks up the finished output.
        outAlloc.copyTo(outputBitmap);

        // Hands the script from getScriptC_color back once its output has been copied.
        context.releaseScript(script);

        return outputBitmap;
    }

}
