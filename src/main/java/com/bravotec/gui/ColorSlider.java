/*
 * Draws a horizontal strip for one colour channel with a draggable thumb, and turns touches into a
 * value between 0 and 1. onDraw works only on a ColorComponentSelector. It casts itself and reads
 * that selector's model colour, channel, shader, pixel buffer and one-row bitmap. It fills 256
 * samples by moving that channel from 0 to 1 and stretches them over the whole view. The thumb
 * sits at value times the width, and touches update value through setValue, which clamps it and
 * repaints.
 */
package com.bravotec.gui;

import app.widget.ColorChannel;
import app.widget.ViewColorUtils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;

public abstract class ColorSlider extends View
{
    private static final String TAG = ColorSlider.class.toString();

    /**
     * Thumb position as a fraction of the width; setValue keeps it in [0, 1].
     */
    public float value;
    /**
     * Half-width of the white thumb bar in dp; the black core drawn over it is half as wide.
     */
    public float thumbWidth;
    public Paint paint;

    public ColorSlider(Context context, AttributeSet attributeSet)
    {
        super(context, attributeSet);
    }

    public float getValue() { return value; }

    @Override
    final protected void onDraw(@NonNull Canvas canvas)
    {
        Paint paint = this.paint;
        paint.setAntiAlias(true);

        // The cast throws ClassCastException unless the concrete class is a
        // ColorComponentSelector.
        ColorComponentSelector selector = (ColorComponentSelector) this;
        ColorModel model = selector.model;
        int color;
        if (model == null)
        {
            // With no model, the gradient is built from black.
            color = Color.BLACK;
        }
        else
        {
            color = model.getColor();
        }

        RectF bounds = new RectF(0, 0, canvas.getWidth(), canvas.getHeight());
        Paint bitmapPaint = selector.paint2;
        // Alpha gradients are drawn over a background shader
        if (selector.component == ColorChannel.ALPHA)
        {
            bitmapPaint.setShader(selector.shader);
            canvas.drawRect(bounds, bitmapPaint);
        }
        // With filtering off, the 256 samples stay as hard steps when stretched instead of being
        // blended.
        bitmapPaint.setFilterBitmap(false);
        for (int i = 0; i <= 255; i++)
        {
            // Sample i sets the channel to i / 255, so index 0 gives 0, index 255 gives 1 and
            // index 128 gives about 0.502.
            selector.pixels[i] = selector.combineComponent(color, selector.component, i / 255f);
        }
        selector.gradientBitmap.setPixels(selector.pixels, 0, 256, 0, 0, 256, 1);
        // selector.rect is the source region of the bitmap, scaled to fill the whole view.
        canvas.drawBitmap(selector.gradientBitmap, selector.rect, bounds, bitmapPaint);
        bitmapPaint.setShader(null);

        paint.setStyle(Paint.Style.FILL);
        // For example, value 0.25 on a 400 px wide view puts the thumb centre at x = 100.
        float linePosition = value * canvas.getWidth();
        paint.setColor(Color.WHITE);
        float w = ViewColorUtils.dpToPx(getContext(), thumbWidth);
        // The white bar spans w px on each side of the centre, and the black bar over it spans
        // w/2, leaving a white rim w/2 wide on each side.
        canvas.drawRect(linePosition - w, 0, linePosition + w, canvas.getHeight(), paint);
        paint.setColor(Color.BLACK);
        w /= 2;
        canvas.drawRect(linePosition - w, 0, linePosition + w, canvas.getHeight(), paint);
    }

    @Override
    final public boolean onTouchEvent(MotionEvent event)
    {
        // Not clamped here; a touch left of the view gives a negative v, which setValue turns into
        // 0.
        float v = event.getX() / getWidth();
        int actionMask = event.getAction() & MotionEvent.ACTION_MASK;
        switch (actionMask)
        {
            case MotionEvent.ACTION_MOVE:
                setValue(v);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
            case MotionEvent.ACTION_DOWN:
                // Keeps scrolling parents from taking over the drag until the finger lifts.
                getParent().requestDisallowInterceptTouchEvent(true);
                setValue(v);
                break;
        }

        // Returning true for every action keeps the rest of the gesture coming to this view.
        return true;
    }

    public void setValue(float value)
    {
        this.value = Math.max(0, Math.min(1, value));
        invalidate();
    }
}
