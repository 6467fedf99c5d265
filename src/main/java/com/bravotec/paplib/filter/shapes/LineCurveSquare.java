/*
 * Draws string-art curves inside a square centred on the model origin, onto a mutable copy of the
 * source bitmap. It reads the same arguments as the four-lobed variant and builds the canvas
 * matrix, stroke and blur in the same way. The square's side is half the image height. Each of the
 * four loops joins a point walking along one edge to a point walking along an adjacent edge, which
 * bends the envelope into one corner region.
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

public class LineCurveSquare extends ImageTransform {
    public static Filter create(Filter child) {
        Filter f = new LineCurveSquare();

        f.setArg("source", child);
        f.setArg("count", 45);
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
        LineCurveSquare f = new LineCurveSquare();
        this.copyChildren(f);
        return f;
    }

    public String getName() {
        return "shape_line_curve_square";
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

        Bitmap outputimage = source_image.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(outputimage);
        Paint paint = new Paint();
        paint.setColor(color1);
        paint.setAntiAlias(true);

        int width = source_image.getHeight();

        Matrix m = new Matrix();
        float width2 = outputimage.getWidth();
        float height2 = outputimage.getHeight();
        // Pre-concatenated, so points are rotated, scaled, offset by model_x/model_y in
        // half-height units, then centred.
        m.preTranslate(width2 / 2, height2 / 2);
        m.preTranslate(model_x * height2 / 2, model_y * height2 / 2);
        m.preScale(model_scale, model_scale);
        // The radian angle is converted to degrees for Matrix.
        m.preRotate((float) ((model_angle * 180) / Math.PI));
        canvas.setMatrix(m);

        // At height 1000, thickness 20 gives a 1 px stroke.
        paint.setStrokeWidth(thickness * height2 * 0.00005f);

        // The guard keeps BlurMaskFilter from being given a radius of zero or less.
        if (glow > 0) {
            paint.setMaskFilter(new BlurMaskFilter(glow * height2 * 0.00002f, BlurMaskFilter.Blur.NORMAL));
        }

        // Each loop draws count+1 lines; -1 or less draws nothing.
        count = count + 1;

        float half = height2 / 2;
        // Here step covers a whole edge of length half: height 1000 and count 45 give 46 lines
        // with step 500/46 ≈ 10.9.
        float step = half / count;
        for (int i = 0; i < count; i++) {
            // The start slides right along the top edge from the top-left corner while the end
            // climbs the left edge from the bottom-left corner.
            canvas.drawLine(-half / 2 + i * step, -half / 2, -half / 2, half / 2 - i * step, paint);
        }

        for (int i = 0; i < count; i++) {
            // The start again slides right along the top edge while the end moves down the right
            // edge from the top-right corner.
            canvas.drawLine(-half / 2 + i * step, -half / 2, half / 2, -half / 2 + i * step, paint);
        }

        for (int i = 0; i < count; i++) {
            // The start slides left along the bottom edge from the bottom-right corner while the
            // end moves down the right edge from the top-right corner.
            canvas.drawLine(half / 2 - i * step, half / 2, half / 2, -half / 2 + i * step, paint);
        }

        for (int i = 0; i < count; i++) {
            // The start slides left along the bottom edge while the end climbs the left edge from
            // the bottom-left corner.
            canvas.drawLine(half / 2 - i * step, half / 2, -half / 2, half / 2 - i * step, paint);
        }

        return outputimage;
    }
}
