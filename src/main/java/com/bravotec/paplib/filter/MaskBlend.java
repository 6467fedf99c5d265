/*
 * Cross-fades two bitmaps through a grayscale mask. The create methods store the three inputs plus
 * the invert flag and a blend type under fixed argument names. eval then scales source2 and the
 * mask to cover the output size, centred. It builds a desaturated copy of the mask and an
 * inverted-intensity copy, multiplies source2 into one and source into the other, and adds the two
 * products into the bitmap it returns.
 */
package com.bravotec.paplib.filter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

import com.bravotec.paplib.engine.Task;

import app.render2.BitmapUtils;

import java.util.HashMap;

public class MaskBlend extends ImageTransform {

    public static final String TAG = MaskBlend.class.toString();

    public static final String NORMAL = "NORMAL";
    public static final String ADD = "ADD";
    public static final String MUL = "MUL";
    public static final String SUB = "SUB";
    public static final String LIGHTEN = "LIGHTEN";
    public static final String DARKEN = "DARKEN";
    public static final String INTENSITY = "INTENSITY_BLEND";

    /**
     * Maps a blend-type name to its integer code: NORMAL 1 up to DARKEN 6, INTENSITY_BLEND 101.
     * Null or any unknown name gives 0, because a constant's equals(null) is false.
     */
    public static final int blendTypeToInt(String typeStr) {
        if (NORMAL.equals(typeStr)) {
            return 1;
        } else if (ADD.equals(typeStr)) {
            return 2;
        } else if (MUL.equals(typeStr)) {
            return 3;
        } else if (SUB.equals(typeStr)) {
            return 4;
        } else if (LIGHTEN.equals(typeStr)) {
            return 5;
        } else if (DARKEN.equals(typeStr)) {
            return 6;
        } else if (INTENSITY.equals(typeStr)) {
            return 101;
        }
        return 0;
    }

    public static MaskBlend create(Filter source, Filter source2, Filter maskSource) {
        return create(source, source2, maskSource, false);
    }

    /**
     * The three-argument overload calls this with invert false; both set blend_type to NORMAL.
     */
    public static MaskBlend create(Filter source, Filter source2, Filter maskSource, boolean invert) {
        MaskBlend blend = new MaskBlend();
        blend.setArg("source", source);
        blend.setArg("source2", source2);
        blend.setArg("source mask", maskSource);
        blend.setArg("invert_area", invert);
        blend.setArg("blend_type", NORMAL);
        return blend;
    }

    @Override
    public String getName() {
        return "mask_blend";
    }

    @Override
    public Filter copy() {
        MaskBlend ret = new MaskBlend();
        copyChildren(ret);
        return ret;
    }

    @Override
    public Bitmap eval(Task rep, Bitmap source, float var, float renderScale, HashMap<String, Value> params, String outputName, EvalContext ctx) throws PropagateException {

        Bitmap source2 = Filter.getBitmap("source2", params, null);
        Bitmap source_mask = Filter.getBitmap("source mask", params, null);

        boolean invert_area = Filter.getBoolean("invert_area", params, false);
        Filter.getString("blend_type", params, NORMAL);

        long timeStart = System.nanoTime();
        final int width = source.getWidth();
        final int height = source.getHeight();
        Matrix mat = new Matrix();
        // Moves source2's centre to the origin, scales it, then moves it to the output centre; the
        // half sizes use integer division, so a width of 101 shifts by -50. Taking the larger
        // scale makes source2 cover the whole output. Example: a 1000x500 output and a 200x200
        // source2 give scaleX 5 and scaleY 2.5, so the scale is 5, and the 1000x1000 result is
        // cropped at top and bottom.
        mat.postTranslate(-source2.getWidth() / 2, -source2.getHeight() / 2);
        final float scaleX = ((float)width) / source2.getWidth();
        final float scaleY = ((float)height) / source2.getHeight();
        float scale = Math.max(scaleX, scaleY);
        mat.postScale(scale, scale);
        mat.postTranslate(width / 2, height / 2);

        // The mask gets the same cover-and-centre transform, computed from its own size.
        Matrix mat_mask = new Matrix();
        mat_mask.postTranslate(-source_mask.getWidth() / 2, -source_mask.getHeight() / 2);
        final float maskScaleX = ((float)width) / source_mask.getWidth();
        final float maskScaleY = ((float)height) / source_mask.getHeight();
        float mask_scale = Math.max(maskScaleX, maskScaleY);
        mat_mask.postScale(mask_scale, mask_scale);
        mat_mask.postTranslate(width / 2, height / 2);

        Context context = BitmapUtils.context;

        Bitmap maskBlackWhite = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas maskBlackWhiteCanvas = new Canvas(maskBlackWhite);
        Paint paintMask = new Paint();

        // Saturation 0 turns each mask pixel into its gray luminance, keeping alpha.
        ColorMatrix cm = new ColorMatrix();
        cm.setSaturation(0);
        paintMask.setColorFilter(new ColorMatrixColorFilter(cm));

        maskBlackWhiteCanvas.drawBitmap(source_mask, mat_mask, paintMask);

        Bitmap maskIntensity = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas maskIntensityCanvas = new Canvas(maskIntensity);
        Paint paintMaskIntensity = new Paint();

        // Each colour channel becomes 255 minus the average of R, G and B, and alpha is kept. A
        // white mask pixel gives about 0 and a black one gives 255, so this is the inverse of the
        // gray mask.
        ColorMatrix cmi = new ColorMatrix();
        float third = 0.3333333f;
        float col = 255;
        cmi.set(new float[]
                {
                        -third, -third, -third, 0, col,
                        -third, -third, -third, 0, col,
                        -third, -third, -third, 0, col,
                        0, 0, 0, 1, 0
                });

        paintMaskIntensity.setColorFilter(new ColorMatrixColorFilter(cmi));

        maskIntensityCanvas.drawBitmap(source_mask, mat_mask, paintMaskIntensity);

        // invert_area swaps the masks: by default source2 is weighted by the gray mask and source
        // by its inverse, so bright mask areas show source2.
        Bitmap bitmapOverlay = invert_area ? maskIntensity : maskBlackWhite;
        Bitmap bitmapMask = invert_area ? maskBlackWhite : maskIntensity;

        Paint paintFinal = new Paint();
        paintFinal.setFilterBitmap(true);

        // MULTIPLY darkens each mask copy by the image drawn onto it, so each image is weighted by
        // its mask.
        paintFinal.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY));
        Canvas overlayCanvas = new Canvas(bitmapOverlay);
        Canvas maskCanvas = new Canvas(bitmapMask);

        overlayCanvas.drawBitmap(source2, mat, paintFinal);
        // source is drawn at 0,0 without a matrix, so it is expected to already match the output
        // size.
        maskCanvas.drawBitmap(source, 0, 0, paintFinal);

        // ADD sums the two weighted images. Since the two masks are roughly complementary per
        // pixel, the result fades between source2 and source.
        paintFinal.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.ADD));

        overlayCanvas.drawBitmap(bitmapMask, 0, 0, paintFinal);

        return bitmapOverlay;
    }

}
