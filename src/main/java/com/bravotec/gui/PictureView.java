/*
 * Shows a bitmap in an ImageView through a matrix built from a scale, a horizontal pixel-aspect
 * factor and a translation, and lets one finger drag it and two fingers pinch-zoom it. onTouch
 * turns touch events into changes of translationX, translationY and currentScale. clampTranslation
 * and applyScaleSteps bound those values, and applyMatrix rebuilds savedMatrix from them and
 * pushes it to the view and to every Listener. When delegateTouchMotion is set, the same gestures
 * are reported to the listeners instead and the matrix is not moved. centerImage,
 * fitImageToViewBounds and the size check in onDraw recompute the fit once the view and the bitmap
 * both have sizes, and the saved-state methods carry scale and translation across recreation.
 */
package com.bravotec.gui;

import app.widget.PictureAnimator;
import app.widget.PictureLayoutListener;
import app.widget.AffineTransform;
import app.widget.ViewColorUtils;


import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.bravotec.util.Log;
import com.bravotec.util.SizeCappedList;

import app.render2.Size;

import java.util.ArrayList;
import java.util.HashSet;

public class PictureView extends ImageView implements View.OnTouchListener
{
    public static final String TAG = PictureView.class.toString();

    public PictureView(Context ctx, AttributeSet attributes)
    {
        // ScaleType.MATRIX is what makes setImageMatrix take effect. The view is also its own
        // touch listener, so onTouch sees every event first, and because it returns true it calls
        // performClick itself.
        super(ctx, attributes);
        Log.d(TAG, ">>>>>>>>> init");
        setScaleType(ScaleType.MATRIX);
        this.setOnTouchListener(this);
        addOnLayoutChangeListener(new PictureLayoutListener(0, this));
        // Both thresholds are converted from dp once, here, so they stay final for the life of the
        // view.
        flickThreshold = ViewColorUtils.dpToPx(getContext(), FLICK_DISTANCE_DIP);
        paddingPx = ViewColorUtils.dpToPx(getContext(), PADDING_DIP);
    }

    @Override
    public final boolean performClick()
    {
        Log.d(TAG, "TAP:!!!!");
        // Listeners are told before super.performClick runs any ordinary click handler.
        for (Listener l : listeners)
        {
            l.onClick();
        }
        return super.performClick();
    }

    public void onFlickRight()
    {
    }

    public void onFlickLeft()
    {
    }

    private static final float PADDING_DIP = 0;
    private static final float FLICK_DISTANCE_DIP = 30;

    public final float flickThreshold;
    public final float paddingPx;

    /**
     * Distance between pointers 0 and 1, so the event must carry at least two pointers. For
     * example, a 3 by 4 pixel offset gives 5.
     */
    public static float spacing(MotionEvent event)
    {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    public final PointF midPoint = new PointF();

    public Bitmap original;

    /**
     * Replaced by a new object on each applyMatrix call, so a reference taken earlier stops
     * following later changes.
     */
    public Matrix savedMatrix = new Matrix();
    /**
     * Starting point for each pinch step: onTouch copies it into savedMatrix before rescaling. The
     * fit routines and bitmap setters refresh it.
     */
    public final Matrix baseMatrix = new Matrix();
    /**
     * Takes only INACTIVE, DRAGGING or ZOOMING. ACTION_DOWN sets DRAGGING, a second pointer far
     * enough away sets ZOOMING, and any pointer going up sets INACTIVE.
     */
    public int touchMode = INACTIVE;
    private static final int INACTIVE = 0;
    private static final int DRAGGING = 1;
    private static final int ZOOMING = 2;
    public float maxScale = 100;
    public float minScale = 1;
    public final ArrayList scaleSteps = new ArrayList();
    /**
     * NaN from ACTION_DOWN until the first pinch move. See applyScaleSteps for the other values.
     */
    public float stepScale = 0;
    /**
     * Horizontal stretch factor applied on top of currentScale: the pixel aspect ratio that
     * setImageBitmap sets.
     */
    public float zoomFactor = 1;
    /**
     * Vertical scale of the bitmap on screen. The horizontal scale is this times zoomFactor.
     */
    public float currentScale = 0;
    /**
     * Screen position of the bitmap's top-left corner, in view pixels. applyMatrix adds it after
     * scaling.
     */
    public float translationX = 0;
    public float translationY = 0;
    /**
     * Finger movement in pixels since the previous MOVE. averageTouchPoints overwrites it with the
     * mean of recent moves before an animator starts.
     */
    public float scrollDx = 0;
    public float scrollDy = 0;
    public float zoomSpeed = 1;
    /**
     * Pinch distance and the x and y spans from the previous step. Each zoom move divides the new
     * values by these to get the step ratios.
     */
    public float prevPinchDistance;
    public float prevPinchSpanX;
    public float prevPinchSpanY;
    public float scaleRatioX = 1;
    public float scaleRatioY = 1;
    public float lastTouchX;
    public float lastTouchY;
    public float prevTouchX;
    public float prevTouchY;
    public float totalDistance = 0;
    public boolean flicked = false;
    public int imageWidth, imageHeight;

    /**
     * Time of the last ACTION_MOVE, used on release to decide whether the finger was still moving.
     */
    public long lastTouchTime = 0;

    public final SizeCappedList<PointF> touchPoints = new SizeCappedList<PointF>(5);
    public final SizeCappedList<Float> zoomHistory = new SizeCappedList<Float>(5);
    public boolean centerPending = false;

    /**
     * Maps the last touch point back through the inverse of the image matrix. tx and ty stay in
     * view coordinates, dx and dy become bitmap pixels, and rx and ry are those divided by the
     * bitmap width. rx and ry stay 0 when there is no bitmap or its width is 0.
     */
    public AffineTransform getCurrentRelativePositions()
    {
        AffineTransform ct = new AffineTransform();
        float[] points = new float[]{ct.tx = lastTouchX, ct.ty = lastTouchY};
        Matrix mm = getImageMatrix();
        Matrix im = new Matrix();
        mm.invert(im);
        im.mapPoints(points);
        ct.dx = points[0];
        ct.dy = points[1];
        Bitmap bm = getBitmap();
        ct.rx = 0;
        ct.ry = 0;
        if (bm != null && bm.getWidth() > 0)
        {
            ct.rx = ct.dx /bm.getWidth();
            ct.ry = ct.dy /bm.getWidth();
        }
        return ct;
    }

    public Bitmap getBitmap()
    {
        // May be null until a bitmap is set.
        return original;
    }

    public Integer lastWidth = null;
    public Integer lastHeight = null;

    @Override
    public final void onDraw(Canvas canvas)
    {
        // The previous size is recorded on every draw, so the first draw never recentres.
        if (lastWidth != null && lastHeight != null)
        {
            // Recentres only when both width and height differ from the previous draw.
            if (!lastWidth.equals(getWidth()) && !lastHeight.equals(getHeight()))
            {
                if (getWidth() == 0 || getHeight() == 0 || imageWidth == 0 || imageHeight == 0)
                {
                    Log.d(TAG, "Cannot center now");
                }
                else
                {
                    float xRatio = (float)getWidth() / (imageWidth * zoomFactor);
                    float yRatio = (float)getHeight() / imageHeight;
                    float scale = Math.min(xRatio, yRatio);
                    // Never drops below the fit scale, so a zoomed-in picture keeps its zoom but a
                    // smaller one grows to fill the new size.
                    currentScale = Math.max(currentScale, scale);
                    Log.d(TAG, "view: " + getWidth()+" "+getHeight());
                    Log.d(TAG, "translation was " + translationX + " " + translationY);
                    translationX = (float)getWidth() / 2 - zoomFactor* imageWidth* currentScale / 2;
                    translationY = (float)getHeight() / 2 - imageHeight* currentScale / 2;
                    Log.d(TAG, "translation now " + translationX + " " + translationY);
                    applyMatrix();
                    // Both matrices are refreshed so the next pinch and the next touch start from
                    // the recentred position.
                    savedMatrix.set(getImageMatrix());
                    baseMatrix.set(getImageMatrix());
                }
            }
        }
        lastWidth = getWidth();
        lastHeight = getHeight();
        super.onDraw(canvas);
    }


    /**
     * Told of taps, touches, drags and pinches on the picture and of every change of its matrix.
     * Touch positions go as view coordinates, bitmap pixels and fractions of the bitmap width.
     */
    public interface Listener
    {
        void onClick();

        void onNonConsumedMouseUp();

        void onMatrixChange(Matrix matrix);

        void onTouchDown(float x, float y, float where, float size, float pressure, float timeEllapsed, int pointerCount, int pointerIndex);

        void onTouchUp(float x, float y, float where, float size, float pressure, float timeEllapsed, int pointerCount, int pointerIndex);

        void onTranslation(float x1, float y1, float x2, float y2, float x3, float y3, float x4, float y4, float x5, float y5, float x6, float y6, int pointerCount, int pointerIndex);

        void onScale(float x1, float y1, float x2, float y2, float x3);
    }

    /**
     * A Listener that ignores everything; override what you need.
     */
    public static class DefaultListener implements Listener
    {
        public void onClick() {}

        public void onNonConsumedMouseUp() {}

        public void onMatrixChange(Matrix matrix) {}

        public void onTouchDown(float x, float y, float where, float size, float pressure, float timeEllapsed, int pointerCount, int pointerIndex) {}

        public void onTouchUp(float x, float y, float where, float size, float pressure, float timeEllapsed, int pointerCount, int pointerIndex) {}

        public void onTranslation(float x1, float y1, float x2, float y2, float x3, float y3, float x4, float y4, float x5, float y5, float x6, float y6, int pointerCount, int pointerIndex) {}

        public void onScale(float x1, float y1, float x2, float y2, float x3) {}
    }

    /**
     * A set, so adding the same listener twice registers it once. Listeners are called in no set
     * order.
     */
    public final HashSet<Listener> listeners = new HashSet<>();

    public void addListener(Listener listener)
    {
        listeners.add(listener);
    }

    @Override
    public final void onRestoreInstanceState(Parcelable state)
    {
        Log.d(TAG, ">>>>>>>>> onRestoreInstanceState");
        // Only a Bundle made by onSaveInstanceState is unpacked. Any other state goes straight to
        // the superclass.
        if (state instanceof Bundle)
        {
            Bundle bundle = (Bundle) state;
            currentScale = bundle.getFloat("currentScale");
            translationX = bundle.getFloat("currentTranslationX");
            translationY = bundle.getFloat("currentTranslationY");
            Log.d(TAG, ">>>>>>>>> currentScale = " + currentScale + " currentTX=" + translationX + " currentTy=" + translationY);
            applyMatrix();
            // The superclass's own state is nested under "instanceState" and is passed on
            // unwrapped.
            state = bundle.getParcelable("instanceState");
        }

        super.onRestoreInstanceState(state);
    }

    @Override
    public final Parcelable onSaveInstanceState()
    {
        Log.d(TAG, ">>>>>>>>> onSaveInstanceState");
        Bundle bundle = new Bundle();
        // The saved values are scale and translation only. The bitmap and zoomFactor must be
        // restored by the caller.
        bundle.putParcelable("instanceState", super.onSaveInstanceState());
        bundle.putFloat("currentScale", currentScale);
        bundle.putFloat("currentTranslationX", translationX);
        bundle.putFloat("currentTranslationY", translationY);
        return bundle;
    }

    public boolean getDelegateTouchMotion()
    {
        return delegateTouchMotion;
    }
    /**
     * When true, drags and pinches are sent to the listeners as onTranslation and onScale and the
     * picture itself does not move.
     */
    public void setDelegateTouchMotion(boolean b)
    {
        delegateTouchMotion = b;
    }
    public boolean delegateTouchMotion = false;

    @Override
    public final boolean onTouch(View v, MotionEvent ev)
    {
        final ImageView view = (ImageView) v;
        // Limits are recomputed on every event so that a change of view or bitmap size takes
        // effect before any zooming.
        updateScaleLimits();
        int action = ev.getAction() & MotionEvent.ACTION_MASK;

        switch (action)
        {
            case MotionEvent.ACTION_DOWN:
                lastTouchX = ev.getX();
                lastTouchY = ev.getY();
                AffineTransform ct9 = getCurrentRelativePositions();

                for (Listener l : listeners)
                {
                    // Positions from getCurrentRelativePositions go to the listener in the order
                    // view, bitmap, then fraction.
                    l.onTouchDown(ct9.tx, ct9.ty, ct9.dx, ct9.dy, ct9.rx, ct9.ry, imageWidth, imageHeight);
                }
                prevTouchX = ev.getX();
                prevTouchY = ev.getY();
                touchPoints.clear();
                totalDistance = 0;
                // NaN tells applyScaleSteps that this gesture has not yet had a pinch move.
                stepScale = Float.NaN;
                touchMode = DRAGGING;
                break;
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_UP:
                // A final lift after less than 5 dp of total movement counts as not consumed by a
                // drag.
                if (action == MotionEvent.ACTION_UP && totalDistance < ViewColorUtils.dpToPx(getContext(), 5))
                {
                    for (Listener l : listeners)
                    {
                        l.onNonConsumedMouseUp();
                    }
                }

                flicked = false;
                if (touchMode == DRAGGING)
                {
                    // Under 10 pixels of total movement counts as a tap. The measure is raw
                    // pixels, not dp.
                    if (totalDistance < 10)
                    {
                        performClick();
                    }
                    if (!delegateTouchMotion)
                    {
                        // A fling animation starts only if the last move came within 30 ms of the
                        // lift, meaning the finger was still moving. The animator then uses the
                        // averaged scrollDx and scrollDy.
                        if (System.currentTimeMillis() - lastTouchTime <= 30)
                        {
                            averageTouchPoints();
                            (new PictureAnimator(PictureView.this, 0)).start();
                        }
                    }
                }
                else if (touchMode == ZOOMING)
                {
                    if (!delegateTouchMotion)
                    {
                        if (System.currentTimeMillis() - lastTouchTime <= 30)
                        {
                            averageTouchPoints();
                            (new PictureAnimator(PictureView.this, 1)).start();
                        }
                    }
                }
                touchMode = INACTIVE;
                // Listeners hear of the lift after the mode is reset, whatever gesture it ended.
                AffineTransform ct3 = getCurrentRelativePositions();
                for (Listener l : listeners)
                {
                    l.onTouchUp(ct3.tx, ct3.ty, ct3.dx, ct3.dy, ct3.rx, ct3.ry, imageWidth, imageHeight);
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                Log.d(TAG, "@@@@@@@@@@@@@@@@ action index: " + ev.getActionIndex());
                // Pinch baselines are taken when the second finger lands. Fingers 5 pixels or less
                // apart leave the mode at DRAGGING.
                prevPinchDistance = spacing(ev);
                prevPinchSpanX = Math.abs(ev.getX(0) - ev.getX(1));
                prevPinchSpanY = Math.abs(ev.getY(0) - ev.getY(1));
                if (prevPinchDistance > 5f)
                {
                    touchMode = ZOOMING;
                    float midX = (ev.getX(0) + ev.getX(1)) / 2;
                    float midY = (ev.getY(0) + ev.getY(1)) / 2;
                    midPoint.set(midX, midY);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                lastTouchTime = System.currentTimeMillis();
                if (touchMode == DRAGGING)
                {
                    scrollDx = ev.getX() - prevTouchX;
                    scrollDy = ev.getY() - prevTouchY;
                    // totalDistance sums the length of each step, not the straight distance from
                    // the start, so a wiggle counts in full.
                    totalDistance += Math.sqrt(scrollDx * scrollDx + scrollDy * scrollDy);

                    touchPoints.add(new PointF(scrollDx, scrollDy));
                    boolean doFlick = false;

                    if (!flicked)
                    {
                        // A left flick needs a move of more than flickThreshold to the left while
                        // the picture's right edge is already at or inside the view's right edge.
                        // 0.001 absorbs float rounding.
                        if (scrollDx < -flickThreshold && translationX + imageWidth * zoomFactor * currentScale <= getWidth() + 0.001f)
                        {
                            Log.d(TAG, "@@@@@@@@@@@ flickLeft");
                            flicked = true;
                            onFlickLeft();
                            doFlick = true;
                        }
                        else if (scrollDx > flickThreshold && translationX >= -0.001f)
                        {
                            Log.d(TAG, "@@@@@@@@@@@ flickRight");
                            flicked = true;
                            onFlickRight();
                            doFlick = true;
                        }
                        else if (scrollDy < -flickThreshold && translationY + imageHeight * currentScale <= getHeight() + 0.001f)
                        {
                            doFlick = true;
                        }
                        else if (scrollDy > flickThreshold && translationY >= -0.001f)
                        {
                            doFlick = true;
                        }
                    }

                    // On a flick move, prevTouchX and prevTouchY are not advanced, so the next
                    // move's delta is measured from the last scrolled point.
                    if (!doFlick)
                    {
                        lastTouchX = ev.getX();
                        lastTouchY = ev.getY();
                        if (delegateTouchMotion)
                        {
                            AffineTransform ct = getCurrentRelativePositions();
                            // Dividing by currentScale turns screen pixels into bitmap pixels. For
                            // example, 20 pixels at scale 2 is 10 bitmap pixels.
                            float scaledDx = scrollDx / currentScale;
                            float scaledDy = scrollDy / currentScale;
                            Bitmap b = getBitmap();
                            float rdx = 0;
                            float rdy = 0;
                            if (b != null && b.getWidth()>0)
                            {
                                rdx = scaledDx/(float)b.getWidth();
                                rdy = scaledDy/(float)b.getWidth();
                            }
                            for (Listener l : listeners)
                            {
                                l.onTranslation(ct.tx, ct.ty, ct.dx, ct.dy, ct.rx, ct.ry, scrollDx, scrollDy, scaledDx, scaledDy, rdx, rdy, imageWidth, imageHeight);
                            }
                        }
                        else
                        {
                            translationX += scrollDx;
                            translationY += scrollDy;
                            // Clamping comes before applyMatrix so the picture is never drawn past
                            // its limits.
                            clampTranslation();
                            applyMatrix();
                        }
                        prevTouchX = ev.getX();
                        prevTouchY = ev.getY();
                    }
                }
                else if (touchMode == ZOOMING)
                {
                    scrollDx = ev.getX() - prevTouchX;
                    scrollDy = ev.getY() - prevTouchY;
                    totalDistance += Math.sqrt(scrollDx * scrollDx + scrollDy * scrollDy);
                    float newDistance = spacing(ev);
                    float newSpanX = Math.abs(ev.getX(0) - ev.getX(1));
                    float newSpanY = Math.abs(ev.getY(0) - ev.getY(1));

                    if (newDistance > 5f)
                    {
                        savedMatrix.set(baseMatrix);
                        float oldScale = currentScale;
                        // Ratio of this step's finger distance to the last step's. For example,
                        // 200 to 220 pixels gives 1.1, and that ratio multiplies currentScale.
                        zoomSpeed = newDistance / prevPinchDistance;
                        // A zero previous span gives a ratio of 0, not a division by zero.
                        scaleRatioX = prevPinchSpanX > 0 ? (newSpanX / prevPinchSpanX) : 0;
                        scaleRatioY = prevPinchSpanY > 0 ? (newSpanY / prevPinchSpanY) : 0;
                        zoomHistory.add(zoomSpeed);
                        if (delegateTouchMotion)
                        {
                            for (Listener l : listeners)
                            {
                                l.onScale(midPoint.x, midPoint.y, zoomSpeed, scaleRatioX, scaleRatioY);
                            }
                        }
                        else
                        {
                            applyScaleSteps();
                            // Keeps the pinch midPoint fixed on screen: tx' = mx - (mx - tx) *
                            // new/old. For example, with mx 500, tx 100 and scale 1 to 2, tx
                            // becomes 500 - 400*2 = -300. The midPoint is taken at pointer-down
                            // and is not updated while pinching.
                            translationX = midPoint.x - (midPoint.x - translationX) * currentScale / oldScale;
                            translationY = midPoint.y - (midPoint.y - translationY) * currentScale / oldScale;
                            clampTranslation();
                            applyMatrix();
                        }
                        // The baselines move forward each step, so each ratio is relative to the
                        // previous move, not to the start of the pinch.
                        prevPinchDistance = newDistance;
                        prevPinchSpanX = newSpanX;
                        prevPinchSpanY = newSpanY;
                    }
                }
                break;
            default:
                break;
        }
        // In delegated mode the view's matrix is left untouched. Gestures then go to the
        // listeners, not to the picture's position.
        if (!delegateTouchMotion)
        {
            // Sets the view's matrix and tells the listeners after every event, even events that
            // changed nothing.
            view.setImageMatrix(savedMatrix);
            syncDelegateMatrices();
        }
        return true;
    }

    public final void rescaleToSize(Size newTargetSize)
    {
        if (original != null)
        {
            // Scale factor from the given size to the current bitmap, averaged over the two axes.
            // For example, a 200×100 target with a 400×200 bitmap gives 0.5, which halves
            // currentScale so the new bitmap covers the same screen area. The translation is kept.
            float ratio1 = (float) newTargetSize.width / original.getWidth();
            float ratio2 = (float) newTargetSize.height / original.getHeight();
            float newScale = (ratio1 + ratio2) / 2;
            currentScale *= newScale;
            applyMatrix();
            savedMatrix.set(getImageMatrix());
            baseMatrix.set(getImageMatrix());
        }
    }

    public final void averageTouchPoints()
    {
        scrollDx = 0;
        scrollDy = 0;
        // With no recorded moves, both averages stay 0.
        if (touchPoints.isEmpty()) return;
        for (Object o : touchPoints)
        {
            PointF p = (PointF) o;
            scrollDx += p.x;
            scrollDy += p.y;
        }
        int size = touchPoints.size();
        scrollDx /= size;
        scrollDy /= size;

    }

    /**
     * aspect is the pixel aspect ratio: the image is stretched horizontally by it.
     */
    public final void setImageBitmap(Bitmap b, float aspect, Resources res)
    {
        original = b;
        BitmapDrawable bmd = new BitmapDrawable(res, original);
        // With filtering off, scaled pixels are drawn sharp instead of smoothed.
        bmd.setFilterBitmap(false);
        super.setImageDrawable(bmd);
        zoomFactor = aspect;
        // The matrices copy whatever matrix the view holds. currentScale and the translation are
        // not reapplied here.
        savedMatrix.set(getImageMatrix());
        baseMatrix.set(getImageMatrix());
        // A null bitmap leaves imageWidth and imageHeight at their previous values.
        if (original != null)
        {
            imageWidth = original.getWidth();
            imageHeight = original.getHeight();
        }
    }

    public final synchronized void setImageBitmapAndFit(Bitmap b, float aspect, Resources res)
    {
        setImageBitmap(b, aspect, res);
        // centerImage may only set centerPending if the view has not been laid out yet.
        centerImage();
    }

    public final synchronized void setImageBitmapAndPreserveTransform(Bitmap b, float aspect, Resources res)
    {
        // The old size must be read before setImageBitmap replaces original. With no previous bitmap,
        // the scale is left as it was.
        Size lastSize = null;
        if (original!=null)
        {
            lastSize = new Size(original.getWidth(), original.getHeight());
        }
        Matrix lastMatrix = new Matrix(savedMatrix);
        setImageBitmap(b, aspect, res);
        if (lastSize!=null)
        {
            rescaleToSize(lastSize);
        }
    }

    public final synchronized void replaceBitmapSafely(Bitmap b, Resources res)
    {
        // Keeps the current pixel aspect, so only the bitmap changes.
        setImageBitmapAndPreserveTransform(b, zoomFactor, res);
    }

    public final void applyMatrix()
    {
        savedMatrix = new Matrix();
        float combinedZoom = zoomFactor * currentScale;
        // Scale comes first, then translation: a bitmap x maps to x*zoomFactor*currentScale +
        // translationX. For example, zoomFactor 2, scale 0.5 and translationX 10 send x 100 to
        // 110.
        savedMatrix.postScale(combinedZoom, currentScale);
        savedMatrix.postTranslate(translationX, translationY);
        setImageMatrix(savedMatrix);
        syncDelegateMatrices();
    }

    public final void syncDelegateMatrices()
    {
        // Every listener receives the view's current image matrix object.
        Matrix imageMatrix = getImageMatrix();
        for (Listener l : listeners)
        {
            l.onMatrixChange(imageMatrix);
        }
    }

    public final void clampTranslation()
    {
        int w = getWidth();
        int h = getHeight();
        // scale is the fit-whole-image scale. The min and max translations bound the box the
        // fitted image would fill, centred in the view.
        float xRatio = w / (imageWidth * zoomFactor);
        float yRatio = h / (float) imageHeight;
        float scale = Math.min(xRatio, yRatio);
        float minTranslationX = (float) w / 2 - imageWidth * zoomFactor * scale / 2;
        float minTranslationY = (float) h / 2 - imageHeight * scale / 2;
        float maxTranslationX = minTranslationX + imageWidth * zoomFactor * scale;
        float maxTranslationY = minTranslationY + imageHeight * scale;
        // Zoomed past fit, no edge may pull inside that box: the left or top edge is held at or
        // before its start, and the right or bottom edge at or beyond its end. At or below fit,
        // the image is simply centred.
        if (currentScale > scale)
        {
            if (translationX > minTranslationX)
            {
                translationX = minTranslationX;
            }
            else
            {
                if (translationX + imageWidth * zoomFactor * currentScale < maxTranslationX)
                {
                    // For example, a 1000-pixel wide fitted box at offset 0 with an image 2000
                    // pixels wide on screen gives translationX values from -1000 to 0.
                    translationX = maxTranslationX - imageWidth * zoomFactor * currentScale;
                }
            }
            if (translationY > minTranslationY)
            {
                translationY = minTranslationY;
            }
            else
            {
                if (translationY + imageHeight * currentScale < maxTranslationY)
                {
                    translationY = maxTranslationY - imageHeight * currentScale;
                }
            }
        }
        else
        {
            translationX = (float) w / 2 - imageWidth * zoomFactor * currentScale / 2;
            translationY = (float) h / 2 - imageHeight * currentScale / 2;
        }
    }

    public void updateScaleLimits()
    {
        int w = getWidth();
        int h = getHeight();

        // Without both sizes the ratios would divide by zero or mean nothing, so the old limits
        // stay.
        if (w == 0 || h == 0 || imageWidth == 0 || imageHeight == 0)
        {
            return;
        }
        float xRatio = w / (imageWidth * zoomFactor);
        float yRatio = h / (float) imageHeight;
        float scale = Math.min(xRatio, yRatio);
        float xRatio2 = (w - paddingPx) / (imageWidth * zoomFactor);
        float yRatio2 = (h - paddingPx) / (float) imageHeight;
        float scale2 = Math.min(xRatio2, yRatio2);

        // The smallest zoom fits the image inside the view minus paddingPx. The largest is 100 or
        // that fit scale, whichever is greater.
        minScale = scale2;
        maxScale = Math.max(scale2, 100);
    }

    /**
     * Moves currentScale by zoomSpeed but makes it stick at each value in scaleSteps.
     * stepScale is NaN on the first pinch move of a gesture, which only resets it to 0 with no
     * snapping. After that, 0 means "not held" and any other value is the product of pinch ratios
     * since a step was crossed.
     */
    public final void applyScaleSteps()
    {
        float oldScale = currentScale;
        float targetScale = oldScale * zoomSpeed;
        boolean snapped = false;
        if (!Float.isNaN(stepScale))
        {
            // Iterates over a copy taken under the view's lock, the same lock the synchronized
            // bitmap setters hold, so the loop works on a fixed list.
            final ArrayList copy;
            synchronized (this)
            {
                copy = scaleSteps == null ? null : new ArrayList(scaleSteps);
            }
            if (copy != null)
            {
                for (Object o : copy)
                {
                    Float scaleStep = (Float) o;
                    if (scaleStep != null)
                    {
                        // zooming out
                        if (targetScale < scaleStep && currentScale >= scaleStep)
                        {
                            if (stepScale == 0)
                            {
                                stepScale = 1;
                            }
                            stepScale *= zoomSpeed;
                            if (stepScale >= 1.5f / 2.25f)
                            {
                                currentScale = scaleStep;
                            }
                            else
                            {
                                currentScale = targetScale;
                                stepScale = 0;
                            }
                            Log.d(TAG, ">>>>>>>>>>> Scale step at " + scaleStep + " currentScale = " + currentScale + " stepScale=" + stepScale + " zoomSpeed=" + zoomSpeed);
                            snapped = true;
                        }
                        else if (targetScale > scaleStep && currentScale <= scaleStep)
                        {
                            if (stepScale == 0)
                            {
                                stepScale = 1;
                            }
                            stepScale *= zoomSpeed;
                            if (stepScale > 1.5f)
                            {
                                currentScale = targetScale;
                                stepScale = 0;
                            }
                            else
                            {
                                currentScale = scaleStep;
                            }
                            Log.d(TAG, "<<<<<<<<<<<<< Scale step at " + scaleStep + " currentScale = " + currentScale + " stepScale=" + stepScale + " zoomSpeed=" + zoomSpeed);
                            snapped = true;
                        }
                    }
                }
            }
        }
        else
        {
            stepScale = 0;
        }
        // With no step crossed, or on the first pinch move of a gesture, the scale follows the
        // pinch directly.
        if (!snapped)
        {
            currentScale = targetScale;
        }
        // Clamping comes last, so a held step outside minScale to maxScale is still pulled into
        // range.
        currentScale = Math.max(minScale, Math.min(maxScale, currentScale));
    }

    /**
     * Like centerImage, but fits the image into the area inside the four insets.
     */
    public final void fitImageToViewBounds(float left, float top, float right, float bottom)
    {
        int w = getWidth();
        int h = getHeight();
        if (w == 0 || h == 0 || imageWidth == 0 || imageHeight == 0)
        {
            // Deferred as with centerImage: only the flag is set until both sizes are known.
            centerPending = true;
        }
        else
        {
            centerPending = false;
            float wavail = w - left - right;
            float havail = h - top - bottom;
            float xRatio = wavail / (imageWidth * zoomFactor);
            float yRatio = havail / (float) imageHeight;
            currentScale = Math.min(xRatio, yRatio);
            // Centres within the inset area. For example, a 1000×800 view with left and right
            // insets of 100 and a 400×400 image give a scale of 2, translationX 100 and
            // translationY 0.
            translationX = (wavail) / 2 + left - imageWidth * zoomFactor * currentScale / 2;
            translationY = (havail) / 2 + top - imageHeight * currentScale / 2;
            applyMatrix();
            savedMatrix.set(getImageMatrix());
            baseMatrix.set(getImageMatrix());
        }
    }

    /**
     * Fits the whole image and centres it. Until the view and image both have a size, this only
     * sets centerPending.
     */
    public final void centerImage()
    {
        int w = getWidth();
        int h = getHeight();
        if (w == 0 || h == 0 || imageWidth == 0 || imageHeight == 0)
        {
            centerPending = true;
        }
        else
        {
            centerPending = false;
            float xRatio = w / (imageWidth * zoomFactor);
            float yRatio = h / (float) imageHeight;
            // The smaller ratio makes the whole image fit. For example, a 1080×1920 view and a
            // 540×960 image at zoomFactor 1 give a scale of 2 and translations of 0.
            currentScale = Math.min(xRatio, yRatio);
            translationX = (float) w / 2 - imageWidth * zoomFactor * currentScale / 2;
            translationY = (float) h / 2 - imageHeight * currentScale / 2;
            applyMatrix();
            savedMatrix.set(getImageMatrix());
            baseMatrix.set(getImageMatrix());
        }
    }
}
