/*
 * Exercises two shape-layer views under Robolectric. For the first layer it checks the drawing
 * pass and tap handling, using a shape subclass that records the matrix each draw call receives.
 * For the second layer it checks how selection changes reach listeners. Each test builds its view
 * from the application context with a null attribute set and adds shapes directly. It then drives
 * the view by calling onDraw, onTouchEvent or setSelection itself, with no window or layout pass
 * involved.
 */
package com.bravotec.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.os.SystemClock;
import android.view.MotionEvent;

import app.widget.OverlayLayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The shape layers over the editor's image: drawing their shapes and telling of the selection. */
@RunWith(RobolectricTestRunner.class)
public class ObjectLayerViewTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /** A shape that notes the matrices it is drawn with. */
    static class NotedShape extends ObjectLayerView.Shape {
        /**
         * Every draw call appends one entry, so the list's size counts the draws and its entries
         * can be compared by identity with the view's own matrix.
         */
        final List<Matrix> drawnWith = new ArrayList<>();

        @Override
        public void draw(Canvas canvas, Matrix matrix) {
            drawnWith.add(matrix);
        }
    }

    @Test
    public void enabledLayerDrawsEachShapeThroughItsMatrix() {
        ObjectLayerView view = new ObjectLayerView(context, null);
        NotedShape first = new NotedShape();
        NotedShape second = new NotedShape();
        view.shapes.add(first);
        view.shapes.add(second);
        // A 10x10 ARGB bitmap gives the canvas real backing so onDraw can run. The view should
        // then draw each added shape once, handing the second shape the view's own matrix instance
        // rather than a copy.
        view.onDraw(new Canvas(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888)));
        assertEquals(1, first.drawnWith.size());
        assertSame(view.matrix, second.drawnWith.get(0));
    }

    @Test
    public void tapOnLayerWithAShapeTellsTheListenerNothingIsSelected() {
        ObjectLayerView view = new ObjectLayerView(context, null);
        view.shapes.add(new NotedShape());
        List<ObjectLayerView.Shape> told = new ArrayList<>();
        view.addListener(told::add);
        // Down and up share one point and are 50 ms apart, which makes a short tap at (5, 5) whose
        // single notification must be null.
        long down = SystemClock.uptimeMillis();
        view.onTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 5f, 5f, 0));
        view.onTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, 5f, 5f, 0));
        assertEquals(1, told.size());
        assertNull(told.get(0));
    }

    @Test
    public void selectionChangeOfTheSecondLayerIsToldToItsListeners() {
        ObjectLayerView2 view = new ObjectLayerView2(context, null);
        ObjectLayerView2.CircularArea shape = view.new CircularArea(0.5f, 0.5f, 0.1f);
        view.add(shape);
        List<OverlayLayer> told = new ArrayList<>();
        view.listeners.add(told::add);
        // Selecting the shape and then clearing with null should give exactly two notifications in
        // that order: first the shape, then null.
        view.setSelection(shape);
        view.setSelection(null);
        assertEquals(2, told.size());
        assertSame(shape, told.get(0));
        assertNull(told.get(1));
    }
}
