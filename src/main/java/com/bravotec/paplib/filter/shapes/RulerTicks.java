/*
 * Draws a column of horizontal tick marks onto a copy of the input bitmap with an Android Canvas,
 * on the CPU. create sets a default glow, color and model placement. eval reads these back and
 * builds a matrix that centers and places the ruler. It then draws ticks spaced at one hundredth
 * of the image height. Every drawn size is proportional to the bitmap height.
 */
package com.bravotec.paplib.filter.shapes;

import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

import com.bravotec.paplib.engine.Task;
import com.bravotec.paplib.filter.EvalContext;
import com.bravotec.paplib.filter.Filter;
import com.bravotec.paplib.filter.ImageTransform;
import com.bravotec.paplib.filter.Value;

import java.util.HashMap;

public class RulerTicks extends ImageTransform {

    public static Filter create(Filter source) {
        Filter filter = new RulerTicks();
        filter.setArg("source", source);
        filter.setArg("glow", 30f);
        filter.setArg("color1", 0xFF00FF00);
        filter.setArg("model_x", 0f);
        filter.setArg("model_y", 0f);
        filter.setArg("model_scale", 1f);
        filter.setArg("model_angle", 0f);

        return filter;
    }

    @Override
    public Bitmap eval(Task reporter, Bitmap bitmap,
                       float previewScaleFactor, float outputScaleFactor,
                       HashMap<String, Value> args, String srcDirectory, EvalContext evalContext) {

        float glowAmount = getFloat("glow", args, 0);
        int color = getInt("color1", args, (int)0xFFFFFFFF);

        float model_x = getFloat("model_x", args, 0.0f);
        float model_y = getFloat("model_y", args, 0.0f);
        float model_scale = getFloat("model_scale", args, 1.0f);
        float model_angle = getFloat("model_angle", args, 0.0f);

        // The input bitmap is left untouched; the mutable ARGB_8888 copy is the one drawn on and
        // returned.
        Bitmap copy = bitmap.copy(Bitmap.Config.ARGB_8888, true);

        Canvas canvas = new Canvas(copy);
        Paint paint = new Paint();

        paint.setColor(color);
        paint.setAntiAlias(true);

        int height = bitmap.getHeight();

        Matrix matrix = new Matrix();

        float w = copy.getWidth();
        float h = copy.getHeight();
        float halfHeight = h/2;

        // pre* calls apply to points in reverse order: a tick is first rotated (model_angle
        // converted from radians to degrees), then scaled, then shifted by model_x and model_y in
        // units of half the height, and finally moved to the image center. Example: with h=1000,
        // model_x=0.2 puts the ruler 100 px right of center.
        matrix.preTranslate(w/2, halfHeight);
        matrix.preTranslate(model_x*h/2, model_y*h/2);
        matrix.preScale(model_scale, model_scale);
        matrix.preRotate((float)(model_angle*180.0f/Math.PI));

        canvas.setMatrix(matrix);

        paint.setStrokeWidth(height * .001f);

        // Only a positive glow adds blur. The radius is height*glow*0.00002, so h=1000 with the
        // create default glow of 30 gives 0.6 px.
        if (glowAmount > 0) {
            BlurMaskFilter blurMaskFilter = new BlurMaskFilter(height * glowAmount * .00002f, BlurMaskFilter.Blur.NORMAL);
            paint.setMaskFilter(blurMaskFilter);
        }

        float smallTick = height /40.0f;
        float tickSpacing = height /100.0f;

        // Runs from -h/2 to h/2 in model space. The extra tenth of a spacing keeps the last tick
        // at h/2 from being lost to float drift. With h=1000 the spacing is 10, giving 101 ticks.
        for (float i = -h/2; i <= halfHeight + tickSpacing*.1f; i+= tickSpacing) {
            // Every fifth tick, counted from index 0 at the center, is major and 1.5 times wider
            // and thicker. With h=1000 a minor tick spans ±25 px at stroke 1.5, and a major one
            // spans ±37.5 px at stroke 2.25.
            float majorTickScale = Math.round(i/tickSpacing) % 5 != 0 ? 1.0f : 1.5f;

            paint.setStrokeWidth(height * .0015f*majorTickScale);

            float tickWidth = smallTick*majorTickScale;
            canvas.drawLine(-tickWidth, i, tickWidth, i, paint);
        }

        return copy;
    }

    @Override
    public String getName() {
        return "shape_ruler_ticks";
    }

    @Override
    public Filter copy() {
        Filter ret = new RulerTicks();
        copyChildren(ret);
        return ret;
    }
}
