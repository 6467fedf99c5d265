/*
 * Bitmap and colour helpers for the program. Most methods forward to BitmapUtils, while those with
 * bodies here convert colours, load and crop pictures, and blur through RenderScript. The static
 * context set by setContext is shared with the blur, and the RenderScript and blur intrinsic are
 * created lazily once and then reused by every one-argument rsAndResizeBlur call.
 */
package com.bravotec.util;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

import app.render2.BitmapUtils;
import app.render2.Supplier;

import java.io.FileNotFoundException;
import java.io.InputStream;

/** Bitmap helpers, under the names the program calls them (bodies in BitmapUtils). */
public abstract class Bitmaps extends BitmapUtils {

    /**
     * Must be called before the first one-argument rsAndResizeBlur, which creates RenderScript
     * from this context.
     */
    public static void setContext(Context c) {
        context = c;
    }

    /** The size of the given aspect ratio and about maxPixels pixels. */
    public static Dimensions getDimensions(float aspectRatio, int maxPixels) {
        return sizeForArea(maxPixels, aspectRatio);
    }

    /** width x height fitted within maxWidth, maxHeight and maxPixels (non-positive: no limit). */
    public static Dimensions getDimensions(int width, int height, int maxWidth, int maxHeight, int maxPixels) {
        return fitWithin(width, height, maxWidth, maxHeight, maxPixels);
    }

    /** Like getDimensions, with neither side above maxLength (0: no limit). */
    public static Dimensions getDimensionsWithMaxLength(float aspectRatio, int pixels, int maxLength) {
        return sizeForAreaLimited(pixels, maxLength, aspectRatio);
    }

    public static float getLuminance(int color) {
        return brightness(color);
    }

    public static float intensity(int color) {
        return brightness(color);
    }

    public static int interpolateColors(float value, int first, int second, int... others) {
        return interpolateColor(value, first, second, others);
    }

    public static Bitmap copy(Bitmap source) {
        return copyUnfiltered(source);
    }

    public static void drawBitmapInCircle(Bitmap source, Bitmap target, float cx, float cy, float r) {
        drawCircleCropped(source, target, cx, cy, r);
    }

    /** Scaled uniformly to about area pixels. */
    public static Bitmap scale(Bitmap bitmap, int area) {
        return scaleToArea(bitmap, area, true);
    }

    /** Scaled down uniformly to fit within maxWidth x maxHeight. */
    public static Bitmap scale(Bitmap bitmap, int maxWidth, int maxHeight) {
        return downscaleTo(bitmap, maxWidth, maxHeight);
    }

    public static Bitmap scaleIfNeeded(Bitmap bitmap, int maxWidth, int maxHeight) {
        return downscaleTo(bitmap, maxWidth, maxHeight);
    }

    /** Scaled to exactly width x height. */
    public static Bitmap resize(Bitmap bitmap, int width, int height) {
        return scaleTo(bitmap, width, height);
    }

    /** As "#AARRGGBB". */
    public static String getColorHexString(int color) {
        // %08X prints the int as eight hex digits even when it is negative, so opaque red
        // 0xFFFF0000 gives #FFFF0000.
        return String.format("#%08X", color);
    }

    /** The colour with its saturation multiplied by factor (capped at full saturation). */
    public static int mulSaturation(int color, float factor) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        // A saturation of 0.6 multiplied by 2 would be 1.2, so it is held at 1; the hue, the value
        // and the original alpha are kept.
        hsv[1] = Math.min(1f, hsv[1] * factor);
        return Color.HSVToColor(Color.alpha(color), hsv);
    }

    /** Scaled to exactly width x height without filtering, so pixels stay sharp. */
    public static Bitmap resizeNearestNeighbor(Bitmap bitmap, int width, int height) {
        return Bitmap.createScaledBitmap(bitmap, width, height, false);
    }

    /** The palette as bands of its colours (a spectrum for zero or one colour, blank for null). */
    public static Bitmap makePaletteBitmapWithSpecialCases(int[] colors, int width, int height) {
        return createPalette(colors, width, height);
    }

    /**
     * The picture at uri, decoded fitted within maxWidth x maxHeight. originalSize, when given,
     * receives the picture's full size. Null if it cannot be read.
     */
    public static Bitmap loadBitmap(final Context context, final Uri uri, int maxWidth, int maxHeight, Dimensions originalSize) {
        // Each eval opens a new stream, since a stream decoded once for the bounds cannot be read
        // again for the pixels; a missing file yields null.
        Supplier<InputStream> streams = new Supplier<InputStream>() {
            @Override
            public InputStream eval() {
                try {
                    return context.getContentResolver().openInputStream(uri);
                } catch (FileNotFoundException e) {
                    return null;
                }
            }
        };
        if (originalSize != null) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Bounds-only decoding reads the size from the header without allocating pixels.
            options.inJustDecodeBounds = true;
            InputStream boundsStream = streams.eval();
            BitmapFactory.decodeStream(boundsStream, null, options);
            closeQuietly(boundsStream);
            originalSize.width = options.outWidth;
            originalSize.height = options.outHeight;
        }
        // decodeSampled gets the supplier rather than a stream, so it can open its own.
        return decodeSampled(streams, maxWidth, maxHeight, 0);
    }

    /**
     * A width x height crop of the bitmap, scaled to cover it, placed along the longer side where
     * the picture has the most detail (the largest brightness differences between neighbours).
     */
    public static Bitmap getInterestingCrop(Bitmap bitmap, int width, int height) {
        // The larger ratio makes the scaled picture cover the target: a 400x200 bitmap cropped to
        // 100x100 uses a scale of 0.5 and scales to 200x100.
        float scale = Math.max((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
        // Math.max keeps rounding from leaving a side one pixel short of the target.
        int sw = Math.max(width, Math.round(bitmap.getWidth() * scale));
        int sh = Math.max(height, Math.round(bitmap.getHeight() * scale));
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, sw, sh, true);
        // The crop slides along the side with more leftover; in the example, 100 columns are spare
        // horizontally and none vertically.
        boolean horizontal = sw - width > sh - height;
        int slack = horizontal ? sw - width : sh - height;
        // The crop is centred by default, and that position stays when there is no slack.
        int best = slack / 2;
        if (slack > 0) {
            int[] pixels = new int[sw * sh];
            scaled.getPixels(pixels, 0, sw, 0, 0, sw, sh);
            // detail of each column (or row) along the longer side
            float[] detail = new float[horizontal ? sw : sh];
            // Starting at 1 skips the first row and column, which have no left or upper neighbour.
            // Each pixel adds its brightness differences with those two neighbours to its column
            // or row.
            for (int y = 1; y < sh; y++)
                for (int x = 1; x < sw; x++) {
                    int c = pixels[y * sw + x];
                    float d = Math.abs(brightness(c) - brightness(pixels[y * sw + x - 1]))
                            + Math.abs(brightness(c) - brightness(pixels[(y - 1) * sw + x]));
                    detail[horizontal ? x : y] += d;
                }
            int window = horizontal ? width : height;
            float sum = 0;
            // This is a sliding window: the first sum covers positions 0 to window - 1, then each
            // step adds the entering position and drops the leaving one, so all slack + 1 starts
            // cost a single pass.
            for (int i = 0; i < window; i++)
                sum += detail[i];
            float bestSum = sum;
            best = 0;
            for (int start = 1; start <= slack; start++) {
                sum += detail[start + window - 1] - detail[start - 1];
                // The comparison is strictly greater, so among equal sums the earliest start wins.
                if (sum > bestSum) {
                    bestSum = sum;
                    best = start;
                }
            }
        }
        return Bitmap.createBitmap(scaled, horizontal ? best : 0, horizontal ? 0 : best, width, height);
    }

    /** Gaussian blur of the given radius with the shared RenderScript and blur intrinsic. */
    public static Bitmap rsAndResizeBlur(Bitmap source, float radius) {
        // The class lock stops two first calls from each creating their own RenderScript or
        // intrinsic.
        synchronized (BitmapUtils.class) {
            if (renderScript == null)
                renderScript = RenderScript.create(context);
            if (blurScript == null)
                blurScript = ScriptIntrinsicBlur.create(renderScript, Element.U8_4(renderScript));
        }
        return rsAndResizeBlur(source, radius, renderScript, blurScript);
    }

    /**
     * Gaussian blur of the given radius. The intrinsic blurs up to 25 pixels, so for a larger
     * radius the bitmap is blurred at a reduced size and scaled back.
     */
    public static Bitmap rsAndResizeBlur(Bitmap source, float radius, RenderScript rs, ScriptIntrinsicBlur blur) {
        int width = source.getWidth();
        int height = source.getHeight();
        // The intrinsic blurs at most 25 pixels. A radius of 50 gives a scale of 0.5, so a
        // 1000x800 bitmap is blurred at 500x400 with radius 25 and then scaled back; a radius of
        // 10 keeps a scale of 1 and blurs the source directly.
        float scale = radius > 25f ? 25f / radius : 1f;
        // Math.max keeps each side at least one pixel for a tiny bitmap with a huge radius.
        Bitmap input = scale < 1f ? Bitmap.createScaledBitmap(source,
                Math.max(1, Math.round(width * scale)), Math.max(1, Math.round(height * scale)), true) : source;
        Allocation in = Allocation.createFromBitmap(rs, input);
        Allocation out = Allocation.createTyped(rs, in.getType());
        // min caps the radius at 25 against float rounding in radius * scale.
        blur.setRadius(Math.min(25f, radius * scale));
        blur.setInput(in);
        blur.forEach(out);
        Bitmap result = Bitmap.createBitmap(input.getWidth(), input.getHeight(), Bitmap.Config.ARGB_8888);
        out.copyTo(result);
        // The allocations are destroyed once the result is copied out, freeing their RenderScript
        // memory.
        in.destroy();
        out.destroy();
        // The result is scaled back to the source size only when it was reduced.
        return scale < 1f ? Bitmap.createScaledBitmap(result, width, height, true) : result;
    }
}
