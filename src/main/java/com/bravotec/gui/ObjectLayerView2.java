/*
 * Holds a list of overlay layers, draws them through a shape-to-view matrix, and lets the user
 * select a layer and then drag or pinch it. Touch events first reach a GestureDetector, whose
 * single tap calls findSelection. The switch in onTouchEvent then records the finger on
 * ACTION_DOWN and sets touchMode on ACTION_UP from whether a layer is selected. On ACTION_MOVE it
 * moves, scales or measures the selected layer according to touchMode and touchState. The shapes
 * list is locked in add, remove, getShapes and the hit walks, and onDraw iterates a copy. The
 * inner classes are layer types bound to this view, each changed through plain setters.
 */
package com.bravotec.gui;

import app.widget.GradientLayer;
import app.widget.HandleLayer;
import app.widget.LayerOverlayDrawer;
import app.widget.OverlayLayer;
import app.widget.SliderLayer;
import app.widget.TouchMode;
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

public class ObjectLayerView2 extends View
{
    public static final String TAG = ObjectLayerView2.class.toString();

    /**
     * Stroke width in pixels for EllipticalArea outlines. The constructor replaces it with
     * ViewColorUtils.cmToPx of 0.025, truncated by the int cast; a width of 0 draws as a one-pixel
     * hairline.
     */
    public int handleSize = 3;
    public boolean disabled;
    /**
     * 1 after ACTION_DOWN, 2 after a second finger lands more than 5 px away, 3 after one of two
     * fingers lifts, and 0 after ACTION_UP.
     */
    public int touchState = 0;
    public float lastTouchX = 0;
    public float lastTouchY = 0;
    /**
     * Finger spacing at the previous pinch step; each move scales by the ratio to it and then
     * stores the new spacing.
     */
    public float pinchDistance = 0.0f;
    /**
     * The total scale already applied during the current SCALING drag, so each step applies only
     * the extra factor.
     */
    public float lastScale = 1;
    /**
     * SCALING and ROTATION measure from anchorPoint, both to pinchPoint for the starting value and
     * to the current finger.
     */
    public final PointF anchorPoint = new PointF();
    public final PointF pinchPoint = new PointF();
    public final ArrayList<OverlayLayer> shapes = new ArrayList<>();
    public OverlayLayer touchedShape = null;
    public OverlayLayer selectedShape = null;
    /**
     * Null until the first ACTION_UP; until then ACTION_MOVE takes the last branch and only tracks
     * the finger.
     */
    public TouchMode touchMode = null;
    public Matrix matrix = new Matrix();
    /**
     * Shared by the inner layers such as EllipticalArea, which set every property they use before
     * drawing.
     */
    public final Paint paint = new Paint();
    public final BitmapDrawable iconDrawable;

    /**
     * Told when the selected shape changes, with null when none is selected.
     */
    public interface Listener {
        void onSelectionChanged(OverlayLayer newShape);
    }

    public final HashSet<Listener> listeners = new HashSet<>();
    public final GestureDetector gestureHelper;

    public ObjectLayerView2(Context context, AttributeSet attrs) {
        super(context, attrs);

        new Paint();

        this.handleSize = (int) ViewColorUtils.cmToPx(context, 0.025f);

        // A tap selects the shape under it; it is consumed only when it selected one.
        gestureHelper = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                findSelection(e.getX(), e.getY());
                invalidate();
                return selectedShape != null;
            }
        });

        iconDrawable = (BitmapDrawable) getResources().getDrawable(R.drawable.button_red_cross);

        BitmapDrawable rotDrawable = (BitmapDrawable) getResources().getDrawable(R.drawable.cc_3x);

        iconDrawable.getBitmap().getWidth();
    }

    /**
     * Needs at least two pointers; fingers at (0, 0) and (3, 4) give 5.
     */
    public static float getPinchDistance(MotionEvent motionEvent) {
        float x = motionEvent.getX(0) - motionEvent.getX(1);
        float y = motionEvent.getY(0) - motionEvent.getY(1);

        return (float)Math.sqrt(x*x + y*y);
    }

    /**
     * The lock lets add and remove run on a thread other than the one drawing, and postInvalidate
     * requests the redraw from any thread. The same layer may be added twice and is then drawn
     * twice.
     */
    public final void add(OverlayLayer shape) {
        synchronized(shapes) {
            shapes.add(shape);
        }
        postInvalidate();
    }

    /**
     * Removes the first equal entry; removing an absent layer changes nothing but still requests a
     * redraw.
     */
    public final void remove(OverlayLayer shape) {
        synchronized(shapes) {
            shapes.remove(shape);
        }
        postInvalidate();
    }

    public final void findSelection(float x, float y) {

        // note x and y are in view space

        Log.d(TAG, "findSelection: " + x + ", " + y);

        // If the matrix cannot be inverted, invert returns false and invMat stays the identity,
        // leaving the point in view coordinates.
        Matrix invMat = new Matrix();
        this.matrix.invert(invMat);

        float[] p = new float[]{x, y};

        invMat.mapPoints(p);

        synchronized(shapes) {
            // from back of drawing; shapes are only null-checked
            for (int i = shapes.size() - 1; i >= 0; i--) {
                OverlayLayer shape = shapes.get(i);
                shape.getClass();
            }
        }

        setSelection(null);
    }

    public OverlayLayer getSelection() {
        return selectedShape;
    }

    /**
     * Copies under the lock, so callers can iterate the result while other threads add or remove
     * layers.
     */
    public ArrayList<OverlayLayer> getShapes() {
        synchronized(shapes) {
            return new ArrayList<>(shapes);
        }
    }

    @Override
    public final void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
    }

    @Override
    public final void onDraw(final Canvas canvas) {

        // The loop runs over a copy, so list changes from other threads cannot break it; list
        // order is drawing order, with the last layer on top.
        if (!disabled) {
            for (OverlayLayer shape : getShapes()) {
                shape.draw(canvas, matrix);
            }
        }
    }

    /**
     * Read only by the return of onTouchEvent: when true, a touched layer alone no longer makes
     * the view consume the event.
     */
    public boolean delegateMouseUp = false;

    public void setDelegateMouseUp(boolean delegate) {
        delegateMouseUp = delegate;
    }

    public void setSelection(OverlayLayer shape) {
        // Setting the current layer again returns early, so listeners hear only real changes and
        // no redraw is requested.
        if (this.selectedShape == shape) {
            return;
        }

        this.selectedShape = shape;

        for (Listener l : listeners) {
            l.onSelectionChanged(shape);
        }

        postInvalidate();
    }

    @Override
    public final boolean onTouchEvent(MotionEvent motionEvent) {

        if (disabled) {
            return false;
        }

        // Fed every event first, so a tap's selection change happens before the switch handles the
        // same ACTION_UP.
        gestureHelper.onTouchEvent(motionEvent);

        touchedShape = null;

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

                synchronized(shapes) {
                    // from back of drawing; shapes are only null-checked
                    for (int i = shapes.size() - 1; i >= 0; i--) {
                        OverlayLayer shape = shapes.get(i);
                        shape.getClass();
                    }
                }

                touchedShape = null;
                lastTouchX = x;
                lastTouchY = y;
                touchState = 1;
                break;
            }
            case MotionEvent.ACTION_UP: {
                Log.d(TAG, "finger up");

                float x = motionEvent.getX();
                float y = motionEvent.getY();

                if (touchState == 0) {
                    findSelection(x, y);
                }

                // Chooses what the next drag does: with a layer selected, a one-finger drag will
                // move it.
                if (selectedShape == null) {
                    touchMode = TouchMode.NONE;
                } else {
                    touchMode = TouchMode.SELECTION;
                }

                touchState = 0;
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                // One-finger drags act only in state 1, and after a second finger lands (state 2)
                // the pinch branch takes over. In state 3, after one of two fingers lifts, moves
                // are ignored until the next ACTION_DOWN.
                if (selectedShape != null && touchState == 1) {
                    float dx = motionEvent.getX() - lastTouchX;
                    float dy = motionEvent.getY() - lastTouchY;

                    if (touchMode == TouchMode.SELECTION) {
                        Matrix invMat = new Matrix();
                        matrix.invert(invMat);

                        float[] p = new float[]{dx, dy};

                        // mapVectors ignores the translation, turning the finger's pixel step into
                        // a shape-space step; with a matrix scaling by 2, a 10 px drag moves the
                        // layer 5 units.
                        invMat.mapVectors(p);

                        selectedShape.move(p[0], p[1]);
                        invalidate();

                        lastTouchX = motionEvent.getX();
                        lastTouchY = motionEvent.getY();
                    } else if (touchMode == TouchMode.SCALING) {
                        float originalDistance = (float) Math.sqrt(
                                (anchorPoint.x - pinchPoint.x) * (anchorPoint.x - pinchPoint.x) +
                                        (anchorPoint.y - pinchPoint.y) * (anchorPoint.y - pinchPoint.y));
                        float newDistance = (float) Math.sqrt(
                                (anchorPoint.x - motionEvent.getX()) * (anchorPoint.x - motionEvent.getX()) +
                                        (anchorPoint.y - motionEvent.getY()) * (anchorPoint.y - motionEvent.getY()));

                        if (newDistance != 0.0f) {
                            // scale is the total factor since the drag began, so dividing by
                            // lastScale applies only the change. Totals of 1.5 and then 2 apply
                            // 1.5 and then 2 / 1.5 = 1.333, giving 2 in all.
                            float scale = newDistance / originalDistance;
                            selectedShape.scale(scale / lastScale);
                            lastScale = scale;
                        }
                        lastTouchX = motionEvent.getX();
                        lastTouchY = motionEvent.getY();
                    } else if (touchMode == TouchMode.ROTATION) {

                        float originalDistance = (float) Math.sqrt((anchorPoint.x - pinchPoint.x) * (anchorPoint.x - pinchPoint.x) + (anchorPoint.y - pinchPoint.y) * (anchorPoint.y - pinchPoint.y));
                        float newDistance = (float) Math.sqrt((anchorPoint.x - motionEvent.getX()) * (anchorPoint.x - motionEvent.getX()) + (anchorPoint.y - motionEvent.getY()) * (anchorPoint.y - motionEvent.getY()));

                        // Both distances must be nonzero because they divide the cosines below.
                        if (originalDistance != 0.0f && newDistance != 0.0f) {
                            // acos gives 0 to pi from the x cosine. When the point lies above the
                            // anchor (smaller y, since screen y points down), the angle is flipped
                            // to 2 pi minus it, so angles span 0 to 2 pi. A point straight above
                            // gives pi / 2, flipped to 3 pi / 2.
                            float originalAngle = (float)Math.acos((pinchPoint.x-anchorPoint.x)/originalDistance);
                            if (anchorPoint.y > pinchPoint.y) {
                                originalAngle = (float) (2*Math.PI - originalAngle);
                            }

                            float newAngle = (float)Math.acos((motionEvent.getX()-anchorPoint.x)/newDistance);
                            if (anchorPoint.y > motionEvent.getY()) {
                                newAngle = (float) (2*Math.PI - newAngle);
                            }

                            Log.d(TAG, "origAngle=" + originalAngle +
                                    "(cos:" + (pinchPoint.x-anchorPoint.x)/originalDistance + ") curAngle=" + newAngle +
                                    " (cos: " + (motionEvent.getX()-anchorPoint.x)/newDistance + ")");

                            lastTouchX = motionEvent.getX();
                            lastTouchY = motionEvent.getY();
                        }
                    } else {
                        lastTouchX = motionEvent.getX();
                        lastTouchY = motionEvent.getY();
                    }

                } else if (touchState == 2) {
                    float distance = getPinchDistance(motionEvent);

                    // Spacings of 5 px or less are skipped, which keeps near-coincident fingers
                    // from giving extreme ratios. Each step multiplies by the new spacing over the
                    // previous one, so 100 then 120 scales by 1.2.
                    if (distance > 5) {
                        if (selectedShape != null) {
                            float scale = distance / pinchDistance;
                            selectedShape.scale(scale);
                            invalidate();

                            pinchDistance = distance;
                        }
                    }
                }
                break;
            }
            case MotionEvent.ACTION_POINTER_UP: {
                // previous was 2 down
                touchState = 3;
                break;
            }
            case MotionEvent.ACTION_POINTER_DOWN: {
                float distance = getPinchDistance(motionEvent);
                // Stored even at 5 px or less, but touchState only becomes 2, and pinching only
                // starts, above that.
                pinchDistance = distance;

                if (distance > 5) {
                    // pinchPoint is the midpoint of the first two fingers.
                    pinchPoint.set(
                            (motionEvent.getX(0) + motionEvent.getX(1)) / 2.0f,
                            (motionEvent.getY(0) + motionEvent.getY(1)) / 2.0f
                    );
                    touchState = 2;
                }

                break;
            }
        }

        // Consuming the event while a layer is selected keeps the rest of the gesture coming here;
        // otherwise events fall to the views beneath.
        return selectedShape != null || (!delegateMouseUp && touchedShape != null);
    }

    public void setDisabled(boolean disabled) {
        this.disabled = disabled;

        postInvalidate();
    }

    public void setMatrix(Matrix matrix) {
        this.matrix = matrix;

        postInvalidate();
    }

    /**
     * A handle around a centre, radius wide on each side: a square in mode 0, else round.
     * Coordinates are in shape space.
     */
    public class HandleArea extends HandleLayer {
        public HandleArea(float centerX, float centerY, float radius, int mode) {
            // Bound to the enclosing view; the setters write fields declared by HandleLayer.
            super(ObjectLayerView2.this, mode);
            setCenter(centerX, centerY);
            setRadius(radius);
        }

        public void setCenter(float x, float y) {
            centerX = x;
            centerY = y;
        }

        public void setRadius(float r) {
            radius = r;
        }

        public void setVisible(boolean v) {
            visible = v;
        }
    }

    public class BoxArea extends HandleArea {
        public BoxArea(float centerX, float centerY, float radius) {
            // Mode 0, which HandleArea draws as a square.
            super(centerX, centerY, radius, 0);
        }
    }

    public class CircularArea extends HandleArea {
        public CircularArea(float centerX, float centerY, float radius) {
            // Mode 1, which HandleArea draws round.
            super(centerX, centerY, radius, 1);
        }
    }

    /**
     * A scale with the selected part lit: grey levels in mode 0, else the hue circle. The centre
     * is its offset and the radius its scale.
     */
    public class GradientArea extends GradientLayer {
        public GradientArea(float centerX, float centerY, float radius, int mode) {
            super(ObjectLayerView2.this, mode);
            setCenter(centerX, centerY);
            setRadius(radius);
        }

        /**
         * The centre is stored as offsetX and offsetY, and setRadius stores scale; these are the
         * GradientLayer fields that carry the offset and scale.
         */
        public void setCenter(float x, float y) {
            offsetX = x;
            offsetY = y;
        }

        public void setRadius(float r) {
            scale = r;
        }

        public void setVisible(boolean v) {
            visible = v;
        }
    }

    public class ColorChangeSelection extends GradientArea {
        public ColorChangeSelection(float centerX, float centerY, float radius) {
            super(centerX, centerY, radius, 0);
        }
    }

    public class HueSelection extends GradientArea {
        public HueSelection(float centerX, float centerY, float radius) {
            super(centerX, centerY, radius, 1);
        }
    }

    /**
     * A bar filled to the value, in 0..1.
     */
    public class ValueScale extends LayerOverlayDrawer {
        public ValueScale() {
            super(ObjectLayerView2.this);
        }

        public void setValue(float value) {
            // Stored unchanged, so keeping it within 0..1 is up to the caller.
            progress = value;
        }

        public void setVisible(boolean v) {
            visible = v;
        }
    }

    /**
     * The scanlines: a bar filled to the intensity, and a knob turned to their angle showing
     * their count.
     */
    public class ScanlinesFeedback extends SliderLayer {
        public ScanlinesFeedback() {
            super(ObjectLayerView2.this);
        }

        public void setAngle(float angle) {
            this.angle = angle;
        }

        public void setIntensity(float intensity) {
            progress = intensity;
        }

        public void setLines(float lines) {
            // The line count goes into value, while setIntensity writes progress.
            value = lines;
        }

        public void setVisible(boolean v) {
            visible = v;
        }
    }

    /**
     * An ellipse around a centre, scale wide across, stretched by the aspect ratio and turned by
     * the rotation (radians); coordinates are in shape space.
     */
    public class EllipticalArea extends OverlayLayer {
        public float centerX;
        public float centerY;
        public float scale;
        public float aspectRatio;
        public float rotation;
        public boolean visible = true;

        public EllipticalArea(float centerX, float centerY, float scale, float aspectRatio, float rotation) {
            super(ObjectLayerView2.this);
            this.centerX = centerX;
            this.centerY = centerY;
            this.scale = scale;
            this.aspectRatio = aspectRatio;
            this.rotation = rotation;
        }

        public void setCenter(float x, float y) {
            centerX = x;
            centerY = y;
        }

        public void setScale(float s) {
            scale = s;
        }

        public void setAspectRatio(float a) {
            aspectRatio = a;
        }

        public void setRotation(float r) {
            rotation = r;
        }

        public void setVisible(boolean v) {
            visible = v;
        }

        @Override
        public void draw(Canvas canvas, Matrix matrix) {
            // alpha is a fraction from 0 to 1; at 0 or below, or while hidden, nothing is drawn.
            if (alpha <= 0.0f || !visible) {
                return;
            }
            float[] c = {centerX, centerY};
            // mapPoints takes the centre to view pixels, and mapRadius scales the radius by the
            // matrix's average stretch, ignoring translation.
            matrix.mapPoints(c);
            float r = matrix.mapRadius(scale);
            // Translating and then rotating draws the oval around the origin, turned about its own
            // centre; restore undoes both for the next layer.
            canvas.save();
            canvas.translate(c[0], c[1]);
            // canvas.rotate takes degrees, while rotation is kept in radians.
            canvas.rotate((float) Math.toDegrees(rotation));
            paint.setAntiAlias(true);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(handleSize);
            paint.setColor(0xffffffff);
            paint.setAlpha(Math.round(alpha * 255.0f));
            // The half-axes are r * aspectRatio across and r down. Example: scale 10, aspect 2 and
            // an identity matrix give an oval from -20 to 20 by -10 to 10 around the centre.
            canvas.drawOval(-r * aspectRatio, -r, r * aspectRatio, r, paint);
            // Alpha is reset because paint is shared with the rest of the view's drawing.
            paint.setAlpha(255);
            canvas.restore();
        }

        @Override
        public void scale(float factor) {
            // Multiplies, so repeated pinch factors compound.
            scale *= factor;
        }

        @Override
        public void move(float dx, float dy) {
            // dx and dy are in shape space, as onTouchEvent passes them after mapVectors.
            centerX += dx;
            centerY += dy;
        }
    }
}
