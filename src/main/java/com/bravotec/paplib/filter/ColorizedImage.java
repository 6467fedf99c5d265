/*
 * Tints the input by drawing it through a lighting colour filter. The target is a writable bitmap
 * from the evaluation context, keyed by the last preview hash or the last full-evaluation hash.
 */
package com.bravotec.paplib.filter;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;

import com.bravotec.paplib.engine.Task;

import java.util.HashMap;

/**
 * This filter simply colorizes image passed in.
 */
public class ColorizedImage extends ImageTransform {
    public Filter copy() {
        ColorizedImage c = new ColorizedImage();
        copyChildren(c);
        return c;
    }

    public Bitmap eval(Task reporter, Bitmap bitmap_in, float progress, float total_progress, HashMap<String, Value> cache, String sha1, EvalContext ec) {
        int color = getInt("color", cache, Color.WHITE);
        int w = bitmap_in.getWidth();
        int h = bitmap_in.getHeight();
        Bitmap bitmap_out = ec.getWritableBitmap(ec.preview ? lastPreviewSHA1 : lastEvaluatedSHA1, w, h);
        Canvas canvas = new Canvas(bitmap_out);
        Paint paint = new Paint(color);
        // LightingColorFilter multiplies each RGB channel by the matching channel of color divided
        // by 255 and then adds 1, so the default white leaves colours almost unchanged.
        paint.setColorFilter(new LightingColorFilter(color, 1));
        canvas.drawBitmap(bitmap_in, 0, 0, paint);
        return bitmap_out;
    }

    public String getName() {
        return "colorize";
    }
}
