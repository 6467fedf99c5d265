/*
 * Draws a list of animated elements over other views; here they are pulsing ring markers centred
 * on target views. Elements are added, replaced by tag or removed under the view's lock, and
 * onDraw paints them all with one shared Paint. A background UpdateThread starts when an element
 * is added or the view is attached. About every 16 ms it calls update on each element under the
 * same lock and posts invalidate to the UI thread. It stops once no element still animates, or
 * when it is interrupted on detach.
 */
package com.bravotec.paplib.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.bravotec.gui.AndroidUtils;
import com.bravotec.util.Log;

import java.util.ArrayList;
import java.util.HashMap;

/** Renders animated overlay elements for visual guidance */

public class OverlayView extends View {

    /**
     * update returns true while the element still animates, which keeps the UpdateThread alive;
     * the default never animates.
     */
    protected abstract static class Element {
        public abstract void draw(Canvas canvas);
        public boolean update() {
            return false;
        }
    }

    /**
     * Every 2000 ms the rings grow from radius 0 to maxRadius while fading in and then out. update
     * always returns true, so the thread keeps running while one of these is listed.
     */
    protected class FocusPoint extends Element {

        protected int x, y;
        protected float maxRadius;
        protected float radius;
        protected long startTime = 0;

        protected int alpha = 0;

        public FocusPoint(int x, int y, float maxRadius) {
            Log.d(TAG, "New FocusPoint(" + x + ", " + y + ", " + maxRadius + ")");
            this.x = x;
            this.y = y;
            this.maxRadius = maxRadius;
        }

        @Override
        public void draw(Canvas canvas) {
            // Paint is shared by all elements, so each draw sets every attribute it needs.
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(Color.WHITE);
            float w = AndroidUtils.cmToPixels(getContext(), 0.05f);
            paint.setStrokeWidth(w);
            paint.setAlpha(alpha);

            canvas.drawArc(new RectF(x - radius, y - radius, x + radius, y + radius), 0, 360, false, paint);

            // The inner rings, inset 2.5w and 5.5w, appear only when radius exceeds the inset by
            // more than half a stroke, so no inner rectangle turns inside out.
            if (radius > 3*w) {
                canvas.drawArc(new RectF(x - radius + 2.5f*w, y - radius + 2.5f*w, x + radius - 2.5f*w, y + radius - 2.5f*w), 0, 360, false, paint);
            }

            if (radius > 6*w) {
                canvas.drawArc(new RectF(x - radius + 5.5f*w, y - radius + 5.5f*w, x + radius - 5.5f*w, y + radius - 5.5f*w), 0, 360, false, paint);
            }

        }

        @Override
        public boolean update() {
            if (startTime == 0)
                startTime = System.currentTimeMillis();

            float dur = 2000;
            // At 500 ms this is 0.25, so radius is a quarter of maxRadius and alphaD is 0.5,
            // giving a squared alpha of 63. Alpha peaks at 255 at 1000 ms.
            float posInCycle = (float)((System.currentTimeMillis() - startTime) % (long) dur) / dur;
            radius = maxRadius * posInCycle;

            float alphaD;
            if (posInCycle > 0.5) {
                alphaD = (1f - posInCycle) * 2;
            } else {
                alphaD = posInCycle * 2;
            }
            alpha = (int) (255 * alphaD * alphaD);
            return true;
        }
    }

    private static final String TAG = OverlayView.class.toString();

    protected ArrayList<Element> elements = new ArrayList<>();
    protected HashMap<String, Element> tagsToElements = new HashMap<>();
    protected Paint paint;
    protected Thread updateThread;

    public OverlayView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        paint = new Paint();
    }

    public OverlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint();
    }

    public OverlayView(Context context) {
        super(context);
        paint = new Paint();
    }

    /**
     * A reused tag removes its old element first, so a tag shows at most one element. Adding also
     * restarts a stopped update thread.
     */
    public synchronized void addElement(Element e, String tag) {
        if (tag != null) {
            if (tagsToElements.containsKey(tag)) {
                elements.remove(tagsToElements.get(tag));
            }
            tagsToElements.put(tag, e);
        }

        elements.add(e);

        invalidate();

        startUpdatesIfNeeded();
    }

    public void addFocusPoint(View view) {
        addFocusPoint(view, null);
    }

    public void addFocusPoint(View view, String tag) {

        // Screen positions minus the overlay's own give local coordinates: with the overlay at (0,
        // 100) and an 80x40 view at (50, 300), the centre is at (90, 220).
        int[] overlayLoc = new int[2];
        int[] fpLoc = new int[2];
        getLocationOnScreen(overlayLoc);
        view.getLocationOnScreen(fpLoc);

        Log.d(TAG, "focus point x = " + (fpLoc[0]-overlayLoc[0]) + " y = " + (fpLoc[1]-overlayLoc[1]) + " w = " + view.getWidth() + " h = " + view.getHeight());

        addElement(new FocusPoint(fpLoc[0] - overlayLoc[0] + view.getWidth()/2, fpLoc[1] - overlayLoc[1] + view.getHeight()/2, AndroidUtils.cmToPixels(getContext(), 1.5f)), tag);

    }

    protected synchronized void clear() {
        elements.clear();
        invalidate();
    }

    @Override
    public synchronized void onDraw(Canvas canvas) {
        for (Element e : elements) {
            e.draw(canvas);
        }
    }

    public synchronized void removeElementByTag(String tag) {

        Element e = tagsToElements.get(tag);

        if (e != null) {
            elements.remove(e);
            tagsToElements.remove(tag);
            invalidate();
        }
    }

    public synchronized void startUpdatesIfNeeded() {

        if (updateThread == null) {
            updateThread = new UpdateThread();
            updateThread.start();
        }

    }

    protected class UpdateThread extends Thread {
        @Override public void run() {

            boolean done = false;

            while (!done) {
                synchronized (OverlayView.this) {
                    done = true;
                    for (Element e : elements) {
                        if (e.update()) {
                            done = false;
                        }
                    }
                    // The field is cleared only if it still names this thread, since after a
                    // detach a newer thread may own it. Clearing it lets the next addElement start
                    // a fresh thread.
                    if (done && updateThread == this) {
                        updateThread = null;
                    }
                }

                if (!done) {
                    // invalidate must run on the UI thread; if the context is not an Activity, no
                    // redraw is requested.
                    Context context = getContext();
                    if (context instanceof Activity) {
                        ((Activity) context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                invalidate();
                            }
                        });
                    }
                }

                try {
                    Thread.sleep(16);
                } catch (InterruptedException ie) {
                    // Interruption, sent by onDetachedFromWindow, ends the loop.
                    done = true;
                }
            }

            synchronized (OverlayView.this) {
                if (updateThread == this) {
                    updateThread = null;
                }
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startUpdatesIfNeeded();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        synchronized (this) {
            if (updateThread != null) {
                updateThread.interrupt();
                updateThread = null;
            }
        }
    }

}
