/*
 * Draws a row of 26 solid bars, like a barcode, onto a copy of the source bitmap on the CPU using
 * an Android Canvas. create fills the argument map with starting values. eval reads those values
 * back, each with its own fallback, and builds a canvas matrix from the model_* position, scale
 * and angle. It then draws each bar with a width taken from one bit of an integer derived from
 * mode. copy makes a new instance and copies the children into it.
 */
package com.bravotec.paplib.filter.shapes;

import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;

import com.bravotec.paplib.engine.Task;
import com.bravotec.paplib.filter.EvalContext;
import com.bravotec.paplib.filter.Filter;
import com.bravotec.paplib.filter.ImageTransform;
import com.bravotec.paplib.filter.Value;

import java.util.HashMap;

public class BarCode extends ImageTransform {
    public static Filter create(Filter source, int color1) {
        Filter f = new BarCode();

        f.setArg("source", source);
        f.setArg("count", 15);
        f.setArg("glow", 0f);
        f.setArg("mode", 0f);
        f.setArg("color1", color1);

        f.setArg("model_x", 0.0f);
        f.setArg("model_y", 0.0f);
        f.setArg("model_scale", 1f);
        f.setArg("model_angle", 0.0f);

        return f;
    }

    @Override
    public Filter copy() {
        BarCode f = new BarCode();
        copyChildren(f);
        return f;
    }

    @Override
    public Bitmap eval(Task progress, Bitmap source, float resolution, float previewAspectRatio, HashMap<String, Value> args, String base, EvalContext evalContext) {
        float glow = getFloat("glow", args, 0.0f);
        int color1 = getInt("color1", args, Color.WHITE);
        float mode = getFloat("mode", args, 0.0f);
        int count = getInt("count", args, 15);

        float modelX = getFloat("model_x", args, 0f);
        float modelY = getFloat("model_y", args, 0f);
        float modelScale = getFloat("model_scale", args, 1f);
        float modelAngle = getFloat("model_angle", args, 0f);

        // Drawing goes onto a mutable ARGB_8888 copy, so the source bitmap is never changed and
        // the canvas always has a writable target.
        Bitmap result = source.copy(Bitmap.Config.ARGB_8888, true);

        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        paint.setColor(color1);
        paint.setAntiAlias(true);

        float imgHeight = source.getHeight();

        Matrix matrix = new Matrix();
        float w = result.getWidth();
        float h = result.getHeight();
        // Each pre-call is applied to points before the ones above it. Points are rotated first,
        // then scaled, then moved by the model offset, then moved to the image centre. The offset
        // is measured in half image heights, so model_x 1 moves the code right by h/2.
        matrix.preTranslate(w / 2, h / 2);
        matrix.preTranslate(modelX * h / 2, modelY * h / 2);
        matrix.preScale(modelScale, modelScale);
        // model_angle is in radians and Canvas wants degrees, so an angle of π/2 becomes 90.
        matrix.preRotate((float) (modelAngle * 180.0f / Math.PI));
        canvas.setMatrix(matrix);

        paint.setStyle(Paint.Style.FILL);

        // The blur is only added for a positive glow, so no mask filter is ever built with a zero
        // or negative radius.
        if (glow > 0) {
            // The blur radius grows with image height, so the glow looks the same at any
            // resolution. For example, glow 100 on a 1000 px tall image gives a radius of 2 px.
            BlurMaskFilter filter = new BlurMaskFilter((float) glow * h * 0.00002f, BlurMaskFilter.Blur.NORMAL);
            paint.setMaskFilter(filter);
        }

        // bars are a fifth of the image height high, the code is twice as wide
        float barHeight = h / 5;
        // For a 500 px tall image, bars are 100 px high and the whole code is 200 px wide, centred
        // on the model origin.
        float width = barHeight * 2;

        final int SEED = 546446664;
        // The bar pattern depends only on the rounded mode, so equal modes always draw identical
        // codes. Mode 0 uses SEED unchanged, and mode 1 adds 1 + 236654.
        int code = SEED + Math.round(mode) + Math.round(mode * 236654.0f);

        for (int b = 0; b < 26; ++b) {
            // The lowest bit of code picks the bar width: an even value gives a thin bar of one
            // unit, anything else a thick bar of two.
            float h2 = (code % 2) == 0 ? 1 : 2;

            // The code is split into 26 equal slots from -width/2 to +width/2. Each bar starts at
            // the left edge of its slot and fills one or two thirds of it. With width 200, a slot
            // is about 7.69 px and a thin bar about 2.56 px.
            float startBar = width / 26 * b - width / 2;
            canvas.drawRect(startBar, -barHeight / 2, h2 * width / 26 / 3 + startBar, barHeight / 2, paint);

            // Halving shifts the next bit into place, so the 26 bars read the 26 lowest bits of
            // code in order.
            code /= 2;
        }
        return result;
    }

    @Override
    public String getName() {
        return "shape_bar_code";
    }

}
