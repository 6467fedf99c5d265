/*
 * Crops the input to a rectangle given as fractions of the input width. getOutputSize repeats the
 * same arithmetic on pre-values so the output size is known before any pixels exist. When the
 * rectangle is empty, inverted or out of bounds, eval returns the input bitmap itself and
 * getOutputSize returns the input size.
 */
package com.bravotec.paplib.filter;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

import com.bravotec.paplib.engine.Task;

import app.render2.Size;

import java.util.HashMap;

public class CroppedImage extends ImageTransform {
    public Filter copy() {
        CroppedImage c = new CroppedImage();
        copyChildren(c);
        return c;
    }

    @Override
    public Bitmap eval(Task reporter, Bitmap bitmap_in, float progress, float total_progress, HashMap<String, Value> cache, String sha1, EvalContext ec) {
        // All four coordinates scale by the width, so y values are fractions of the width too, and
        // the y2 default height / w maps back to the full height. The default x1 and x2 are both
        // 0, which fails the x1 < x2 check and leaves the image uncropped.
        float w = bitmap_in.getWidth();
        int x1 = Math.round(getFloat("x1", cache, 0) * w);
        int x2 = Math.round(getFloat("x2", cache, 0) * w);
        int y1 = Math.round(getFloat("y1", cache, 1) * w);
        int y2 = Math.round(getFloat("y2", cache, bitmap_in.getHeight() / w) * w);
        if (x1 >= x2 || y1 >= y2 || x1 < 0 || y1 < 0 || x2 > bitmap_in.getWidth() || y2 > bitmap_in.getHeight()) {
            return bitmap_in;
        } else {
            // For a 1000x800 input with x1 0.1, x2 0.5, y1 0.2 and y2 0.6, the source rect is
            // (100, 200)-(500, 600) and the output is 400x400.
            Bitmap bitmap_out = Bitmap.createBitmap(x2 - x1, y2 - y1, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap_out);
            canvas.drawBitmap(bitmap_in, new Rect(x1, y1, x2, y2), new Rect(0, 0, bitmap_out.getWidth(), bitmap_out.getHeight()), null);
            return bitmap_out;
        }
    }

    @Override
    public Size getOutputSize(int width, int height, int density, HashMap<String, PreValue> cache) {
        float w = (float) width;
        int x1 = Math.round(getPreValue(Float.class, "x1", cache, Float.valueOf(0)) * w);
        int x2 = Math.round(getPreValue(Float.class, "x2", cache, Float.valueOf(0)) * w);
        int y1 = Math.round(getPreValue(Float.class, "y1", cache, Float.valueOf(1)) * w);
        int y2 = Math.round(getPreValue(Float.class, "y2", cache, Float.valueOf((float) (height) / w)) * w);
        if (x1 >= x2 || y1 >= y2 || x1 < 0 || y1 < 0 || x2 > width || y2 > height) {
            return new Size(width, height);
        } else {
            return new Size(x2 - x1, y2 - y1);
        }
    }

    public String getName() {
        return "crop";
    }
}
