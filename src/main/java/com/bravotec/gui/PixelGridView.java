/*
 * Draws a one-pixel grid over an image that a Matrix scales and translates into this view, so
 * single pixels show when zoomed in. setMatrix stores the matrix values and their inverse. onDraw
 * maps the view rectangle back through the inverse to find the whole pixel columns and rows in
 * view, limits them to the bounds from setBounds, and draws one line per pixel edge. Only the
 * scale and translate entries are read, so rotation or skew is not followed. Nothing is drawn
 * while disabled or at a zoom of 10 or less.
 */
package com.bravotec.gui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;

import app.widget.ViewColorUtils;

public class PixelGridView extends View
{
    private static final String TAG = PixelGridView.class.toString();

    public int maxStrokeWidth = 3;

    public float minPixelX;
    public float minPixelY;
    public float maxPixelX;
    public float maxPixelY;

    public boolean disabled;

    public final Matrix inverseMatrix = new Matrix();
    public final float[] matrixValues = new float[9];
    public final Paint gridPaint = new Paint();

    public PixelGridView(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        // 0.05 cm converted to pixels and truncated; this replaces the initial 3.
        maxStrokeWidth = (int) ViewColorUtils.cmToPx(context, 0.05f);

        maxPixelX = Float.MAX_VALUE;
        maxPixelY = Float.MAX_VALUE;
        minPixelX = Float.MIN_VALUE;
        minPixelY = Float.MIN_VALUE;
        Matrix identity = new Matrix();
        // Identity until a caller supplies the image-to-view matrix.
        setMatrix(identity);
    }

    @Override
    protected void onDraw(@NonNull Canvas canvas)
    {
        if (disabled) return;
        float scaleX = matrixValues[Matrix.MSCALE_X];
        float scaleY = matrixValues[Matrix.MSCALE_Y];
        float translateX = matrixValues[Matrix.MTRANS_X];
        float translateY = matrixValues[Matrix.MTRANS_Y];

        float zoom = Math.min(scaleX, scaleY);

        // Only draw the grid when single pixels are large enough to see
        if(zoom > 10)
        {
            RectF visible = new RectF(0, 0, getWidth(), getHeight());

            // Now in image pixel coordinates: the part of the image the view shows.
            inverseMatrix.mapRect(visible);

            Paint paint = gridPaint;
            paint.setColor(Color.BLACK);
            // The stroke is a fifth of the smaller scale, capped at maxStrokeWidth; at scale 20 it
            // is 4 px unless the cap is lower.
            paint.setStrokeWidth(Math.min(maxStrokeWidth, Math.min(scaleX, scaleY) / 5f));
            paint.setStyle(Paint.Style.STROKE);
            paint.setAntiAlias(true);

            // Lines run only between the grid bounds mapped into the view, clipped to the view;
            // with translateX 50, scaleX 20 and minPixelX 0, left is 50.
            float left = Math.max(0, translateX + (scaleX * minPixelX));
            float right = Math.min(getWidth(), translateX + (scaleX * maxPixelX));
            float top = Math.max(0, translateY + (scaleY * minPixelY));
            float bottom = Math.min(getHeight(), translateY + (scaleY * maxPixelY));

            // A visible range of 3.4 to 12.2 widens to 3..13, so lines are drawn at pixel edges 3
            // through 13 inclusive, each at translateX + scaleX * i.
            float start = Math.max(minPixelX, (float)Math.floor(visible.left));
            float end = Math.min(maxPixelX, (float)Math.ceil(visible.right));
            for (float i = start; i <= end; i += 1.0f)
            {
                float x = translateX + (scaleX * i);
                canvas.drawLine(x, top, x, bottom, paint);
            }

            start = Math.max(minPixelY, (float)Math.floor(visible.top));
            end = Math.min(maxPixelY, (float)Math.ceil(visible.bottom));

            for (float i = start; i <= end; i += 1.0f)
            {
                float y = translateY + (scaleY * i);
                canvas.drawLine(left, y, right, y, paint);
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
    }

    /**
     * The grid covers the pixels from (x, y), width by height.
     */
    public void setBounds(float x, float y, int width, int height)
    {
        minPixelX = x;
        minPixelY = y;
        // The maxima are edges, not pixels: x 10 with width 5 gives edges 10 to 15, which frame
        // five pixels.
        maxPixelX = x + width;
        maxPixelY = y + height;
        // postInvalidate lets callers off the UI thread change the grid.
        postInvalidate();
    }

    public void setDisabled(boolean disabled)
    {
        this.disabled = disabled;
        postInvalidate();
    }

    public void setMatrix(Matrix matrix)
    {
        // Only the values are copied, so later changes to the passed Matrix need another setMatrix
        // call.
        matrix.getValues(matrixValues);
        matrix.invert(inverseMatrix);
        postInvalidate();
    }

}
