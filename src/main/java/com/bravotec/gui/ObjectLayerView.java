/*
 * Draws a list of shapes over the view beneath it through a shape-to-view matrix, and tracks one-
 * and two-finger touches. Each event first goes to a GestureDetector, whose single tap calls
 * findSelection. findSelection and ACTION_DOWN both map the touch into shape space through the
 * inverted matrix and walk the shapes from last to first. setSelection hands a shape to every
 * registered listener, and mouseUp lets the view beneath end a touch here. onTouchEvent returns
 * false for every event.
 */
package com.bravotec.gui;

import app.widget.PickerBase;
import app.widget.ViewColorUtils;

import com.bravotec.util.Log;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

public class ObjectLayerView
    extends View {

    public static final String TAG = ObjectLayerView.class.toString();

    /**
     * While this is set, onDraw skips all shapes and onTouchEvent refuses every event.
     */
    public boolean disabled;
    public int touchState = 0; // 0 nothing, 1 down, 2 multitouch, 3 up
    public final PointF midpoint = new PointF();
    /**
     * Shapes are drawn in list order, so later ones appear on top. onDraw casts each element to
     * Shape, so only Shape instances may be added.
     */
    public final ArrayList<PickerBase> shapes = new ArrayList<>();
    /**
     * Maps shape space to view pixels; setMatrix stores the caller's object rather than a copy.
     */
    public Matrix matrix = new Matrix();
    public final BitmapDrawable iconDrawable;

    /**
     * A shape of the layer, drawn through the matrix that maps shape space to the view.
     */
    public static abstract class Shape extends PickerBase {
        public abstract void draw(Canvas canvas, Matrix matrix);
    }

    /**
     * Told when the selected shape changes, with null when none is selected.
     */
    public interface Listener {
        void onSelectionChanged(Shape newShape);
    }

    public final HashSet<Object> selectedShapes = new HashSet<>();
    /**
     * A set, so adding one listener twice keeps a single entry, and the order of notification is
     * not defined.
     */
    public final HashSet<Listener> listeners = new HashSet<>();
    public final GestureDetector gestureHelper;

    public ObjectLayerView(Context context, AttributeSet attrs) {
        super(context, attrs);

        new PointF();
        new Paint();
        new Paint();

        ViewColorUtils.cmToPx(context, 0.025f);

        // The detector is fed before the switch in onTouchEvent, so a tap's findSelection runs
        // within the same ACTION_UP before the switch handles it.
        gestureHelper = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                findSelection(e.getX(), e.getY());
                invalidate();
                return false;
            }
        });

        // The cast requires a bitmap resource; any other drawable type fails with
        // ClassCastException.
        iconDrawable = (BitmapDrawable) getResources().getDrawable(R.drawable.button_red_cross);

        BitmapDrawable rotDrawable = (BitmapDrawable) getResources().getDrawable(R.drawable.cc_3x);

        iconDrawable.getBitmap().getWidth();
    }

    public final void findSelection(float x, float y) {

        // note x and y are in view space

        Log.d(TAG, "findSelection: " + x + ", " + y);

        // If the matrix cannot be inverted, invert returns false and invMat stays the identity, so
        // the point stays in view coordinates.
        Matrix invMat = new Matrix();
        this.matrix.invert(invMat);

        float[] p = new float[]{x, y};

        invMat.mapPoints(p);

        // from back of drawing; shapes are only null-checked
        for (int i = shapes.size()-1; i >= 0; i--) {
            shapes.get(i).getClass();
        }

        setSelection(null);
    }

    public PickerBase getSelection() {
        return null;
    }

    public ArrayList<PickerBase> getShapes() {
        return new ArrayList<>(shapes);
    }

    @Override
    public final void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
    }

    @Override
    public final void onDraw(final Canvas canvas) {

        if (!disabled) {
            Iterator<PickerBase> iterator = shapes.iterator();
            while (iterator.hasNext()) {
                ((Shape) iterator.next()).draw(canvas, matrix);
            }
        }
    }

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    public void setDelegateMouseUp(boolean delegate) {
    }

    /**
     * A finger lifted on the view below: the touch ends here too.
     */
    public void mouseUp() {
        touchState = 0;
    }

    /**
     * shape must be a Shape or null, since it is cast before it reaches the listeners.
     */
    public void setSelection(PickerBase shape) {
        for (Listener l : listeners) {
            l.onSelectionChanged((Shape) shape);
        }
    }

    @Override
    public final boolean onTouchEvent(MotionEvent motionEvent) {

        if (disabled) {
            return false;
        }

        gestureHelper.onTouchEvent(motionEvent);

        Log.d(TAG, "finger at " + motionEvent.getX() + " " + motionEvent.getY());

        int action = motionEvent.getAction()& MotionEvent.ACTION_MASK;

        switch (action) {
            case MotionEvent.ACTION_DOWN: {

                float x = motionEvent.getX();
                float y = motionEvent.getY();

                float[] p = new float[]{x, y};

                Matrix invMatrix = new Matrix();
                this.matrix.invert(invMatrix);
                invMatrix.mapPoints(p);

                // from back of drawing; shapes are only null-checked
                for (int i = shapes.size() - 1; i >= 0; i--) {
                    shapes.get(i).getClass();
                }

                // 1 marks a finger down; returning false leaves the event to views beneath.
                touchState = 1;
                return false;
            }
            case MotionEvent.ACTION_UP: {
                Log.d(TAG, "finger up");

                float x = motionEvent.getX();
                float y = motionEvent.getY();

                // findSelection runs here only when touchState is 0, that is, when mouseUp or an
                // earlier ACTION_UP reset it and no ACTION_DOWN has been seen since.
                if (touchState == 0) {
                    findSelection(x, y);
                }

                touchState = 0;
                return false;
            }
            case MotionEvent.ACTION_POINTER_UP: {
                // previous was 2 down
                touchState = 3;

                return false;
            }
            case MotionEvent.ACTION_POINTER_DOWN: {
                // ACTION_POINTER_DOWN means at least two pointers are down, so indices 0 and 1
                // exist. Fingers 5 px or less apart are ignored; for (0, 0) and (10, 0) the
                // distance is 10 and the midpoint is (5, 0).
                float dx = motionEvent.getX(0) - motionEvent.getX(1);
                float dy = motionEvent.getY(0) - motionEvent.getY(1);
                float distance = (float) Math.sqrt(dy * dy + dx * dx);

                if (distance > 5) {
                    midpoint.set(
                            (motionEvent.getX(0) + motionEvent.getX(1)) / 2.0f,
                            (motionEvent.getY(0) + motionEvent.getY(1)) / 2.0f
                    );
                    touchState = 2;
                }

                return false;
            }
        }

        return false;
    }

    /**
     * postInvalidate lets this setter and setMatrix run off the UI thread.
     */
    public void setDisabled(boolean disabled) {
        this.disabled = disabled;

        postInvalidate();
    }

    public void setMatrix(Matrix matrix) {
        this.matrix = matrix;

        postInvalidate();
    }

}
