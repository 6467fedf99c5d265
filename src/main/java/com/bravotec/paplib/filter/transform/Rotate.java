/*
 * Rotates a bitmap on the CPU by an angle given in radians or degrees, producing a bitmap large
 * enough to hold the whole turned image. growBounds rotates the source corners about the origin
 * and widens a rectangle to enclose them, and that rectangle's size becomes the output size. eval
 * uses this to allocate and draw the result, and getOutputSize repeats the same steps on
 * pre-values, so the size can be known before any pixels exist. Orient extends this class and
 * reuses growBounds.
 */
package com.bravotec.paplib.filter.transform;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.render2.Size;

import com.bravotec.paplib.engine.Task;
import com.bravotec.paplib.filter.EvalContext;
import com.bravotec.paplib.filter.Filter;
import com.bravotec.paplib.filter.ImageTransform;
import com.bravotec.paplib.filter.PreValue;
import com.bravotec.paplib.filter.PropagateException;
import com.bravotec.paplib.filter.Value;

import java.util.HashMap;

/**
 * Rotate by specific amounts.
 */
public class Rotate extends ImageTransform {

    /**
     * Rotates the point (dx, dy) about the origin with the standard rotation matrix and extends
     * bounds to include it. For example, (100, 0) at π/2 lands near (0, 100); it is only near
     * because float cosine is not exactly zero. The caller must seed bounds with any points it
     * also needs included, such as the origin.
     */
    public static void growBounds(
            RectF bounds,
            float dx,
            float dy,
            float angleInRadians)
    {
        float sin = (float) Math.sin( angleInRadians );
        float cos = (float) Math.cos( angleInRadians );

        float x = dx*cos - dy*sin;
        float y = dx*sin + dy*cos;

        bounds.left = Math.min( bounds.left, x );
        bounds.right = Math.max( bounds.right, x );
        bounds.top = Math.min( bounds.top, y );
        bounds.bottom = Math.max( bounds.bottom, y );
    }

    @NonNull
    @Override
    public Filter copy() {
        Rotate copy = new Rotate();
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
        float degrees = Filter.getFloat("angle_in_degrees", args, 0f);
        // An explicit radians entry wins. The degrees entry is used only as a fallback, so degrees
        // 180 with no radians entry gives π.
        float angleInRadians = Filter.getFloat("angle_in_radians", args, (float) (degrees * Math.PI / 180.0f));
        RectF bounds = new RectF(0,0,0,0);

        // Together with the zero rectangle standing for corner (0,0), these three calls cover all
        // four source corners.
        growBounds(bounds, source.getWidth(), 0, angleInRadians);
        growBounds(bounds, source.getWidth(),source.getHeight(), angleInRadians);
        growBounds(bounds, 0,source.getHeight(), angleInRadians);

        // Rounding keeps the output close to the true extent. At angle 0 it reproduces the source
        // size exactly.
        int newWidth = Math.round(bounds.width());
        int newHeight = Math.round(bounds.height());

        Bitmap bitmap = Bitmap.createBitmap(
                newWidth,
                newHeight,
                Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        Matrix matrix = new Matrix();

        matrix.postTranslate(
                (-source.getWidth() * 0.5f),
                (-source.getHeight() * 0.5f));

        // Matrix.postRotate works in degrees, so the radians are converted back here.
        matrix.postRotate( (float) (angleInRadians * 180.0f / Math.PI) );

        // This places the image centre at the new bitmap's centre, so corners that rotated to
        // negative coordinates still fall on the canvas.
        matrix.postTranslate((newWidth * 0.5f), (newHeight * 0.5f));

        canvas.drawBitmap(source, matrix, paint);

        return bitmap;
    }

    @NonNull
    @Override
    public String getName() {
        return "rotate";
    }

    @Nullable
    @Override
    public Size getOutputSize(int width, int height, int versionCode, @NonNull HashMap<String, PreValue> inputArgs) {
        // The same precedence as in eval applies: radians first, with degrees as the fallback.
        float angleInDegrees = Filter.getPreValue(Float.class, "angle_in_degrees", inputArgs, 0f);
        float angleInRadians = Filter.getPreValue(Float.class, "angle_in_radians", inputArgs, (float) (angleInDegrees * Math.PI / 180.0f));
        RectF bounds = new RectF(0,0,0,0);

        growBounds(bounds, width, 0, angleInRadians);
        growBounds(bounds, width, height, angleInRadians);
        growBounds(bounds, 0, height, angleInRadians);

        // The bounds and rounding steps match eval's, so the predicted size equals the bitmap eval
        // allocates for the same angle.
        return new Size(Math.round(bounds.width()), Math.round(bounds.height()));
    }
}
