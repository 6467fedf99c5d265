/*
 * A 12-column grid of 48 colour cells that is built once in the constructor. onMeasure keeps the
 * cells square. onDraw frames each cell black or white by its selected flag. A tap on a cell goes
 * through selectColor to update the flags, then tells each DefaultListener the new colour. colors
 * is the shared state that all these steps read.
 */
package com.bravotec.gui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

/**
 * A grid of colours to tap: twelve hues in three shades and a row of greys. The selected colour is
 * framed in black, the others in white.
 */
public class SelectableColorGrid extends View {
    private static final int COLUMNS = 12;

    /**
     * An empty-bodied listener: callers override colorChanged to react.
     */
    public static class DefaultListener {
        public void colorChanged(int color) {
        }
    }

    protected final ArrayList<SelectableColor> colors = new ArrayList<>();
    protected final ArrayList<DefaultListener> listeners = new ArrayList<>();
    protected final Paint paint = new Paint();

    public SelectableColorGrid(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Each pair is {saturation, value}: full colour, darker (value 0.6), then pale (saturation
        // 0.4).
        float[][] shades = {{1f, 1f}, {1f, 0.6f}, {0.4f, 1f}};
        for (float[] shade : shades) {
            for (int i = 0; i < COLUMNS; i++) {
                // Hues step by 360 / 12 = 30 degrees, so column 4 gets hue 120.
                colors.add(new SelectableColor(Color.HSVToColor(new float[]{i * 360f / COLUMNS, shade[0], shade[1]}), false));
            }
        }
        for (int i = 0; i < COLUMNS; i++) {
            // Greys run from black to white over 12 steps. Column 0 is 0, column 1 is round(23.18)
            // = 23, and column 11 is 255.
            int grey = Math.round(255f * i / (COLUMNS - 1));
            colors.add(new SelectableColor(Color.rgb(grey, grey, grey), false));
        }
        paint.setStyle(Paint.Style.FILL);
    }

    public void addListener(DefaultListener listener) {
        listeners.add(listener);
    }

    /**
     * Selects the cell of that colour, or none when the grid lacks it.
     */
    public void selectColor(int color) {
        for (SelectableColor c : colors) {
            // Every cell whose colour is equal gets selected, and a colour the grid lacks clears
            // all the frames.
            c.selected = c.color == color;
        }
        // postInvalidate lets this be called from a thread other than the UI thread.
        postInvalidate();
    }

    protected float cellSize() {
        return (float) getWidth() / COLUMNS;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Rows are rounded up, so 48 cells give 4 rows. The wanted height width * 4 / 12 makes
        // each cell a square of width / 12.
        int rows = (colors.size() + COLUMNS - 1) / COLUMNS;
        setMeasuredDimension(width, resolveSize(width * rows / COLUMNS, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = cellSize();
        // A 3 dp inset leaves a frame of the first colour around each cell's own colour.
        float inset = AndroidUtils.dpToPixels(getContext(), 3);
        for (int i = 0; i < colors.size(); i++) {
            SelectableColor c = colors.get(i);
            float x = (i % COLUMNS) * size;
            float y = (i / COLUMNS) * size;
            paint.setColor(c.selected ? Color.BLACK : Color.WHITE);
            canvas.drawRect(x, y, x + size, y + size, paint);
            paint.setColor(c.color);
            canvas.drawRect(x + inset, y + inset, x + size - inset, y + size - inset, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            float size = cellSize();
            // row * 12 + column: a tap at 2.5 cells across and 1.2 cells down is index 14.
            int index = (int) (event.getY() / size) * COLUMNS + (int) (event.getX() / size);
            // The x bounds are checked separately because a tap past the right edge would
            // otherwise land in the next row's cells.
            if (size > 0 && index >= 0 && index < colors.size() && event.getX() >= 0 && event.getX() < getWidth()) {
                int color = colors.get(index).color;
                selectColor(color);
                for (DefaultListener listener : listeners) {
                    listener.colorChanged(color);
                }
            }
        }
        // Returning true for every action keeps the gesture's events coming, so the ACTION_UP that
        // selects a colour is received.
        return true;
    }
}
