/*
 * Custom slider view that draws a value between min and max as a bar filled from the left
 * (horizontal) or from the bottom (vertical), and sets that value from touch position. Changes
 * made by touch or setValue notify every registered Listener, while setValueSilent updates only
 * the drawing. A pro lock turns the fill grey, draws a badge bitmap over the view and ignores
 * touches.
 */
package com.bravotec.gui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.bravotec.paplib.R;
import com.bravotec.util.Log;
import com.bravotec.util.MathUtils;

import java.util.HashSet;

public class NumberSelector extends View {
    public static final String TAG = NumberSelector.class.toString();

    public enum Orientation {
        HORIZONTAL, VERTICAL
    }

    /**
     * A set, so adding the same listener twice registers it once; the order in which listeners are
     * notified is not defined.
     */
    protected HashSet<Listener> listeners = new HashSet<Listener>();

    protected float value;
    protected float min = 0;
    protected float max = 1;
    protected boolean proLocked = false;
    protected Orientation orientation = Orientation.HORIZONTAL;
    protected Paint paint = new Paint();
    protected Bitmap proBmp;

    public interface Listener {
        public void valueChanged(float newValue);
    }

    public NumberSelector(Context context) {
        super(context);
        init(context);
    }

    public NumberSelector(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public NumberSelector(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public void addListener(Listener l) {
        listeners.add(l);
    }

    /**
     * Passes the current value, so listeners see the value after any clamping or change.
     */
    public void fireValueChanged() {
        for (Listener l : listeners) {
            l.valueChanged(value);
        }
    }

    protected void init(Context context) {
        initBmp(context);
    }

    protected void initBmp(Context context) {
        proBmp = BitmapFactory.decodeResource(getResources(), R.drawable.access_pro);
    }

    @Override
    public void onDraw(Canvas canvas) {
        int margin = getResources().getDimensionPixelSize(R.dimen.number_selector_margin);
        int width = canvas.getWidth();
        int height = canvas.getHeight();
        int innerWidth = width - margin * 2;
        int innerHeight = height - margin * 2;

Log.d(TAG, "///////////////////// NumberSelector onDraw " + width + " " + height);

        paint.setAlpha((int) (getAlpha() * 255));
        paint.setColor(0xFFFFFFFF);
        canvas.drawRect(0, 0, width, height, paint);
        canvas.drawRect(0, 0, width, height, paint);
        // Maps value into 0..1 and falls back to 0 when min equals max to avoid dividing by zero.
        // With min 0, max 10, value 2.5, width 100 and margin 5, norm is 0.25, innerWidth 90 and
        // splitX 5 + 22.5 = 27.5, so the coloured part spans 5..27.5 and black fills the rest.
        float norm = min != max ? (value - min) / (max - min) : 0;
        switch(orientation) {
            case HORIZONTAL: {
                paint.setColor(proLocked ? 0xFF888888 : 0xFFFF0000);
                float splitX = margin + innerWidth * norm;
                canvas.drawRect(margin, margin, splitX, height - margin, paint);
                paint.setColor(0xFF000000);
                canvas.drawRect(splitX, margin, width - margin, height - margin, paint);
                break;
            }
            case VERTICAL: {
                paint.setColor(proLocked ? 0xFF888888 : 0xFFFF0000);
                // Vertical bars fill upward: splitY is measured up from the bottom margin, so norm
                // 1 reaches the top margin.
                float splitY = height - margin - innerHeight * norm;
                canvas.drawRect(margin, splitY, width - margin, height - margin, paint);
                paint.setColor(0xFF000000);
                canvas.drawRect(margin, margin, width - margin, splitY, paint);
                break;
            }
        }

        // The badge is scaled into a square as wide as the canvas, anchored at the top-left
        // corner.
        if (proLocked) {
            canvas.drawBitmap(proBmp,
            new Rect(0, 0, proBmp.getWidth(), proBmp.getHeight()),
            new Rect(0, 0, canvas.getWidth(), canvas.getWidth()),
            paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // disable touch events on pro only features
        if (proLocked) return false;
        // Converts the touch point to 0..1 along the bar; in vertical mode y is inverted so the
        // bottom is 0. A touch a quarter of the way down a vertical bar gives 0.75, so value
        // becomes min + 0.75 * (max - min).
        float normX = orientation == Orientation.HORIZONTAL ? ev.getX() / getWidth() : (1 - ev.getY() / getHeight());
        normX = MathUtils.clamp(normX, 0, 1);
        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                // Stops a scrolling parent from taking over the drag while the finger is down; the
                // flag is released on up below.
                getParent().requestDisallowInterceptTouchEvent(true);
                setValue(min + normX * (max - min));
                break;
            case MotionEvent.ACTION_MOVE:
                setValue(min + normX * (max - min));
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
        }
        return true;
    }

    public void removeListener(Listener l) {
        listeners.remove(l);
    }

    /**
     * Clamps the current value into the new range and notifies listeners only if it had to move,
     * e.g. value 5 with setMinMax(0, 1) becomes 1 and listeners receive 1. It redraws in every
     * case.
     */
    public void setMinMax(float min, float max) {
        this.min = min;
        this.max = max;
        if (value < min || value > max) {
            value = Math.min(max, Math.max(value, min));
            fireValueChanged();
        }
        postInvalidate();
    }

    public void setOrientation(Orientation orientation) {
        this.orientation = orientation;
        postInvalidate();
    }

    public void setProLocked(boolean locked) {
        proLocked = locked;
        postInvalidate();
    }

    /**
     * Notifies and redraws only on a real change, so repeated touches at the same spot cause no
     * repeated callbacks. No clamping happens here.
     */
    public void setValue(float value) {
        if (this.value != value) {
            this.value = value;
            fireValueChanged();
            postInvalidate();
        }
    }

    /**
     * Updates the value without calling any listener, for callers that must change the display
     * without triggering valueChanged.
     */
    public void setValueSilent(float value) {
        this.value = value;
        postInvalidate();
    }
}
