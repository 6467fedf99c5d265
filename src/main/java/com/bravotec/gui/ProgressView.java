/*
 * Abstract base holding the colours, progress fraction and Paint that subclasses such as
 * ThinProgress draw with; each setter stores its value and requests a repaint.
 */
package com.bravotec.gui;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public abstract class ProgressView extends View
{
    private static final String TAG = ProgressView.class.toString();

    public int backgroundColor;
    public int foregroundColor;

    public float progress;

    public Paint paint;

    public ProgressView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    @Override
    public void setBackgroundColor(int color)
    {
        // Stores the colour only; super is not called, so the View's own background is left as it
        // was.
        backgroundColor = color;
        invalidate();
    }

    public void setForegroundColor(int color)
    {
        foregroundColor = color;
        invalidate();
    }

    public void setProgress(float progress)
    {
        this.progress = progress;
        postInvalidate();
    }
}
