package com.bravotec.gui;

import app.widget.PictureAnimator;
import app.widget.PictureLayoutListener;
import app.widget.AffineTransform;
import app.widget.ViewColorUtils;

import app.config.AppliedEffect;
import app.config.ParamBinding;

import app.log.Logger2;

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

import com.bravotec.paplib.filter.Filter;
import com.bravotec.paplib.model.EditorModel;

import app.ui.InteractionMode;
import app.ui.EditorFragment;
import app.ui.MatrixState;

import app.render2.BoundedList;
import app.render2.Size;

import app.brush.ProgressiveBrush;
import app.model.EffectModel;
import app.util.GlCompat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

public class PictureView extends ImageView implements View.OnTouchListener
{
    public static final String TAG = PictureView.class.toString();

    public PictureView(Context ctx, AttributeSet attributes)
    {
        super(ctx, attributes);
        Logger2.debug(TAG, ">>>>>>>>> init");
        // MATRIX is required for setImageMatrix to take effect.
        setScaleType(ScaleType.MATRIX);
        this.setOnTouchListener(this);
        addOnLayoutChangeListener(new PictureLayoutListener(0, this));
        // The 30 dp flick distance is converted once to pixels for this screen.
        flickThreshold = ViewColorUtils.dpToPx(getContext(), FLICK_DISTANCE_DIP);
        paddingPx = ViewColorUtils.dpToPx(getContext(), PADDING_DIP);
    }

    @Override
    public final boolean performClick()
    {
        Logger2.debug(TAG, "TAP:!!!!");
        for (MatrixState m : delegates)
        {
            EditorFragment owner = m.owner;
            if (owner.currentTool() == InteractionMode.Interaction)
            {
                ProgressiveBrush brush = owner.model.brush;
            }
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
     * Distance between pointers 0 and 1. An event with fewer pointers cannot be measured.
     */
    public static float spacing(MotionEvent event)
    {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    public final PointF midpoint = new PointF();

    public Bitmap original;

    public Matrix savedMatrix = new Matrix();
    public final Matrix baseMatrix = new Matrix();
    public int touchMode = INACTIVE;
    private static final int INACTIVE = 0;
    private static final int DRAGGING = 1;
    private static final int ZOOMING = 2;
    public float maxScale = 100;
    public float minScale = 1;
    public final ArrayList scaleSteps = new ArrayList();
    public float stepScale = 0;
    /**
     * Horizontal stretch factor applied on top of currentScale. applyBitmap resets it to 1.
     */
    public float zoomFactor = 1;
    public float currentScale = 0;
    public float translationX = 0;
    public float translationY = 0;
    public float deltaX = 0;
    public float deltaY = 0;
    public float currentZoomSpeed = 1;
    public float prevPinchDistance;
    public float prevPinchSpanX;
    public float prevPinchSpanY;
    public float scaleXRatio = 1;
    public float scaleYRatio = 1;
    public float lastTouchX;
    public float lastTouchY;
    public float prevTouchX;
    public float prevTouchY;
    public float totalDistance = 0;
    public boolean flicked = false;
    public int imageWidth, imageHeight;

    public long lastTouchTime = 0;

    public final BoundedList touchPoints = new BoundedList(5);
    public final BoundedList zoomHistory = new BoundedList(5);
    public boolean centerRequested = false;

    public AffineTransform getCurrentRelativePositions()
    {
        AffineTransform ct = new AffineTransform();
        // tx and ty keep the raw view coordinates. dx and dy become bitmap pixel coordinates
        // through the inverse of the image matrix.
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
            // Both axes are normalised by the bitmap width, so ry reaches 1 one width below the
            // top, not at the bottom edge. Consumers that multiply back by width, as the colour
            // pick does, get pixel positions.
            ct.rx = ct.dx /bm.getWidth();
            ct.ry = ct.dy /bm.getWidth();
        }
        return ct;
    }

    public Bitmap getBitmap()
    {
        return original;
    }

    public Integer lastWidth = null;
    public Integer lastHeight = null;

    @Override
    public final void onDraw(Canvas canvas)
    {
        if (lastWidth != null && lastHeight != null)
        {
            // Re-centring runs only when both width and height differ from the previous draw. A
            // change in just one dimension keeps the current pan and zoom.
            if (!lastWidth.equals(getWidth()) && !lastHeight.equals(getHeight()))
            {
                // With any zero size the ratios below would divide by zero, so centring is skipped
                // for this draw.
                if (getWidth() == 0 || getHeight() == 0 || imageWidth == 0 || imageHeight == 0)
                {
                    Logger2.debug(TAG, "Cannot center now");
                }
                else
                {
                    // A size change re-fits the image but never zooms it out: currentScale only
                    // grows to the fit scale. For example, a 1080x1920 view and a 2000x1000 image
                    // with zoomFactor 1 give xRatio 0.54 and yRatio 1.92, so scale is 0.54,
                    // translationX is 0 and translationY is 960 - 270 = 690.
                    float xRatio = (float)getWidth() / (imageWidth * zoomFactor);
                    float yRatio = (float)getHeight() / imageHeight;
                    float scale = Math.min(xRatio, yRatio);
                    currentScale = Math.max(currentScale, scale);
                    Logger2.debug(TAG, "view: " + getWidth()+" "+getHeight());
                    Logger2.debug(TAG, "translation was " + translationX + " " + translationY);
                    translationX = (float)getWidth() / 2 - zoomFactor* imageWidth* currentScale / 2;
                    translationY = (float)getHeight() / 2 - imageHeight* currentScale / 2;
                    Logger2.debug(TAG, "translation now " + translationX + " " + translationY);
                    applyMatrix();
                    savedMatrix.set(getImageMatrix());
                    baseMatrix.set(getImageMatrix());
                }
            }
        }
        lastWidth = getWidth();
        lastHeight = getHeight();
        super.onDraw(canvas);
    }


    public final HashSet<MatrixState> delegates = new HashSet<>();

    @Override
    public final void onRestoreInstanceState(Parcelable state)
    {
        Logger2.debug(TAG, ">>>>>>>>> onRestoreInstanceState");
        if (state instanceof Bundle)
        {
            Bundle bundle = (Bundle) state;
            currentScale = bundle.getFloat("currentScale");
            translationX = bundle.getFloat("currentTranslationX");
            translationY = bundle.getFloat("currentTranslationY");
            Logger2.debug(TAG, ">>>>>>>>> currentScale = " + currentScale + " currentTX=" + translationX + " currentTy=" + translationY);
            applyMatrix();
            state = bundle.getParcelable("instanceState");
        }

        super.onRestoreInstanceState(state);
    }

    @Override
    public final Parcelable onSaveInstanceState()
    {
        Logger2.debug(TAG, ">>>>>>>>> onSaveInstanceState");
        Bundle bundle = new Bundle();
        // The superclass state is nested under "instanceState" so restore can unwrap it.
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
    public void setDelegateTouchMotion(boolean b)
    {
        delegateTouchMotion = b;
    }
    public boolean delegateTouchMotion = false;

    @Override
    public final boolean onTouch(View v, MotionEvent ev)
    {
        final ImageView view = (ImageView) v;
        // The limits are refreshed on every event so clamping and zoom follow the current view and
        // image size.
        updateScaleLimits();
        // The mask strips the pointer index from multi-touch actions.
        int action = ev.getAction() & MotionEvent.ACTION_MASK;

        switch (action)
        {
            case MotionEvent.ACTION_DOWN:
                lastTouchX = ev.getX();
                lastTouchY = ev.getY();
                AffineTransform ct9 = getCurrentRelativePositions();

                for (MatrixState m : delegates)
                {
                    EditorFragment owner = m.owner;
                    if (owner.currentTool() == InteractionMode.Interaction)
                    {
                        ProgressiveBrush pp = owner.model.brush;
                        if (pp != null)
                        {
                            // hand the relative touch position to the brush
                            pp.z(ct9.rx, ct9.ry);
                        }
                    }
                }
                prevTouchX = ev.getX();
                prevTouchY = ev.getY();
                touchPoints.clear();
                totalDistance = 0;
                // NaN makes the first pinch move skip step snapping (see applyScaleSteps).
                stepScale = Float.NaN;
                touchMode = DRAGGING;
                break;
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_UP:
                // Lifting a second finger ends the gesture the same way as lifting the last one,
                // and the mode returns to INACTIVE.
                if (action == MotionEvent.ACTION_UP && totalDistance < ViewColorUtils.dpToPx(getContext(), 5))
                {
                    for (MatrixState m : delegates)
                    {
                    }
                }

                flicked = false;
                if (touchMode == DRAGGING)
                {
                    // A tap is a drag whose total travel is under 10 raw pixels, not dp.
                    if (totalDistance < 10)
                    {
                        performClick();
                    }
                    if (!delegateTouchMotion)
                    {
                        // A fling animation starts only if the last move was within 30 ms of the
                        // release, meaning the finger was still moving. It uses the averaged
                        // recent delta, with 0 after a drag and 1 after a pinch.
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
                AffineTransform ct3 = getCurrentRelativePositions();
                for (MatrixState m : delegates)
                {
                    EditorFragment owner = m.owner;
                    if (owner.currentTool() == InteractionMode.Interaction)
                    {
                        ProgressiveBrush brush = owner.model.brush;
                    }
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                Logger2.debug(TAG, "@@@@@@@@@@@@@@@@ action index: " + ev.getActionIndex());
                if (ev.getActionIndex() == 2)
                {
                    for (MatrixState m : delegates)
                    {
                    }
                }
                // spacing reads pointers 0 and 1, so it must only be called while two pointers are
                // down.
                prevPinchDistance = spacing(ev);
                prevPinchSpanX = Math.abs(ev.getX(0) - ev.getX(1));
                prevPinchSpanY = Math.abs(ev.getY(0) - ev.getY(1));
                if (prevPinchDistance > 5f)
                {
                    touchMode = ZOOMING;
                    float midX = (ev.getX(0) + ev.getX(1)) / 2;
                    float midY = (ev.getY(0) + ev.getY(1)) / 2;
                    midpoint.set(midX, midY);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                lastTouchTime = System.currentTimeMillis();
                if (touchMode == DRAGGING)
                {
                    deltaX = ev.getX() - prevTouchX;
                    deltaY = ev.getY() - prevTouchY;
                    totalDistance += Math.sqrt(deltaX * deltaX + deltaY * deltaY);

                    touchPoints.add(new PointF(deltaX, deltaY));
                    boolean doFlick = false;

                    if (!flicked)
                    {
                        // A left flick counts only when the image's right edge already sits at or
                        // inside the view's right edge. A right flick needs the left edge at or
                        // right of 0. The 0.001 allows for float rounding after clamping.
                        if (deltaX < -flickThreshold && translationX + imageWidth * zoomFactor * currentScale <= getWidth() + 0.001f)
                        {
                            Logger2.debug(TAG, "@@@@@@@@@@@ flickLeft");
                            // flicked stays true until the finger lifts, so a gesture fires at
                            // most one flick.
                            flicked = true;
                            onFlickLeft();
                            doFlick = true;
                        }
                        else if (deltaX > flickThreshold && translationX >= -0.001f)
                        {
                            Logger2.debug(TAG, "@@@@@@@@@@@ flickRight");
                            flicked = true;
                            onFlickRight();
                            doFlick = true;
                        }
                        else if (deltaY < -flickThreshold && translationY + imageHeight * currentScale <= getHeight() + 0.001f)
                        {
                            doFlick = true;
                        }
                        else if (deltaY > flickThreshold && translationY >= -0.001f)
                        {
                            doFlick = true;
                        }
                    }

                    // On a flick move the pan is skipped and prevTouch is not advanced, so the
                    // next move's delta also includes this motion.
                    if (!doFlick)
                    {
                        lastTouchX = ev.getX();
                        lastTouchY = ev.getY();
                        if (delegateTouchMotion)
                        {
                            AffineTransform ct = getCurrentRelativePositions();
                            // Converts the screen delta to bitmap pixels vertically. Horizontally
                            // it ignores zoomFactor.
                            float scaledDx = deltaX / currentScale;
                            float scaledDy = deltaY / currentScale;
                            Bitmap b = getBitmap();
                            float rdx = 0;
                            float rdy = 0;
                            if (b != null && b.getWidth()>0)
                            {
                                // Both relative deltas are divided by the bitmap width, matching
                                // how rx and ry are made.
                                rdx = scaledDx/(float)b.getWidth();
                                rdy = scaledDy/(float)b.getWidth();
                            }
                            for (MatrixState m : delegates)
                            {
                                float rx = ct.rx;
                                float ry = ct.ry;
                                float originalWidth = imageWidth;
                                float originalHeiht = imageHeight;
                                EditorFragment owner = m.owner;
                                InteractionMode tool = owner.currentTool();
                                ProgressiveBrush pp;
                                if (tool == InteractionMode.Interaction && (pp = owner.model.brush) != null)
                                {
                                    pp.A(rx, ry, rdx, rdy);
                                }
                                else if (tool == InteractionMode.ColorPick)
                                {
                                    float dx = ct.dx;
                                    float dy = ct.dy;
                                    Logger2.debug(EditorFragment.TAG, "Color pick at "+ct.tx+","+ct.ty+" / "+dx+","+dy+" / "+rx+","+ry);
                                    Bitmap b2 = owner.model.modifiedBitmap;
                                    if (b2 != null)
                                    {
                                        // The relative position is multiplied back by the width of
                                        // modifiedBitmap, so the pick lands at the same spot even
                                        // if that bitmap's size differs from the displayed one.
                                        // The bounds check drops picks outside it.
                                        int rxx = Math.round(b2.getWidth()*rx);
                                        int ryy = Math.round(b2.getWidth()*ry);
                                        if (rxx>=0 && ryy>=0 && rxx<b2.getWidth() && ryy<b2.getHeight())
                                        {
                                            int pix = b2.getPixel(rxx, ryy);
                                            Logger2.debug(EditorFragment.TAG, "color pick: "+pix);
                                        }
                                    }
                                }
                                else
                                {
                                    AppliedEffect pe = owner.effect;
                                    if (pe != null && originalWidth != 0 && originalHeiht != 0)
                                    {
                                        try
                                        {
                                            InteractionMode mode = owner.currentTool();
                                            EffectModel model = owner.model;
                                            HashMap bindings = pe.translationBindings;
                                            // The binding for the current tool is looked up first,
                                            // falling back to the "default" entry. With neither,
                                            // the drag changes nothing.
                                            ParamBinding binding = (ParamBinding) bindings.get(mode);
                                            if (binding == null)
                                            {
                                                binding = (ParamBinding) bindings.get("default");
                                            }
                                            if (binding != null)
                                            {
                                                binding.drawAt(pe, mode, model, deltaX, deltaY, scaledDx, scaledDy, rdx, rdy);
                                            }
                                        }
                                        catch (Throwable ex)
                                        {
                                            String msg = "Exception in onDelegatedTranslation: " + GlCompat.describe(ex);
                                            Logger2.error(EditorFragment.TAG, msg);
                                        }
                                    }
                                }
                            }
                        }
                        else
                        {
                            translationX += deltaX;
                            translationY += deltaY;
                            clampTranslation();
                            applyMatrix();
                        }
                        prevTouchX = ev.getX();
                        prevTouchY = ev.getY();
                    }
                }
                else if (touchMode == ZOOMING)
                {
                    deltaX = ev.getX() - prevTouchX;
                    deltaY = ev.getY() - prevTouchY;
                    totalDistance += Math.sqrt(deltaX * deltaX + deltaY * deltaY);
                    float newDistance = spacing(ev);
                    float newSpanX = Math.abs(ev.getX(0) - ev.getX(1));
                    float newSpanY = Math.abs(ev.getY(0) - ev.getY(1));

                    if (newDistance > 5f)
                    {
                        // The zoom is always recomputed from baseMatrix plus the scalar fields,
                        // never accumulated on the live matrix.
                        savedMatrix.set(baseMatrix);
                        float oldScale = currentScale;
                        // Ratio of finger spacing since the previous move, not since pinch start.
                        // prevPinchDistance is over 5 px here, because ZOOMING is only entered
                        // when the spacing was over 5 px.
                        currentZoomSpeed = newDistance / prevPinchDistance;
                        // A span that was zero reports a ratio of 0 rather than dividing by zero.
                        scaleXRatio = prevPinchSpanX > 0 ? (newSpanX / prevPinchSpanX) : 0;
                        scaleYRatio = prevPinchSpanY > 0 ? (newSpanY / prevPinchSpanY) : 0;
                        zoomHistory.add(currentZoomSpeed);
                        if (delegateTouchMotion)
                        {
                            for (MatrixState m : delegates)
                            {
                                EditorFragment owner = m.owner;
                                if (owner.currentTool() == InteractionMode.Interaction && owner.model.brush != null)
                                {
                                }
                                else
                                {
                                    InteractionMode mode = owner.currentTool();
                                    AppliedEffect pe = owner.effect;
                                    if (pe != null)
                                    {
                                        // A failing binding is only logged, so one bad effect
                                        // cannot end the gesture or stop the other delegates.
                                        try
                                        {
                                            HashMap bindings = pe.scaleBindings;
                                            ParamBinding binding = (ParamBinding) bindings.get(mode);
                                            if (binding == null)
                                            {
                                                binding = (ParamBinding) bindings.get("default");
                                            }
                                            String argNames[] = binding == null ? null : binding.paramNames;
                                            if (argNames != null)
                                            {
                                                EffectModel model = owner.model;
                                                HashMap scaleBindings = pe.scaleBindings;
                                                ParamBinding b = (ParamBinding) scaleBindings.get(mode);
                                                if (b == null)
                                                {
                                                    b = (ParamBinding) scaleBindings.get("default");
                                                }
                                                // If invert is set, the parameters scale opposite to
                                                // the pinch, so spreading the fingers divides them
                                                // by the ratio.
                                                float scale = b == null ? 0 : b.invert ? (1f / currentZoomSpeed) : currentZoomSpeed;
                                                for (Filter f : pe.getFilters(mode))
                                                {
                                                    model.scaleArgs(f, scale, argNames);
                                                }
                                            }
                                        }
                                        catch (Throwable ex)
                                        {
                                            String msg = "Exception in onDelegatedScale: " + GlCompat.describe(ex);
                                            Logger2.error(EditorFragment.TAG, msg);
                                        }
                                    }
                                }
                            }
                        }
                        else
                        {
                            applyScaleSteps();
                            // Keeps the pinch midpoint fixed on screen: tx' = mx - (mx - tx) *
                            // new/old. For example, with mx 500, tx 100 and scale 1 to 2, tx
                            // becomes 500 - 400*2 = -300. The midpoint is taken at pointer-down
                            // and is not updated while pinching.
                            translationX = midpoint.x - (midpoint.x - translationX) * currentScale / oldScale;
                            translationY = midpoint.y - (midpoint.y - translationY) * currentScale / oldScale;
                            clampTranslation();
                            applyMatrix();
                        }
                        prevPinchDistance = newDistance;
                        prevPinchSpanX = newSpanX;
                        prevPinchSpanY = newSpanY;
                    }
                }
                break;
            default:
                break;
        }
        // In delegated mode the view's matrix is left untouched. Gestures then change the
        // delegates' state, not the picture's position.
        if (!delegateTouchMotion)
        {
            view.setImageMatrix(savedMatrix);
            syncDelegateMatrices();
        }
        return true;
    }

    /**
     * Adjusts currentScale so the new bitmap appears at the size of the old one, keeping the
     * translation. For example, an old 2000x1000 bitmap replaced by a 1000x500 one gives ratio 2
     * and doubles the scale. Averaging the two ratios absorbs small aspect differences.
     */
    public final void rescaleToSize(Size newTargetSize)
    {
        if (original != null)
        {
            float ratio1 = (float) newTargetSize.width / original.getWidth();
            float ratio2 = (float) newTargetSize.height / original.getHeight();
            float newScale = (ratio1 + ratio2) / 2;
            currentScale *= newScale;
            applyMatrix();
            savedMatrix.set(getImageMatrix());
            baseMatrix.set(getImageMatrix());
        }
    }

    /**
     * Mean of the recorded move deltas, at most the five that touchPoints holds. An empty list
     * leaves both deltas 0.
     */
    public final void averageTouchPoints()
    {
        deltaX = 0;
        deltaY = 0;
        if (touchPoints.isEmpty()) return;
        for (Object o : touchPoints)
        {
            PointF p = (PointF) o;
            deltaX += p.x;
            deltaY += p.y;
        }
        int size = touchPoints.size();
        deltaX /= size;
        deltaY /= size;

    }

    public final void applyBitmap(Bitmap b, Resources res)
    {
        original = b;
        BitmapDrawable bmd = new BitmapDrawable(res, original);
        // No filtering, so zoomed pixels stay as sharp blocks.
        bmd.setFilterBitmap(false);
        super.setImageDrawable(bmd);
        zoomFactor = 1;
        savedMatrix.set(getImageMatrix());
        baseMatrix.set(getImageMatrix());
        // A null bitmap keeps the previous imageWidth and imageHeight.
        if (original != null)
        {
            imageWidth = original.getWidth();
            imageHeight = original.getHeight();
        }
    }

    public final synchronized void setBitmapAndCenter(Bitmap b, Resources res)
    {
        applyBitmap(b, res);
        centerImage();
    }

    public final synchronized void replaceBitmapKeepZoom(Bitmap b, Resources res)
    {
        // The old size must be read before applyBitmap replaces original. With no previous bitmap,
        // the scale is left as it was.
        Size lastSize = null;
        if (original!=null)
        {
            lastSize = new Size(original.getWidth(), original.getHeight());
        }
        Matrix lastMatrix = new Matrix(savedMatrix);
        applyBitmap(b, res);
        if (lastSize!=null)
        {
            rescaleToSize(lastSize);
        }
    }

    public final synchronized void replaceBitmapSafely(Bitmap b, Resources res)
    {
        replaceBitmapKeepZoom(b, res);
    }

    /**
     * x is scaled by zoomFactor * currentScale and y by currentScale alone, so zoomFactor
     * stretches the image horizontally only. savedMatrix is replaced with a new object each time,
     * so an old reference to it stops following changes.
     */
    public final void applyMatrix()
    {
        savedMatrix = new Matrix();
        float combinedZoom = zoomFactor * currentScale;
        savedMatrix.postScale(combinedZoom, currentScale);
        savedMatrix.postTranslate(translationX, translationY);
        setImageMatrix(savedMatrix);
        syncDelegateMatrices();
    }

    public final void syncDelegateMatrices()
    {
        for (MatrixState m : delegates)
        {
            Matrix imageMatrix = getImageMatrix();
            EditorFragment owner = m.owner;
            owner.objectLayerView.setMatrix(imageMatrix);
            owner.pixelGridView.setMatrix(imageMatrix);
            owner.bitmapSelectionView.setMatrix(imageMatrix);
            if (owner.pictureView.getBitmap() != null)
            {
                Matrix mm2 = new Matrix(imageMatrix);
                EditorModel model = owner.model;
                Bitmap bitmap = owner.pictureView.getBitmap();
                // bitmap size that one unit of the second object layer maps to
                float resolution;
                if (bitmap == null)
                {
                    resolution = 0;
                }
                else
                {
                    int width = bitmap.getWidth();
                    int height = bitmap.getHeight();
                    // The ordinal picks which bitmap length one unit of objectLayerView2
                    // represents. For example, a 1000x600 bitmap gives 1000, 300, 500, about
                    // 1166.2 for the diagonal, 1000, 600, and 600 by default.
                    switch (model.resolutionMode.ordinal())
                    {
                        case 1:
                            resolution = width;
                            break;
                        case 2:
                            resolution = height / 2f;
                            break;
                        case 3:
                            resolution = width / 2f;
                            break;
                        case 4:
                            resolution = (float) Math.sqrt(height * height + width * width);
                            break;
                        case 5:
                            resolution = Math.max(width, height);
                            break;
                        case 6:
                            resolution = Math.min(width, height);
                            break;
                        default:
                            resolution = height;
                            break;
                    }
                }
                if (resolution > 0)
                {
                    // After these pre-operations, point (0,0) of objectLayerView2 maps to the
                    // bitmap centre and (1,0) maps one resolution to its right.
                    mm2.preTranslate((float) owner.pictureView.getBitmap().getWidth()*0.5f, (float) owner.pictureView.getBitmap().getHeight()*0.5f);
                    mm2.preScale(resolution, resolution);
                    owner.objectLayerView2.setMatrix(mm2);
                }
            }
            float[] values = m.matrix;
            imageMatrix.getValues(values);
            // values[0] and values[4] are the x and y scale of the matrix. maxValue keeps the
            // smaller of the two.
            float maxValue = Math.min(values[0], values[4]);
            if (maxValue != m.maxValue)
            {
                m.maxValue = maxValue;
            }
        }
    }

    /**
     * Limits panning against the fitted image rectangle. When zoomed past the fit scale, the
     * image's left or top edge may not move inside the fitted rectangle's edge, and its right or
     * bottom edge may not move inside the matching far edge. At or below the fit scale, the image
     * is simply centred.
     */
    public final void clampTranslation()
    {
        int w = getWidth();
        int h = getHeight();
        float xRatio = w / (imageWidth * zoomFactor);
        float yRatio = h / (float) imageHeight;
        float scale = Math.min(xRatio, yRatio);
        // For example, a 1080x1920 view and a 1000x1000 image give fit scale 1.08. The fitted
        // rectangle then spans x 0..1080 and y 420..1500.
        float minTranslationX = (float) w / 2 - imageWidth * zoomFactor * scale / 2;
        float minTranslationY = (float) h / 2 - imageHeight * scale / 2;
        float maxTranslationX = minTranslationX + imageWidth * zoomFactor * scale;
        float maxTranslationY = minTranslationY + imageHeight * scale;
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

    /**
     * With paddingPx at 0, minScale is the fit scale, so the image can never be smaller than the
     * view. maxScale is at least 100 even if the fit scale is lower.
     */
    public void updateScaleLimits()
    {
        int w = getWidth();
        int h = getHeight();

        // A zero size would divide by zero, so the previous limits stay in force.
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

        minScale = scale2;
        maxScale = Math.max(scale2, 100);
    }

    /**
     * Moves currentScale by currentZoomSpeed but makes it stick at each value in scaleSteps.
     * stepScale is NaN on the first pinch move of a gesture, which only resets it to 0 with no
     * snapping. After that, 0 means "not held" and any other value is the product of pinch ratios
     * since a step was crossed.
     */
    public final void applyScaleSteps()
    {
        float oldScale = currentScale;
        float targetScale = oldScale * currentZoomSpeed;
        boolean snapped = false;
        if (!Float.isNaN(stepScale))
        {
            final ArrayList copy;
            synchronized (this)
            {
                // The list is copied while holding this view's monitor, the same lock the
                // synchronized bitmap setters take, so the loop never walks the shared list.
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
                            // When zooming out, the scale stays on the step until the pinch has
                            // shrunk to below 1.5/2.25, about two thirds, of where it crossed. For
                            // example, ratios of 0.9 per move give 0.9, 0.81, 0.729, then 0.656,
                            // which releases.
                            stepScale *= currentZoomSpeed;
                            if (stepScale >= 1.5f / 2.25f)
                            {
                                currentScale = scaleStep;
                            }
                            else
                            {
                                currentScale = targetScale;
                                stepScale = 0;
                            }
                            Logger2.debug(TAG, ">>>>>>>>>>> Scale step at " + scaleStep + " currentScale = " + currentScale + " stepScale=" + stepScale + " currentZoomSpeed=" + currentZoomSpeed);
                            snapped = true;
                        }
                        else if (targetScale > scaleStep && currentScale <= scaleStep)
                        {
                            if (stepScale == 0)
                            {
                                stepScale = 1;
                            }
                            // When zooming in, the scale is held until the product passes 1.5. For
                            // example, step 2.0 and ratio 1.2 per move give 1.2 and 1.44, both
                            // held, then 1.728, which releases to the target and clears stepScale.
                            stepScale *= currentZoomSpeed;
                            if (stepScale > 1.5f)
                            {
                                currentScale = targetScale;
                                stepScale = 0;
                            }
                            else
                            {
                                currentScale = scaleStep;
                            }
                            Logger2.debug(TAG, "<<<<<<<<<<<<< Scale step at " + scaleStep + " currentScale = " + currentScale + " stepScale=" + stepScale + " currentZoomSpeed=" + currentZoomSpeed);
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
        if (!snapped)
        {
            currentScale = targetScale;
        }
        // Steps are applied first and the limits last, so a step outside [minScale, maxScale] can
        // never hold the scale there.
        currentScale = Math.max(minScale, Math.min(maxScale, currentScale));
    }

    /**
     * Like centerImage, but fits the image into the band between the top and bottom insets and
     * uses the full width.
     */
    public final void centerImageInArea(float top, float bottom)
    {
        int w = getWidth();
        int h = getHeight();
        if (w == 0 || h == 0 || imageWidth == 0 || imageHeight == 0)
        {
            centerRequested = true;
        }
        else
        {
            centerRequested = false;
            float wavail = w - 0 - 0;
            float havail = h - top - bottom;
            float xRatio = wavail / (imageWidth * zoomFactor);
            float yRatio = havail / (float) imageHeight;
            currentScale = Math.min(xRatio, yRatio);
            translationX = (wavail) / 2 + 0 - imageWidth * zoomFactor * currentScale / 2;
            translationY = (havail) / 2 + top - imageHeight * currentScale / 2;
            applyMatrix();
            savedMatrix.set(getImageMatrix());
            baseMatrix.set(getImageMatrix());
        }
    }

    /**
     * Fits the whole image and centres it. Until the view and image both have a size, this only
     * sets centerRequested.
     */
    public final void centerImage()
    {
        int w = getWidth();
        int h = getHeight();
        if (w == 0 || h == 0 || imageWidth == 0 || imageHeight == 0)
        {
            centerRequested = true;
        }
        else
        {
            centerRequested = false;
            float xRatio = w / (imageWidth * zoomFactor);
            float yRatio = h / (float) imageHeight;
            currentScale = Math.min(xRatio, yRatio);
            translationX = (float) w / 2 - imageWidth * zoomFactor * currentScale / 2;
            translationY = (float) h / 2 - imageHeight * currentScale / 2;
            applyMatrix();
            savedMatrix.set(getImageMatrix());
            baseMatrix.set(getImageMatrix());
        }
    }
}
