/*
 * Resizes the source bitmap according to whichever arguments the create methods set. eval checks
 * the MAX_ROUND_UPSCALE mode first, then resolution, then pixel_count, and finally explicit size_x
 * and size_y. Whenever ctx.maxBitmapSize is positive, it caps the target pixel count at that
 * limit.
 */
package com.bravotec.paplib.filter;

import com.bravotec.util.Log;

import android.graphics.Bitmap;
import android.text.TextUtils;

import app.render2.BitmapUtils;

import com.bravotec.paplib.engine.Task;

import java.util.HashMap;

public class ScaledImage extends ImageTransform {

    public static final String TAG = ScaledImage.class.toString();
    public static final String DEFAULT = "DEFAULT";
    public static final String MAX_ROUND_UPSCALE = "MAX_ROUND_UPSCALE";

    public static ScaledImage create(Filter source, int res) {
        ScaledImage img = new ScaledImage();
        img.setArg("source", source);
        img.setArg("pixel_count", res);
        return img;
    }

    public static ScaledImage create(Filter source, int w, int h) {
        ScaledImage img = new ScaledImage();
        img.setArg("source", source);
        img.setArg("size_x", w);
        img.setArg("size_y", h);
        return img;
    }

    public static Filter createMaxRoundUpscale(Filter source) {
        ScaledImage img = new ScaledImage();
        img.setArg("source", source);
        img.setArg("mode", MAX_ROUND_UPSCALE);
        return img;
    }

    public static ScaledImage createResolutionScaling(Filter source, int resolution) {
        ScaledImage img = new ScaledImage();
        img.setArg("source", source);
        img.setArg("resolution", resolution);
        return img;
    }


    @Override
    public String getName() {
        return "scaled";
    }

    @Override
    public boolean isBlendable() {
        return true;
    }

    @Override
    public boolean selfReports() {
        return false;
    }

    @Override
    public Filter copy() {
        ScaledImage ret = new ScaledImage();
        copyChildren(ret);
        return ret;
    }

    @Override
    public Bitmap eval(Task rep, Bitmap source, float var /* actual unused */, float renderScale, HashMap<String, Value> params, String outputName, EvalContext ctx) {

        int res = Filter.getInt("pixel_count", params, 0);
        final int resolution = Filter.getInt("resolution", params, 0);

        // Without size arguments these default to the source's own size, so the last branch asks
        // scaleTo for the current dimensions.
        int sx = Filter.getInt("size_x", params, source.getWidth());
        int sy = Filter.getInt("size_y", params, source.getHeight());
        final String scaled_filter_mode = Filter.getString("mode", params, DEFAULT);

        if (TextUtils.equals(MAX_ROUND_UPSCALE, scaled_filter_mode)) {

            int bitmapPixels = source.getWidth() * source.getHeight();

            if (bitmapPixels != 0 && ctx.maxBitmapSize > 0) {
                // largest whole-number upscale whose pixel count still fits the limit
                int pixelCount = ctx.maxBitmapSize;
                int scale = 1;

                // Example: a 100x100 source (10000 pixels) with a limit of 50000: scale 1 gives
                // 10000, scale 2 gives 40000, and scale 3 gives 90000 and stops the loop.
                // pixelCount is then 40000 and the log prints scale 2. If the source alone exceeds
                // the limit, pixelCount stays at maxBitmapSize.
                while (scale * scale * bitmapPixels <= ctx.maxBitmapSize) {
                    pixelCount = scale * scale * bitmapPixels;
                    ++scale;
                }

                Log.d(TAG, ">>>>>>>>>>>>>>>> upscaling to scale="+(scale-1)+" pixelCount="+pixelCount);

                return BitmapUtils.scaleToArea(source, pixelCount, false);
            }

            // A zero-pixel source or no positive limit returns the source unchanged.
            return source;

        } else {

            if (res > 0 || resolution > 0) {

                // resolution takes precedence over pixel_count and is squared: resolution 1000
                // asks for 1000000 pixels before the cap.
                if (resolution > 0) {
                    res = resolution * resolution;
                    res = ctx.maxBitmapSize > 0 ? Math.min(res, ctx.maxBitmapSize) : res;
                    return BitmapUtils.scaleToArea(source, res, true);
                }
                else {
                    res = ctx.maxBitmapSize > 0 ? Math.min(res, ctx.maxBitmapSize) : res;
                    return BitmapUtils.scaleToArea(source, res, true);
                }
            } else {

                // When the requested size exceeds the limit, size_x and size_y are not used; the
                // source is scaled to an area of maxBitmapSize instead.
                if (ctx.maxBitmapSize > 0 && sx * sy > ctx.maxBitmapSize) { // too big
                    return BitmapUtils.scaleToArea(source, ctx.maxBitmapSize, true);
                } else {
                    return BitmapUtils.scaleTo(source, sx, sy);
                }
            }
        }
    }
}
