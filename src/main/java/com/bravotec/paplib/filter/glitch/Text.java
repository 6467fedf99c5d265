/*
 * Draws a caller-supplied string onto a mutable ARGB_8888 copy of the input bitmap. create stores
 * the text, colour and placement as filter arguments. eval reads them back through the cache and
 * builds a canvas matrix from offset, scale and angle. It then draws the text line by line at a
 * size tied to the image height. The font is loaded from assets on first use and kept in a static
 * field.
 */
package com.bravotec.paplib.filter.glitch;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Typeface;

import com.bravotec.paplib.engine.Task;
import com.bravotec.paplib.filter.EvalContext;
import com.bravotec.paplib.filter.Filter;
import com.bravotec.paplib.filter.ImageTransform;
import com.bravotec.paplib.filter.Value;

import java.util.HashMap;

/**
 * Draws the given text onto the image
 */
public class Text extends ImageTransform {
    /**
     * Shared by every Text instance; getFont reads the asset only while this is still null.
     */
    public static Typeface font;

    /**
     * Builds a filter with default placement: centred offset 0, scale 0.2, no rotation. Newlines
     * in s become separate drawn lines in eval.
     */
    public static Filter create(Filter source, String s, int color1) {
        Filter ret = new Text();
        ret.setArg("source", source);
        ret.setArg("text", s);
        ret.setArg("blur", 15f);
        ret.setArg("color1", color1);
        ret.setArg("model_x", 0f);
        ret.setArg("model_y", 0f);
        ret.setArg("model_scale", 0.2f);
        ret.setArg("model_angle", 0f);
        return ret;
    }

    @Override
    public String getName() {
        return "glitch_text";
    }

    @Override
    public Filter copy() {
        Text ret = new Text();
        copyChildren(ret);
        return ret;
    }

    @Override
    public Bitmap eval(Task progress, Bitmap image, float scaleFactor, float last, HashMap<String, Value> cache, String cacheId, EvalContext ectx) {
        float sharpen = getFloat("blur", cache, 0);
        int color1 = getInt("color1", cache, 0xFFFFFFFF);
        float tx1 = getFloat("model_x", cache, 0);
        float ty1 = getFloat("model_y", cache, 0);
        float scale1 = getFloat("model_scale", cache, 1);
        float angle1 = getFloat("model_angle", cache, 0);

        // Drawing happens on this mutable copy, so the bitmap passed in is not painted on.
        Bitmap copy = image.copy(Bitmap.Config.ARGB_8888, true);

        float imageHeight = image.getHeight();
        // Text size follows image height, so a 1000 px tall image gets 70 px text before
        // model_scale is applied.
        float fontSize = 0.07F * imageHeight;

        Matrix matrix1 = new Matrix();
        // Because every step is pre-concatenated, a point is rotated first, then scaled, then
        // shifted. Offsets are in half-image-heights: model_x 0.5 on a 1000 px tall image moves
        // the text 250 px right.
        matrix1.preTranslate(tx1 * copy.getHeight() / 2, ty1 * copy.getHeight() / 2);

        matrix1.preScale(scale1, scale1);
        // model_angle is in radians; π/2 becomes 90 degrees, turning about the text origin.
        matrix1.preRotate((float) (angle1 * 180 / Math.PI));


        Canvas canvas = new Canvas(copy);
        Paint paint = new Paint();
        canvas.setMatrix(matrix1);
        final String txt = getString("text", cache, "");
        paint.setColor(color1);
        paint.setTextSize(fontSize);
        paint.setTypeface(getFont(ectx.context));
        float lineHeight = paint.getTextSize();
        String[] strings = txt.split("\n");
        for (int l = 0; l < strings.length; l++) {
            // Baselines are one text size apart, starting at y = 0, so the first line's glyphs sit
            // above the translated origin. An empty string still yields one empty line from split.
            canvas.drawText(strings[l], 0, l * lineHeight, paint);
        }
        return copy;

    }

    public Typeface getFont(Context ctx) {
        if (null == font)
            font = Typeface.createFromAsset(ctx.getApplicationContext().getAssets(), "fonts/VCR_OSD_MONO.ttf");
        return font;
    }
}
