/*
 * Draws a four-lobed string-art figure onto a copy of the source bitmap. create seeds the
 * arguments that eval reads back. eval then builds a canvas matrix from the model arguments and
 * sizes the stroke and optional blur from the image height. Four loops each join a point sliding
 * along the horizontal axis to a point sliding along the vertical axis, so the straight lines
 * trace a curved envelope in one quadrant.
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

public class LineCurve extends ImageTransform {
    public static Filter create(Filter child) {
        Filter f = new LineCurve();

        f.setArg("source", child);
        f.setArg("count", 40);
        f.setArg("glow", 0f);
        f.setArg("thickness", 20f);
        f.setArg("color1", Color.GREEN);
        f.setArg("model_x", 0f);
        f.setArg("model_y", 0f);
        f.setArg("model_scale", 1f);
        f.setArg("model_angle", 0f);

        return f;
    }

    public Filter copy() {
        LineCurve f = new LineCurve();
        this.copyChildren(f);
        return f;
    }

    public String getName() {
        return "shape_line_curve";
    }

    public Bitmap eval( Task reporter, Bitmap source_image, float x, float y, HashMap<String, Value> args, String timing_output, EvalContext evalContext) {
        float glow = Filter.getFloat("glow", args, 0f);
        float thickness = Filter.getFloat("thickness", args, 0f);
        int color1 = Filter.getInt("color1", args, Color.WHITE);
        int count = Filter.getInt("count", args, 15);

        float model_x = Filter.getFloat("model_x", args, 0f);
        float model_y = Filter.getFloat("model_y", args, 0f);
        float model_scale = Filter.getFloat("model_scale", args, 1f);
        float model_angle = Filter.getFloat("model_angle", args, 0f);

        // Drawing happens on a mutable ARGB_8888 copy, so the source bitmap is left untouched.
        Bitmap outputimage = source_image.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(outputimage);
        Paint paint = new Paint();
        paint.setColor(color1);
        paint.setAntiAlias(true);

        int width = source_image.getHeight();

        Matrix m = new Matrix();
        float width2 = outputimage.getWidth();
        float height2 = outputimage.getHeight();
        // Because these are pre-concatenated, drawing coordinates are rotated first, then scaled,
        // then shifted by the model offset and finally moved to the centre. The offsets are in
        // half-height units: model_x 1 on a 1000-px-high image moves the figure 500 px right.
        m.preTranslate(width2 / 2, height2 / 2);
        m.preTranslate(model_x * height2 / 2, model_y * height2 / 2);
        m.preScale(model_scale, model_scale);
        // model_angle is taken in radians and converted to the degrees Matrix expects.
        m.preRotate((float) ((model_angle * 180) / Math.PI));
        canvas.setMatrix(m);

        // The stroke width follows the image height: thickness 20 at height 1000 gives
        // 20*1000*0.00005 = 1 px.
        paint.setStrokeWidth(thickness * height2 * 0.00005f);

        if (glow > 0) {
            // BlurMaskFilter rejects a radius of zero or less, which is why the blur is set only
            // when glow is positive.
            paint.setMaskFilter(new BlurMaskFilter(glow * height2 * 0.00002f, BlurMaskFilter.Blur.NORMAL));
        }

        // Each quadrant draws count+1 lines, and a count of -1 or less leaves every loop empty.
        count = count + 1;

        float half = height2 / 2;
        // Height 1000 and count 40 give half 500 and step 250/41 ≈ 6.1, so each loop's travel
        // spans just under 250 px.
        float step = half / 2 / count;
        for (int i = 0; i < count; i++) {
            // Upper-left lobe (negative y is up): the start moves from (-half/2, 0) toward the
            // origin while the end rises toward (0, -half/2).
            canvas.drawLine(-half / 2 + i * step, 0, 0, -i * step, paint);
        }

        for (int i = count; i < 2 * count; i++) {
            // With i already past count, the start moves from the origin toward (half/2, 0) while
            // the end drops back from (0, -half/2) to the origin.
            canvas.drawLine(-half / 2 + i * step, 0, 0, -half + i * step, paint);
        }

        for (int i = 2 * count; i < 3 * count; i++) {
            // Lower-right lobe: the start returns from (half/2, 0) to the origin while the end
            // descends toward (0, half/2).
            canvas.drawLine(3 * half / 2 - i * step, 0, 0, -half + i * step, paint);
        }

        for (int i = 3 * count; i < 4 * count; i++) {
            // Lower-left lobe: the start moves toward (-half/2, 0) while the end climbs back to
            // the origin, closing the figure.
            canvas.drawLine(half * 3 / 2 - i * step, 0, 0, 2 * half - i * step, paint);
        }

        return outputimage;
    }
}
