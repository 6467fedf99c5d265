/*
 * Rotates a bitmap on the CPU by angle_in_degrees, optionally mirroring it left to right first. It
 * reuses Rotate.growBounds to size the output so the whole turned image fits. The source is drawn
 * through a matrix built in a fixed order: centre it on the origin, flip, rotate, then move it to
 * the centre of the new bitmap. This eval reads only the degrees entry, not angle_in_radians.
 */
package com.bravotec.paplib.filter.transform;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bravotec.paplib.engine.Task;
import com.bravotec.paplib.filter.EvalContext;
import com.bravotec.paplib.filter.Filter;
import com.bravotec.paplib.filter.PropagateException;
import com.bravotec.paplib.filter.Value;

import java.util.HashMap;

/**
 * Flip horizontal and/or rotate to specific angle.
 */
public class Orient extends Rotate {
    /**
     * This key holds a boolean. When it is absent, no flip happens.
     */
    public static final String FLIP_H = "flip_h";

    @NonNull
    @Override
    public Filter copy() {
        Orient copy = new Orient();
        copyChildren(copy);
        return copy;
    }

    @Nullable
    @Override
    public Bitmap eval(@NonNull Task reporter,
                       @NonNull Bitmap source,
                       float targetWidth,
                       float targetHeight,
                       @NonNull HashMap<String, Value> args,
                       @Nullable String filePathPrefix,
                       @NonNull EvalContext evalContext) throws PropagateException {
        float angleInDegrees = Filter.getFloat("angle_in_degrees", args, 0f);
        boolean flipH = Filter.getBoolean(FLIP_H, args, false);

        // For example, 90° becomes π/2.
        float angleInRadians = (float)(angleInDegrees * Math.PI/180.0f);
        // The rectangle starts as a point at the origin, which covers the source's (0,0) corner.
        // The three calls below add the other corners.
        RectF bounds = new RectF(0,0,0,0);

        growBounds(bounds, source.getWidth(), 0, angleInRadians);
        growBounds(bounds, source.getWidth(),source.getHeight(), angleInRadians);
        growBounds(bounds, 0,source.getHeight(), angleInRadians);

        // For a 200×100 source at 90°, the corners land at about (0,200), (-100,200) and (-100,0).
        // The bounds then run from -100 to 0 across and 0 to 200 down, which gives a 100×200
        // output.
        int newWidth = Math.round(bounds.width());
        int newHeight = Math.round(bounds.height());

        Bitmap bitmap = Bitmap.createBitmap(
                newWidth,
                newHeight,
                Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        Matrix matrix = new Matrix();

        // The post calls apply in the order written. The flip therefore mirrors the image in its
        // own frame before it turns, and both happen about the image centre.
        matrix.postTranslate(
                (-source.getWidth() * 0.5f),
                (-source.getHeight() * 0.5f));

        if(flipH)
            matrix.postScale(-1, 1);

        matrix.postRotate(angleInDegrees);

        // Moving the centre to the middle of the new bitmap keeps the rotated corners, some of
        // which sit at negative coordinates, inside the canvas.
        matrix.postTranslate((newWidth * 0.5f), (newHeight * 0.5f));

        canvas.drawBitmap(source, matrix, paint);

        return bitmap;
    }

    @NonNull
    @Override
    public String getName() {
        return "orient";
    }
}
