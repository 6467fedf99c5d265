/*
 * Draws a flat bar: the whole view in the background colour, then the left progress fraction in
 * the foreground colour.
 */
package com.bravotec.gui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.annotation.NonNull;

public class ThinProgress extends ProgressView
{
    private static final String TAG = ThinProgress.class.toString();

    private final RectF buffer = new RectF();

    public ThinProgress(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        backgroundColor = Color.rgb(200, 200, 255);
        foregroundColor = Color.rgb(50, 50, 255);

        // The bar shows 60% until setProgress is called.
        progress = 0.6f;

        //  TODO set this from xml attributes
        paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
    }

    @Override
    protected void onDraw(@NonNull Canvas canvas)
    {
        Paint paint = this.paint;
        // The constructor sets STROKE, but the bar needs FILL, so the style is set again on every
        // draw.
        paint.setStyle(Paint.Style.FILL);

        paint.setColor(backgroundColor);
        canvas.drawRect(0, 0, canvas.getWidth(), canvas.getHeight(), paint);

        paint.setColor(foregroundColor);
        // The fill ends at width * progress, for example 120 px of 200 at 0.6; progress is not
        // clamped here.
        canvas.drawRect(0, 0, canvas.getWidth() * progress, canvas.getHeight(), paint);
    }
}
