/*
 * Implements a horizontally scrolling selector view. A Model maps a one-dimensional pixel position
 * to values, and a Painter draws the strip around the current position. Touch handling moves that
 * position by dragging, by inertial flinging, by eased animations and by on-canvas round buttons.
 * The view stores the position as currentTranslationX, the negated model position; each path that
 * writes it then derives the selection from the model. Listeners get onValueChanged while the
 * value moves and onValueSet when a drag or fling ends or a selection is forced, sometimes from
 * background threads. Nested classes supply models for object sets, bitmap sets and numeric
 * scales, matching painters, and per-object bitmap painters with a background render cache.
 */
package com.bravotec.gui;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.view.GestureDetectorCompat;

import com.bravotec.paplib.R;
import com.bravotec.paplib.ui.util.ValueForSelector;
import com.bravotec.util.Crash;
import com.bravotec.util.Easing;
import com.bravotec.util.Equality;
import com.bravotec.util.FixedSizeCache;
import com.bravotec.util.Log;
import com.bravotec.util.MathUtils;
import com.bravotec.util.SizeCappedList;
import com.bravotec.util.TypedPredicate;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * The view registers itself as its own OnTouchListener in init, so all touch handling runs in
 * onTouch; the fling and moveTo threads it starts read and write the same fields as the UI thread.
 */
public class FluidSelector extends View implements View.OnTouchListener {
    /**
     * If no horizontal move happened within this many milliseconds before the finger lifts, the
     * release ends the drag without any fling.
     */
    private static final int MAX_DELAY_FOR_INERTIA_IN_MS = 200;
    /**
     * Number of recent per-event horizontal deltas kept to estimate the fling speed.
     */
    private static final int SPEED_HISTORY_SIZE = 5;
    public static DecimalFormat format = new DecimalFormat("#.##");
    /**
     * Static, so it is shared by every FluidSelector instance; each notifySelectionChanged sets it
     * to the current time.
     */
    public static long timeOfLastValueChange = 0;
    private static final String TAG = FluidSelector.class.toString();

    protected GestureDetectorCompat gestureDetector;
    protected float lastTouchX, lastTouchY;
    protected Model model;
    protected Thread moveToThread;
    protected Painter painter;
    /**
     * Value under the centre of the view, as produced by the model or passed to a setter; null
     * until the first change.
     */
    protected Object selection;
    /**
     * Time of the last horizontal drag move, compared against MAX_DELAY_FOR_INERTIA_IN_MS when the
     * finger lifts.
     */
    protected long dateOfLastMove = 0;
    protected SizeCappedList<Float> speedHistory = new SizeCappedList<Float>(SPEED_HISTORY_SIZE);
    /**
     * Negated model position: model position 150 is stored as -150, so painters can draw an item
     * at model x on screen at centerX + x + currentTranslationX.
     */
    protected float currentTranslationX = 0;
    /**
     * Horizontal delta in pixels per touch event while dragging, then in pixels per 16 ms frame
     * while flinging.
     */
    protected float currentSpeedX = 0;
    /**
     * Locked on the first move of each gesture and reset to NONE on every ACTION_DOWN.
     */
    protected Direction dragDirection = Direction.NONE;
    protected ArrayList<VirtualButton> virtualButtons = new ArrayList<VirtualButton>();
    /**
     * True from an ACTION_DOWN outside any button until the next release; a running fling thread
     * stops as soon as it sees it true again.
     */
    protected boolean dragging = false;
    /**
     * When non-null, taps never select the value under the finger; they can only animate back to
     * this value.
     */
    protected Object resetOnTapValue = null;
    protected boolean moveToTap = true;
    /**
     * True while a tap-requested moveTo runs, so ease() does not start a competing animation;
     * cleared by that move's end callback or by the next ACTION_DOWN.
     */
    protected boolean requestedMove = false;
    /**
     * A HashSet, so adding the same listener instance twice registers it once, and notification
     * order is not defined.
     */
    protected Set<Listener> listeners = new HashSet<Listener>();

    public FluidSelector(Context context) {
        super(context);
        init();
    }

    public FluidSelector(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FluidSelector(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Called by every constructor. The gesture detector sees the same events that onTouch uses for
     * dragging and turns them into taps and long presses.
     */
    protected void init() {
        setOnTouchListener(this);
        gestureDetector = new GestureDetectorCompat(getContext(), new GestureDetector.SimpleOnGestureListener() {
            // Turns the touch x into a model position: relative to the view centre, minus the
            // translation. A listener is told only when the model has a value there.
            @Override
            public void onLongPress(MotionEvent event) {
                Object value = model.getValueAt(event.getX() - getWidth() / 2 - currentTranslationX);
                if(value != null) {
                    notifyLongPress(value, event);
                }
            }

            // Returns false in every branch. Every tap ends in one of three outcomes: an animation
            // to a value, an onTap report, or nothing.
            @Override
            public boolean onSingleTapUp(MotionEvent event) {
                // With a reset value set, taps outside the upper middle of the view are consumed
                // without effect, and taps inside it animate back to the reset value.
                if(resetOnTapValue != null) {
                    // Tapping the upper middle part resets the selector
                    if(event.getX() > getWidth() / 4 && event.getX() < getWidth() * 3f / 4f && event.getY() < getHeight() / 2) {
                        // requestedMove keeps ease() from starting a second animation until this
                        // one finishes.
                        requestedMove = true;
                        moveTo(resetOnTapValue, new Runnable() {
                            public void run() {
                                requestedMove = false;
                            }
                        });
                    }
                    return false;
                }
                // View x to model position: in a 400 px wide view at model position 150
                // (translation -150), a tap at x = 300 gives 300 - 200 + 150 = 250.
                Object value = model.getValueAt(event.getX() - getWidth() / 2 - currentTranslationX);
                if(value != null) {
                    // Tapping an unselected value animates to it. Tapping the current value, or
                    // any value when moveToTap is off, is reported through onTap instead.
                    if(moveToTap && !Equality.equal(value, selection)) {
                        Log.d(TAG, "############### TAP: MOVE TO SELECTION");
                        requestedMove = true;
                        moveTo(value, new Runnable() {
                            public void run() {
                                requestedMove = false;
                            }
                        });
                    } else {
                        notifyTap(value);
                    }
                }
                return false;
            }
        });
        // onLongPress above fires only while long presses are enabled on the detector.
        gestureDetector.setIsLongpressEnabled(true);
    }

    /**
     * Average of the speed history, leaving out the last recorded speed.
     */
    private float getAverageSpeedFromHistorySaveLast() {
        // Used only to decide whether a release is a fling. Example: deltas 20, 18, 15, 2 give (20
        // + 18 + 15) / 3 ≈ 17.7. With fewer than two samples the result is 0, which counts as too
        // slow.
        if(!speedHistory.isEmpty()) {
            float sum = 0;
            for(int i = 0; i < speedHistory.size() - 1; i++) {
                sum += speedHistory.get(i);
            }
            int count = speedHistory.size() - 1;
            if(count >= 1) {
                return sum / count;
            }
        }
        return 0;
    }

    private void setCurrentSpeedFromAverageOfHistory() {
        // Averages every sample, including the last one that the check above leaves out: deltas
        // 20, 18, 15, 2 give a starting fling speed of 13.75.
        currentSpeedX = 0;
        if(!speedHistory.isEmpty()) {
            for(Float speed : speedHistory) {
                currentSpeedX += speed;
            }
            currentSpeedX /= speedHistory.size();
        }
    }

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    /**
     * Puts a minus and a plus round button in the top corners and turns off move-on-tap, so taps
     * reach listeners as onTap. The buttons act only when the model is a ScaleModel and the
     * selection is a Number.
     */
    public void addPlusMinusFloatButtons(final float step) {
        setMoveToTap(false);
        addVirtualButton(new RoundButton(R.drawable.ic_minus, 0.5f) {
            @Override
            public PointF getCenter(float width, float height) {
                // Top-left corner, one margin in from each edge; the plus button below mirrors it
                // at the top right.
                return new PointF(margin + size / 2, margin + size / 2);
            }

            @Override
            public void onPress() {
                if(FluidSelector.this.selection instanceof Number && FluidSelector.this.model instanceof ScaleModel) {
                    float value = ((Number) FluidSelector.this.selection).floatValue();
                    // Steps down and rounds to the nearest multiple of step: with step 0.5 and
                    // value 1.3, (1.3 - 0.5) / 0.5 = 1.6 rounds to 2, giving 1.0.
                    float newValue = Math.round((value - step) / step) * step;
                    ScaleModel scaleModel = (ScaleModel) FluidSelector.this.model;
                    Log.d(TAG, "@@@@@ minus button : " + newValue + " " + scaleModel.getValueAt(scaleModel.getPracticalRangeStart()) + " " + scaleModel.getValueAt(scaleModel.getPracticalRangeEnd()));
                    // The new value is applied only if it lies between the values at the two
                    // practical range ends; otherwise the press does nothing.
                    if(((Number) scaleModel.getValueAt(scaleModel.getPracticalRangeStart())).floatValue() <= newValue
                            && newValue <= ((Number) scaleModel.getValueAt(scaleModel.getPracticalRangeEnd())).floatValue()) {
                        changeSelection(newValue);
                    }
                }
            }
        });
        addVirtualButton(new RoundButton(R.drawable.ic_plus, 0.5f) {
            @Override
            public PointF getCenter(float width, float height) {
                return new PointF(width - (margin + size / 2), margin + size / 2);
            }

            @Override
            public void onPress() {
                if(FluidSelector.this.selection instanceof Number && FluidSelector.this.model instanceof ScaleModel) {
                    float value = ((Number) FluidSelector.this.selection).floatValue();
                    // Steps up the same way: with step 0.5 and value 1.3, 1.8 / 0.5 = 3.6 rounds
                    // to 4, giving 2.0.
                    float newValue = Math.round((value + step) / step) * step;
                    ScaleModel scaleModel = (ScaleModel) FluidSelector.this.model;
                    Log.d(TAG, "@@@@@ plus button : " + newValue + " " + scaleModel.getValueAt(scaleModel.getPracticalRangeStart()) + " " + scaleModel.getValueAt(scaleModel.getPracticalRangeEnd()));
                    if(((Number) scaleModel.getValueAt(scaleModel.getPracticalRangeStart())).floatValue() <= newValue
                            && newValue <= ((Number) scaleModel.getValueAt(scaleModel.getPracticalRangeEnd())).floatValue()) {
                        changeSelection(newValue);
                    }
                }
            }
        });
    }

    /**
     * Buttons are hit-tested and drawn in insertion order, and the first one that contains a touch
     * receives it.
     */
    public void addVirtualButton(VirtualButton button) {
        virtualButtons.add(button);
    }

    /**
     * Jumps without animation and fires onValueChanged, not onValueSet. The position is neither
     * clamped to the practical range nor synced to the model ticks. An equal selection is ignored,
     * and a NaN position from the model leaves everything unchanged.
     */
    public void changeSelection(Object selection) {
        if(!Equality.equal(selection, this.selection)) {
            float position = model.getPositionOfValue(selection);
            if(!Float.isNaN(position)) {
                currentTranslationX = -position;
                this.selection = selection;
                notifySelectionChanged();
                postInvalidate();
            }
        }
    }

    /**
     * When the model has a strength value, vertical drags change the strength
     * instead of sliding the selector.
     */
    public boolean dissociateHorizontalDragFromVerticalDrag() {
        return model.hasStrengthValue();
    }

    /**
     * Asks the model for a resting value near the current position and animates there. A model
     * that returns null, such as a ScaleModel outside int mode, leaves the position where it
     * stopped. A tap-requested move in progress also suppresses the animation.
     */
    public void ease() {
        Log.d(TAG, "############### EASE");
        // easeTo receives the model position, not the translation.
        Object value = model.easeTo(-currentTranslationX);
        if(value != null && !requestedMove) {
            Log.d(TAG, "############### EASE TO: " + value);
            moveTo(value);
        }
    }

    /**
     * Coordinates are in view pixels; width and height let each button compute its centre for the
     * current view size.
     */
    public VirtualButton getButtonUnder(float width, float height, float x, float y) {
        for(VirtualButton button : virtualButtons) {
            if(button.contains(width, height, x, y)) {
                return button;
            }
        }
        return null;
    }

    /**
     * onTouch uses this button to skip dragging on moves and to hand it the release.
     */
    public VirtualButton getCapturingButton() {
        for(VirtualButton button : virtualButtons) {
            if(button.capturesEvents()) {
                return button;
            }
        }
        return null;
    }

    /**
     * Model position under the view centre, the negation of the stored translation.
     */
    public float getCurrentPosition() {
        return -currentTranslationX;
    }

    public Model getModel() {
        return model;
    }

    public Painter getPainter() {
        return painter;
    }

    public Object getSelection() {
        return selection;
    }

    /**
     * Re-reads the value at the current position and notifies only when it differs, so a drag
     * across an item fires once per item, not once per event.
     */
    protected void handleValueChange() {
        Object value = model.getValueAt(-currentTranslationX);
        if(!Equality.equal(value, selection)) {
            selection = value;
            notifySelectionChanged();
        }
    }

    /**
     * Same update without notification; moveTo uses it so listeners get a single change event when
     * the animation ends.
     */
    protected void handleValueChangeSilent() {
        Object value = model.getValueAt(-currentTranslationX);
        if(!Equality.equal(value, selection)) {
            selection = value;
        }
    }

    /**
     * Chooses one of three endings after a release. With no horizontal move in the last 200 ms,
     * only onValueSet is sent. A slow release sends onValueSet and then eases. Otherwise a
     * background thread keeps moving the position with a decaying speed every 16 ms and sends
     * onValueSet and eases when the speed dies out.
     */
    protected void inertialDrag() {
        if(System.currentTimeMillis() - dateOfLastMove > MAX_DELAY_FOR_INERTIA_IN_MS) {
            notifySelectionSet();
            return;
        }
        // The threshold 4 is in pixels per touch event and is tested against the history without
        // its final sample.
        if(Math.abs(getAverageSpeedFromHistorySaveLast()) <= 4) {
            notifySelectionSet();
            ease();
            return;
        }
        // The fling starts from the full-history average, which can be lower than the value tested
        // above.
        setCurrentSpeedFromAverageOfHistory();
        new Thread() {
            @Override
            public void run() {
                try {
                    // Damping starts at 1 and shrinks by 0.1 % per frame, so a long fling loses
                    // speed faster and faster.
                    float damping = 1;
                    // Runs about every 16 ms until the speed falls to 0.01 px per frame or less.
                    while(Math.abs(currentSpeedX) > 0.01f) {
                        try {
                            Thread.sleep(16);
                        } catch(InterruptedException e) {
                        }
                        // A new touch has started dragging, so the finger owns the position and
                        // the fling ends without any notification.
                        if(dragging) {
                            return;
                        }
                        // The model may pull the speed toward item centres (see
                        // ObjectSetModel.getForceAt); ScaleModel adds nothing.
                        currentSpeedX += model.getForceAt(currentTranslationX, currentSpeedX);
                        // Above 1 px per frame only damping applies. Below that, the factor also
                        // depends on the signed speed: 0.5 is multiplied by 0.85 and -0.5 by 0.55
                        // before damping, so small speeds die out within a few frames.
                        if(Math.abs(currentSpeedX) > 1) {
                            currentSpeedX *= damping;
                        } else {
                            currentSpeedX *= (currentSpeedX * 0.3f + 0.7f) * damping;
                        }
                        damping *= 0.999f;
                        float previousTranslationX = currentTranslationX;
                        // The model gets the position and the negated speed, because a positive
                        // speed moves content right, toward smaller positions. A ScaleModel with
                        // sticky values may snap the result.
                        currentTranslationX = -model.moveBy(-currentTranslationX, -currentSpeedX);
                        keepInBounds();
                        // At a range end the clamp leaves the translation unchanged; a slow speed
                        // there is set to zero so the loop ends instead of pushing against the
                        // bound.
                        if(currentTranslationX == previousTranslationX && Math.abs(currentSpeedX) < 1) {
                            currentSpeedX = 0;
                        }
                        handleValueChange();
                        postInvalidate();
                    }
                    // Reached only when the speed decays, not when a new drag interrupts the
                    // fling.
                    notifySelectionSet();
                    ease();
                } catch(OutOfMemoryError err) {
                }
            }
        }.start();
    }

    /**
     * Clamps the model position to [practical start, practical end], which in translation terms is
     * [-end, -start]. For an ObjectSetModel with three 100 px items, the translation stays between
     * -250 and -50.
     */
    public void keepInBounds() {
        float start = model.getPracticalRangeStart();
        float end = model.getPracticalRangeEnd();
        if(currentTranslationX > -start) {
            currentTranslationX = -start;
        } else if(currentTranslationX < -end) {
            currentTranslationX = -end;
        }
    }

    public void moveTo(Object value) {
        moveTo(value, null);
    }

    /**
     * Animates from the current position to the value's position over 300 ms with an ease-in-out
     * quartic curve, in 10 ms steps on a new thread. Assigning moveToThread again, by another
     * moveTo or by ACTION_DOWN, stops this run at its next step. A stopped run notifies no
     * listener and does not call onMoveEnd.
     */
    public void moveTo(Object value, final Runnable onMoveEnd) {
        final float targetPosition = model.getPositionOfValue(value);
        final float startPosition = getCurrentPosition();
        // Kept so that one onValueChanged is sent at the end, and only if the animation actually
        // changed the selection.
        final Object initialSelection = selection;
        moveToThread = new Thread() {
            @Override
            public void run() {
                long start = System.currentTimeMillis();
                float elapsed;
                do {
                    try {
                        Thread.sleep(10);
                    } catch(InterruptedException e) {
                        e.printStackTrace();
                    }
                    // Another move (or a touch) took over
                    if(moveToThread != this) {
                        return;
                    }
                    elapsed = System.currentTimeMillis() - start;
                    // The final step lands exactly on the target instead of relying on the easing
                    // curve's value at 300 ms.
                    float position = elapsed >= 300 ? targetPosition : Easing.easeInOutQuart(elapsed, startPosition, targetPosition, 300);
                    // setCurrentPosition clamps to the practical range and resyncs the model ticks
                    // on every step.
                    setCurrentPosition(position);
                    handleValueChangeSilent();
                    postInvalidate();
                } while(elapsed < 300);
                // This runs on the animation thread, so listeners receive this call off the UI
                // thread.
                if(!Equality.equal(initialSelection, selection)) {
                    notifySelectionChanged();
                }
                postInvalidate();
                if(onMoveEnd != null) {
                    onMoveEnd.run();
                }
            }
        };
        moveToThread.start();
    }

    /**
     * Each listener is called in its own try block; a throwing listener is logged through
     * Crash.logException and the remaining ones are still called.
     */
    public void notifyLongPress(Object value, MotionEvent event) {
        for(Listener listener : listeners) {
            try {
                listener.onLongPress(value, event);
            } catch(Throwable th) {
                Crash.logException(th);
            }
        }
    }

    /**
     * Listener exceptions are not caught here and reach the caller, which may be the touch
     * handler, a setter or an animation thread.
     */
    public void notifySelectionChanged() {
        timeOfLastValueChange = System.currentTimeMillis();
        for(Listener listener : listeners) {
            listener.onValueChanged(selection);
        }
    }

    public void notifySelectionSet() {
        for(Listener listener : listeners) {
            try {
                listener.onValueSet(selection);
            } catch(Throwable th) {
                Crash.logException(th);
            }
        }
    }

    public void notifyTap(Object value) {
        for(Listener listener : listeners) {
            try {
                listener.onTap(value);
            } catch(Throwable th) {
                Crash.logException(th);
            }
        }
    }

    /**
     * Clears every button's pressed state so none is drawn pressed when the view is shown again.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        for(VirtualButton button : virtualButtons) {
            button.setPressed(false);
        }
    }

    /**
     * Nothing is drawn, buttons included, until a painter is set; buttons are drawn after the
     * painter so they appear on top of the strip.
     */
    @Override
    public void onDraw(Canvas canvas) {
        if(painter != null) {
            painter.draw(canvas, currentTranslationX, selection, model);
            for(VirtualButton button : virtualButtons) {
                button.draw(canvas);
            }
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Every event reaches the gesture detector first, so taps and long presses are detected
        // alongside the drag handling below.
        gestureDetector.onTouchEvent(event);
        // Computed before this event's own button handling, so it reflects the state left by
        // earlier events.
        VirtualButton capturingButton = getCapturingButton();
        switch(event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN: {
                dragDirection = Direction.NONE;
                // Clearing moveToThread stops any running moveTo animation at its next step.
                moveToThread = null;
                requestedMove = false;
                // Stops ancestor views from intercepting the rest of the gesture; released again
                // on ACTION_UP.
                getParent().requestDisallowInterceptTouchEvent(true);
                VirtualButton buttonUnder = getButtonUnder(getWidth(), getHeight(), event.getX(), event.getY());
                if(buttonUnder != null) {
                    Log.d(TAG, "*************** ACTION_DOWN");
                    // A touch that starts on a button does not start a drag.
                    buttonUnder.touchDown(event.getX(), event.getY());
                    invalidate();
                } else {
                    lastTouchX = event.getX();
                    lastTouchY = event.getY();
                    // Each new drag starts with an empty speed history.
                    speedHistory.clear();
                    dragging = true;
                    // Resyncs the sticky ticks with the position the finger takes over.
                    if(model != null) {
                        model.syncTicks(-currentTranslationX);
                    }
                }
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                if(capturingButton == null) {
                    if(dragDirection == Direction.NONE) {
                        // Decided once per gesture by comparing the displacements from the down
                        // point; a tie counts as vertical.
                        dragDirection = Math.abs(event.getX() - lastTouchX) > Math.abs(event.getY() - lastTouchY) ? Direction.HORIZONTAL : Direction.VERTICAL;
                    }
                    // Without a strength value in the model, every move slides the selector
                    // whatever its direction.
                    if(!dissociateHorizontalDragFromVerticalDrag() || dragDirection == Direction.HORIZONTAL) {
                        dateOfLastMove = System.currentTimeMillis();
                        // Speed is the finger's x displacement since the previous event, in pixels
                        // per event rather than per unit of time; move handling assumes a model
                        // has been set.
                        currentSpeedX = event.getX() - lastTouchX;
                        speedHistory.add(currentSpeedX);
                        currentSpeedX += model.getForceAt(currentTranslationX, currentSpeedX);
                        // A finger moving right by 10 px gives speed 10 and moves the model
                        // position by -10, bringing smaller positions under the centre.
                        currentTranslationX = -model.moveBy(-currentTranslationX, -currentSpeedX);
                        keepInBounds();
                        invalidate();
                        // handleValueChange runs after clamping, so listeners only see values
                        // inside the practical range.
                        handleValueChange();
                    }
                    if(dissociateHorizontalDragFromVerticalDrag() && dragDirection == Direction.VERTICAL) {
                        // Vertical displacement as a fraction of the view height: dragging up 50
                        // px in a 200 px tall view gives -0.25, and the strength changes by +0.25.
                        float dy = (event.getY() - lastTouchY) / getHeight();
                        if(model.hasStrengthValue()) {
                            model.changeStrength(selection, -dy);
                            postInvalidate();
                        }
                    }
                    // Updated in both directions, so each move is measured from the previous
                    // event.
                    lastTouchX = event.getX();
                    lastTouchY = event.getY();
                }
                break;
            }
            case MotionEvent.ACTION_UP:
            // A secondary finger lifting also ends the drag and may start a fling.
            case MotionEvent.ACTION_POINTER_UP: {
                getParent().requestDisallowInterceptTouchEvent(false);
                if(capturingButton != null) {
                    Log.d(TAG, "*************** ACTION_UP ACTION_POINTER_UP");
                    capturingButton.touchUp(event.getX(), event.getY());
                    invalidate();
                } else {
                    dragging = false;
                    // Called on the UI thread; any fling it starts runs on its own thread.
                    inertialDrag();
                }
                break;
            }
        }
        // Always consumes the event so the view keeps receiving the rest of the gesture.
        return true;
    }

    /**
     * Sets the model position, clamped to the practical range when a model is set, and resyncs the
     * ticks. It neither updates the selection nor notifies listeners.
     */
    public void setCurrentPosition(float position) {
        currentTranslationX = -position;
        if(model != null) {
            if(-currentTranslationX < model.getPracticalRangeStart()) {
                currentTranslationX = -model.getPracticalRangeStart();
            } else if(-currentTranslationX > model.getPracticalRangeEnd()) {
                currentTranslationX = -model.getPracticalRangeEnd();
            }
            model.syncTicks(-currentTranslationX);
        }
    }

    public void setModel(Model model) {
        this.model = model;
        // Starts at the practical range start. The previous selection is kept until the next
        // update that reads the value from the position.
        currentTranslationX = -model.getPracticalRangeStart();
        postInvalidate();
    }

    public void setMoveToTap(boolean moveToTap) {
        this.moveToTap = moveToTap;
    }

    public void setPainter(Painter painter) {
        this.painter = painter;
    }

    public void setResetOnTap(Object resetOnTapValue) {
        this.resetOnTapValue = resetOnTapValue;
    }

    /**
     * Does nothing when the current selection already satisfies the predicate; otherwise moves to
     * the model's position for it and fires onValueSet.
     */
    public void setSelection(TypedPredicate<Object> predicate) {
        if(!predicate.eval(selection)) {
            setSelectionWithForcedNotification(predicate);
        }
    }

    /**
     * Fires onValueSet only when the value differs from the current selection;
     * setSelectionWithForcedNotification is the unconditional form.
     */
    public void setSelection(Object selection) {
        if(!Equality.equal(selection, this.selection)) {
            setSelectionWithForcedNotification(selection);
        }
    }

    /**
     * Same jump as changeSelection, with no listener call.
     */
    public void setSelectionSilent(Object selection) {
        if(!Equality.equal(selection, this.selection)) {
            float position = model.getPositionOfValue(selection);
            if(!Float.isNaN(position)) {
                currentTranslationX = -position;
                this.selection = selection;
                postInvalidate();
            }
        }
    }

    /**
     * Models that return 0 for predicates, such as ScaleModel and BitmapSetModel, land on position
     * 0.
     */
    public void setSelectionWithForcedNotification(TypedPredicate<Object> predicate) {
        float position = model.getPositionOfValue(predicate);
        if(Float.isNaN(position)) {
            return;
        }
        currentTranslationX = -position;
        // The selection becomes the value the model returns at that position, not the predicate
        // itself.
        selection = model.getValueAt(position);
        notifySelectionSet();
        postInvalidate();
    }

    /**
     * Jumps to the value and fires onValueSet even if it was already selected, unless the model
     * returns NaN for it.
     */
    public void setSelectionWithForcedNotification(Object selection) {
        float position = model.getPositionOfValue(selection);
        if(Float.isNaN(position)) {
            return;
        }
        currentTranslationX = -position;
        this.selection = selection;
        notifySelectionSet();
        postInvalidate();
    }

    /**
     * Axis chosen for the current gesture; NONE until its first move.
     */
    public enum Direction {
        NONE,
        HORIZONTAL,
        VERTICAL
    }

    /**
     * Maps a one-dimensional position in pixels, from 0 to getTotalRange, to values and back; the
     * view keeps its position within the practical range.
     */
    public interface Model {
        public float getPositionOfValue(TypedPredicate<Object> value);

        public float getPositionOfValue(Object value);

        public float getTotalRange();

        public Object getValueAt(float x);

        public float getPracticalRangeStart();

        public float getPracticalRangeEnd();

        /**
         * @return value to be set
         */
        public Object easeTo(float position);

        /**
         * The returned amount is added to the current speed. FluidSelector passes its translation,
         * not the model position, as the first argument.
         */
        public float getForceAt(float position, float speed);

        /**
         * Returns the new position after moving dx from the given position; implementations may
         * snap the result.
         */
        public float moveBy(float translationX, float dx);

        /**
         * When true, vertical drags call changeStrength on the current selection instead of
         * sliding the selector.
         */
        public boolean hasStrengthValue();

        public float getStrength(Object value);

        public void changeStrength(Object value, float dStrength);

        /**
         * Used to synchronize the discrete steps of the model with the drawing part.
         */
        public void syncTicks(float translationX);

    }

    /**
     * Draws the whole view from the translation, the current selection and the model; each painter
     * below casts the model to the type it expects.
     */
    public interface Painter {
        public void draw(Canvas canvas, float currentTranslationX, Object obj, Model model);
    }

    /**
     * Every callback has an empty default, so subclasses override only the ones they need.
     */
    public static abstract class Listener {
        public void onValueChanged(Object object) {
        }

        public void onValueSet(Object object) {
        }

        public void onTap(Object object) {
        }

        public void onLongPress(Object object, MotionEvent event) {
        }
    }

    /**
     * Inner class, so it reads the enclosing view's resources. Diameter and margin come from
     * resource dimensions; subclasses place the centre and react to presses.
     */
    protected abstract class RoundButton extends VirtualButton {
        public Paint paint = new Paint();
        float size = FluidSelector.this.getContext().getResources().getDimension(R.dimen.fluid_selector_inner_button_size);
        float margin = FluidSelector.this.getContext().getResources().getDimension(R.dimen.fluid_selector_inner_button_margin);
        final int unpressedColor = FluidSelector.this.getResources().getColor(R.color.selector_unpressed_color);
        final int pressedColor = FluidSelector.this.getResources().getColor(R.color.selector_pressed_color);
        public int iconId;
        public float iconScaling;
        final Bitmap bmp;

        public RoundButton(int iconId, float iconScaling) {
            this.iconId = iconId;
            this.iconScaling = iconScaling;
            // The icon is decoded once, when the button is built.
            bmp = BitmapFactory.decodeResource(FluidSelector.this.getResources(), iconId);
            // Forwards the VirtualButton press to this button's own onPress.
            addListener(new VirtualButton.Listener() {
                @Override
                public void onPress() {
                    RoundButton.this.onPress();
                }
            });
        }

        /**
         * The hit radius is size / √3, about 0.58 × size, slightly larger than the drawn radius of
         * size / 2.
         */
        @Override
        public boolean contains(float width, float height, float x, float y) {
            PointF center = getCenter(width, height);
            float dx = x - center.x;
            float dy = y - center.y;
            return dx * dx + dy * dy < size * size / 3;
        }

        @Override
        public void draw(Canvas canvas) {
            PointF center = getCenter(canvas.getWidth(), canvas.getHeight());
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(pressed ? pressedColor : unpressedColor);
            canvas.drawCircle(center.x, center.y, size / 2, paint);
            // The icon is drawn centred at iconScaling times its bitmap size: with 0.5, a 64 px
            // icon spans 32 px.
            float halfScaling = iconScaling / 2;
            canvas.drawBitmap(bmp, new Rect(0, 0, bmp.getWidth(), bmp.getHeight()),
                    new RectF(center.x - bmp.getWidth() * halfScaling, center.y - bmp.getHeight() * halfScaling,
                            center.x + bmp.getWidth() * halfScaling, center.y + bmp.getHeight() * halfScaling), paint);
        }

        public abstract PointF getCenter(float width, float height);

        public abstract void onPress();
    }


    /**
     * Caches a rendering of each object at 1.5 times its nominal size. On a miss it paints a
     * low-resolution version at once and queues one background render. When that render finishes,
     * the view is invalidated, and later draws scale the cached bitmap to the requested size.
     */
    public static abstract class CachedObjectPainter implements ObjectPainter {

        protected FixedSizeCache<Object, Bitmap> cache;
        /**
         * Keys whose render is queued or done. This set is also the lock that guards cache clears.
         */
        protected HashSet<Object> computed = new HashSet<Object>();
        protected View view;
        protected float width, height;
        protected Rect src = new Rect();
        protected RectF dest = new RectF();
        protected int cacheWidth, cacheHeight;
        /**
         * Changed by each clear; a background render compares it before and after rendering to
         * detect a clear in between.
         */
        protected long clearCacheTimeStamp = System.currentTimeMillis();

        public CachedObjectPainter(View view, float width, float height) {
            this.width = width;
            this.height = height;
            this.view = view;
            this.cache = new FixedSizeCache<Object, Bitmap>(1000) {
                // cacheWidth and cacheHeight are shared fields, and paint later uses them as the
                // source rectangle of every cached bitmap.
                @Override
                public Bitmap newElement(Object key) {
                    // Cache at 1.5 times the nominal size
                    cacheWidth = (int) (CachedObjectPainter.this.width * 1.5f);
                    cacheHeight = (int) (CachedObjectPainter.this.height * 1.5f);

                    Bitmap bmp = null;
                    try {
                        bmp = Bitmap.createBitmap(cacheWidth, cacheHeight, Bitmap.Config.ARGB_8888);
                        // Renders the full version, with lowResolution false, into the enlarged
                        // bitmap.
                        paint(key, new Canvas(bmp), cacheWidth, cacheHeight, false);
                    } catch(OutOfMemoryError err) {
                        // An allocation failure makes newElement return null.
                        bmp = null;
                    }
                    return bmp;
                }
            };
        }


        /**
         * Queues at most one background render per key until that key is cleared; the thread runs
         * at minimum priority.
         */
        protected void asynchPaint(final Object key) {
            synchronized(computed) {
                // The check and the add happen under the lock, so two paints of the same uncached
                // key start only one thread.
                if(computed.contains(key)) {
                    return;
                }
                computed.add(key);
                Thread thread = new Thread() {
                    @Override
                    public void run() {
                        try {
                            // Make sure the list of cached items
                            // was not cleared while we were here.
                            // That would mean that the currently returned element
                            // is a bit late (very improbable but not impossible
                            // race condition).
                            // Therefore we simply remove it from the cache again.
                            long timestamp = clearCacheTimeStamp;

                            // Called for its effect on the cache; the returned bitmap is not used
                            // here.
                            cache.get(key);
                            if(timestamp != clearCacheTimeStamp) {
                                cache.remove(key);
                                return;
                            }

                            // Requires the view's context to be an Activity; a failed cast is
                            // caught below and logged through Crash.log.
                            Activity activity = ((Activity) view.getContext());
                            activity.runOnUiThread(new Runnable() {
                                public void run() {
                                    view.invalidate();
                                }
                            });
                        } catch(Throwable th) {
                            Crash.log("Problem generating image in CachedObjectPainter: " + th.getMessage());
                        }
                    }
                };
                thread.setPriority(Thread.MIN_PRIORITY);
                thread.start();
            }
        }

        public abstract void paint(Object obj, Canvas canvas, float width, float height, boolean lowResolution);

        /**
         * Each call allocates a Paint with bitmap filtering. A cached bitmap, rendered at 1.5×
         * size, is scaled down into the rectangle from 0,0 to width,height.
         */
        public void paint(Object obj, Canvas canvas, float width, float height) {
            Paint paint = new Paint();
            // Make images smoother
            paint.setFilterBitmap(true);
            // If the cache holds null for a present key, nothing is drawn for that object.
            if(cache.containsKey(obj)) {
                Bitmap bmp = cache.get(obj);
                src.left = 0;
                src.top = 0;
                src.right = cacheWidth;
                src.bottom = cacheHeight;
                dest.left = 0;
                dest.top = 0;
                dest.right = width;
                dest.bottom = height;
                if(bmp != null) {
                    canvas.drawBitmap(bmp, src, dest, paint);
                }
            } else {
                // On a miss the object is painted directly at the requested size, with
                // lowResolution true.
                paint(obj, canvas, width, height, true);
                asynchPaint(obj);
            }
        }

        /**
         * Drops the bitmap but leaves the key in computed, so asynchPaint does not render it
         * again. The object is then painted at low resolution until clearFromCache or clearCache
         * removes the key.
         */
        public void removeFromCache(Object object) {
            cache.remove(object);
        }

        /**
         * Removes the object from both the cache and computed and changes the clear timestamp, so
         * its next paint queues a fresh render. Every render in progress, for any key, discards
         * its result. The view is invalidated on the UI thread.
         */
        public void clearFromCache(Object object) {
            ((Activity) view.getContext()).runOnUiThread(new Runnable() {
                public void run() {
                    view.invalidate();
                }
            });
            synchronized(computed) {
                clearCacheTimeStamp = System.currentTimeMillis();
                cache.remove(object);
                computed.remove(object);
            }
        }

        /**
         * Empties the cache and computed; renders in progress discard their results through the
         * timestamp check. The view's context must be an Activity.
         */
        public void clearCache() {
            ((Activity) view.getContext()).runOnUiThread(new Runnable() {
                public void run() {
                    view.invalidate();
                }
            });
            synchronized(computed) {
                clearCacheTimeStamp = System.currentTimeMillis();
                cache.clear();
                computed.clear();
            }
        }
    }


    public interface ObjectPainter {
        public void paint(Object obj, Canvas canvas, float width, float height);
    }

    /**
     * Painter for ObjectSetModel: items side by side, each objectWidth wide, with the selected
     * item drawn last, enlarged and shadowed as it nears the centre.
     */
    public static class ObjectSetPainter implements Painter {
        Paint paint = new Paint();
        DecimalFormat format = new DecimalFormat("#");
        RectF dest = new RectF();
        Rect src = new Rect();
        Bitmap shadowBitmap;
        boolean upscaleSelection = true;
        boolean drawShadow = true;
        float maxShadowSize = 0.75f;
        int backgroundColor = Color.BLACK;
        int shadowAlpha = 128;

        public ObjectSetPainter(Context context) {
            this(context, true);
        }

        public ObjectSetPainter(Context context, boolean upscaleSelection) {
            // The shadow image is decoded once per painter.
            shadowBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.drop_shadow_xy);
            this.upscaleSelection = upscaleSelection;
        }

        @Override
        public void draw(Canvas canvas, float currentTranslationX, Object selection, Model model) {
            ObjectSetModel objectSetModel = (ObjectSetModel) model;
            // Height of the clip bounds, used to centre items vertically.
            int height = canvas.getClipBounds().height();

            paint.setColor(backgroundColor);
            paint.setStyle(Paint.Style.FILL);
            canvas.drawRect(0, 0, canvas.getWidth(), height, paint);
            if((objectSetModel.objects == null) || objectSetModel.objects.length == 0) {
                drawEmptySet(canvas);
            }
            paint.setFilterBitmap(true);
            paint.setColor(Color.RED);
            paint.setStrokeWidth(10);
            paint.setStyle(Paint.Style.STROKE);

            int offset = 0;
            float centerX = canvas.getWidth() / 2;
            for(Object object : objectSetModel.objects) {
                // Only paint items that are visible.
                float x0 = centerX + offset + currentTranslationX;
                float x1 = x0 + objectSetModel.objectWidth;
                if(!Equality.equal(object, selection) && x1 > 0 && x0 < canvas.getWidth()) {
                    canvas.save();
                    // Center the painting vertically
                    canvas.translate(x0, (height / 2) - (objectSetModel.objectHeight / 2));
                    objectSetModel.objectPainter.paint(object, canvas, objectSetModel.objectWidth, objectSetModel.objectHeight);
                    if((objectSetModel.decorationPainters != null) && !objectSetModel.decorationPainters.isEmpty()) {
                        for(ObjectPainter decorationPainter : objectSetModel.decorationPainters) {
                            decorationPainter.paint(object, canvas, objectSetModel.objectWidth, objectSetModel.objectHeight);
                        }
                    }
                    canvas.restore();
                }
                // Advances by the slot width whether or not the item was drawn, keeping slots
                // aligned with model positions.
                offset += objectSetModel.objectWidth;
            }
            // The selection is painted last, on top of the others
            offset = 0;
            for(Object object : objectSetModel.objects) {
                if(Equality.equal(object, selection)) {
                    float size = 1f;
                    // Distance in pixels between the selected item's centre and the view centre.
                    float dist = Math.abs(currentTranslationX + model.getPositionOfValue(selection));
                    // coef is 0 when the item is centred and 1 at half an item away. Centred, the
                    // item scales by 1.25 and its shadow by a further 1.75; at half an item away
                    // both factors are 1.
                    float coef = dist / (objectSetModel.objectWidth / 2f);
                    float s = 1 + 0.25f * (1f - coef);
                    if(upscaleSelection) {
                        size = s;
                    }
                    float shadowScaleFactor = (maxShadowSize * (1 - coef) + 1);
                    if(upscaleSelection && drawShadow) {
                        paint.setAlpha(shadowAlpha);
                        // The shadow rectangle is the item scaled by size × shadowScaleFactor
                        // about the item's centre, drawn at shadowAlpha beneath it.
                        dest.top = (height / 2) + objectSetModel.objectHeight * (-0.5f * size) * shadowScaleFactor;
                        dest.bottom = (height / 2) + objectSetModel.objectHeight * (0.5f * size) * shadowScaleFactor;
                        dest.left = centerX + offset + currentTranslationX + objectSetModel.objectWidth * (-0.5f * size * shadowScaleFactor + 0.5f);
                        dest.right = centerX + offset + currentTranslationX + objectSetModel.objectWidth * (0.5f * size * shadowScaleFactor + 0.5f);
                        src.top = 0;
                        src.bottom = shadowBitmap.getHeight();
                        src.left = 0;
                        src.right = shadowBitmap.getWidth();
                        canvas.drawBitmap(shadowBitmap, src, dest, paint);
                    }
                    paint.setAlpha(255);

                    dest.top = (height / 2) - objectSetModel.objectHeight * size / 2;
                    dest.bottom = (height / 2) + objectSetModel.objectHeight * size / 2;
                    // Left and right keep the item centred on its slot centre, offset +
                    // objectWidth / 2, whatever the scale.
                    dest.left = centerX + offset + currentTranslationX + objectSetModel.objectWidth * (-0.5f * size + 0.5f);
                    dest.right = centerX + offset + currentTranslationX + objectSetModel.objectWidth * (0.5f * size + 0.5f);

                    // Draw
                    canvas.save();
                    // Object painters draw from 0,0, so the canvas is moved to the scaled item's
                    // top-left corner.
                    canvas.translate(dest.left, dest.top);
                    objectSetModel.objectPainter.paint(object, canvas, objectSetModel.objectWidth * size, objectSetModel.objectHeight * size);
                    if((objectSetModel.decorationPainters != null) && !objectSetModel.decorationPainters.isEmpty()) {
                        for(ObjectPainter decorationPainter : objectSetModel.decorationPainters) {
                            decorationPainter.paint(object, canvas, objectSetModel.objectWidth * size, objectSetModel.objectHeight * size);
                        }
                    }

                    canvas.restore();
                }
                offset += objectSetModel.objectWidth;
            }
        }

        /**
         * Hook drawn over the background when the set is null or empty; it does nothing by
         * default.
         */
        public void drawEmptySet(Canvas canvas) {

        }

        public void setBackgroundColor(int backgroundColor) {
            this.backgroundColor = backgroundColor;
        }

        public void setDrawShadow(boolean drawShadow) {
            this.drawShadow = drawShadow;
        }

        public void setMaxShadowSize(float maxShadowSize) {
            this.maxShadowSize = maxShadowSize;
        }

        public void setShadowAlpha(int shadowAlpha) {
            this.shadowAlpha = shadowAlpha;
        }
    }

    /**
     * Cached painter for a white card with an optional name, an optional strength gauge and pro or
     * gold badges; subclasses draw the picture through paintRepresentation.
     */
    public static abstract class NamedObjectPainter extends CachedObjectPainter {

        public float itemWidth, itemHeight;
        public Bitmap proBitmap;
        public Bitmap goldBitmap;


        public NamedObjectPainter(float width, float height, View view) {
            super(view, width, height);
            this.itemWidth = width;
            this.itemHeight = height;
            proBitmap = BitmapFactory.decodeResource(view.getContext().getResources(), R.drawable.access_pro);
            goldBitmap = BitmapFactory.decodeResource(view.getContext().getResources(), R.drawable.access_gold_small);
        }


        public abstract void paintRepresentation(Object obj, Canvas canvas, float x, float y, float paintableWidth, float paintableHeight);

        public abstract String getName(Object obj);

        public Float getStrength(Object obj) {
            return null;
        }

        public boolean requiresPro(Object obj) {
            return false;
        }

        public boolean requiresGold(Object obj) {
            return false;
        }

        @Override
        public void paint(Object obj, Canvas canvas, float width, float height, boolean lowRes) {
            long start = System.currentTimeMillis();
            int clipHeight = canvas.getClipBounds().height();

            Paint paint = new Paint();
            paint.setColor(Color.WHITE);
            canvas.save();
            // Layout below is in itemWidth × itemHeight units; the scale maps it to the requested
            // size, for example 1.5 when rendering into a cache bitmap.
            canvas.scale(width / itemWidth, height / itemHeight);
            canvas.drawRect(0, 0, itemWidth, itemHeight, paint);
            String name = getName(obj);
            float paintableMargin = AndroidUtils.dpToPixels(view.getContext(), 5);
            // A name reserves 15 dp at the top for its label; without one the top margin is 5 dp.
            float topMargin = AndroidUtils.dpToPixels(view.getContext(), (name == null) ? 5 : 15);
            float bottomMargin = AndroidUtils.dpToPixels(view.getContext(), 5);
            float paintableWidth = itemWidth - 2 * paintableMargin;
            float paintableHeight = itemHeight - topMargin - bottomMargin;
            // Low-resolution paints, drawn while the cache render is pending, skip the picture and
            // show only the card, the name, the gauge and the badges.
            if(!lowRes) {
                canvas.save();
                canvas.clipRect(paintableMargin, topMargin, itemWidth - paintableMargin, itemHeight - bottomMargin);
                paintRepresentation(obj, canvas, paintableMargin, topMargin, paintableWidth, paintableHeight);
                canvas.restore();
            }
            if(name != null) {
                paint.setColor(Color.BLACK);
                paint.setTextSize(AndroidUtils.dpToPixels(view.getContext(), 10));
                // The label baseline is 12 dp from the top, inside the 15 dp reserved for it, with
                // 10 dp text.
                canvas.drawText(getName(obj), paintableMargin, AndroidUtils.dpToPixels(view.getContext(), 12), paint);
            }
            // Everything after this restore uses the requested pixel size, not item units.
            canvas.restore();
            Float strength = getStrength(obj);
            if(strength != null) {
                paint.setColor(Color.argb(160, 255, 255, 255));
                // The gauge is a quarter of the height wide. The top of the red fill rises with
                // strength from the bottom margin, and its bottom stays a quarter gauge width
                // above that margin.
                float d = height / 4;
                canvas.drawRoundRect(paintableMargin, topMargin, paintableMargin + d, height - bottomMargin, d / 3, d / 3, paint);

                paint.setColor(Color.argb(196, 0, 0, 0));
                canvas.drawRect(paintableMargin + d / 4, topMargin + d / 4, paintableMargin + 3f * d / 4, height - bottomMargin - d / 4, paint);
                paint.setColor(Color.rgb(200, 0, 0));
                canvas.drawRect(paintableMargin + d / 4, height - bottomMargin - (height - d / 2 - topMargin - bottomMargin) * strength, paintableMargin + 3f * d / 4, height - bottomMargin - d / 4, paint);
            }
            if(requiresPro(obj)) {
                // The badge is scaled to fit within 70 % of the width and height and pinned to the
                // top-right corner; when both apply, the gold badge is drawn over the pro one.
                float scaling = Math.min(0.7f * width / proBitmap.getWidth(), 0.7f * height / proBitmap.getHeight());
                canvas.drawBitmap(proBitmap, new Rect(0, 0, proBitmap.getWidth(), proBitmap.getHeight()), new RectF(width - proBitmap.getWidth() * scaling, 0, width, proBitmap.getHeight() * scaling), paint);
            }
            if(requiresGold(obj)) {
                float scaling = Math.min(0.7f * width / goldBitmap.getWidth(), 0.7f * height / goldBitmap.getHeight());
                canvas.drawBitmap(goldBitmap, new Rect(0, 0, goldBitmap.getWidth(), goldBitmap.getHeight()), new RectF(width - goldBitmap.getWidth() * scaling, 0, width, goldBitmap.getHeight() * scaling), paint);
            }
            long end = System.currentTimeMillis();
        }

    }

    /**
     * Gets the picture for each object from a drawable resource id; a null id leaves a blank white
     * area.
     */
    public static abstract class AssociativeNamedObjectPainter extends NamedObjectPainter {

        Resources resources;

        public AssociativeNamedObjectPainter(float width, float height, View view, Resources resources) {
            super(width, height, view);
            this.resources = resources;
        }

        public abstract Integer getDrawableId(Object obj);

        /**
         * If true the bitmap fills the whole paintable area (and may be cropped).
         * If false the whole bitmap is fitted inside the paintable area.
         */
        public boolean fitCanvasInBitmap(Object obj) {
            return true;
        }

        /**
         * Decodes the resource on every call; only the enclosing bitmap cache keeps the rendered
         * result.
         */
        public Bitmap getBitmap(Object obj) {
            Integer resourceId = getDrawableId(obj);
            if(resourceId == null) {
                return null;
            } else {
                return BitmapFactory.decodeResource(resources, resourceId);
            }
        }

        @Override
        public void paintRepresentation(Object obj, Canvas canvas, float x, float y, float paintableWidth, float paintableHeight) {
            Paint paint = new Paint();
            paint.setColor(Color.WHITE);
            canvas.drawRect(0, 0, paintableWidth, paintableHeight, paint);
            Bitmap bitmap = getBitmap(obj);
            if(bitmap == null) {
                return;
            }
            float scaling;
            if(fitCanvasInBitmap(obj)) {
                // Cover: with a 100 × 50 area and a 200 × 200 bitmap, scaling is max(0.5, 0.25) =
                // 0.5, and the 100 px tall result is cropped by 25 px at the top and bottom.
                scaling = Math.max(paintableWidth / bitmap.getWidth(), paintableHeight / bitmap.getHeight());
            } else {
                // Contain: the same case gives 0.25, a 50 × 50 image with 25 px of white on each
                // side.
                scaling = Math.min(paintableWidth / bitmap.getWidth(), paintableHeight / bitmap.getHeight());
            }
            canvas.save();
            canvas.clipRect(x, y, x + paintableWidth, y + paintableHeight);
            canvas.scale(scaling, scaling);
            // The translation is applied after scaling, so the centring offset is divided by
            // scaling to land in pixels.
            canvas.translate((x + (paintableWidth - bitmap.getWidth() * scaling) / 2) / scaling, (y + (paintableHeight - bitmap.getHeight() * scaling) / 2) / scaling);
            canvas.drawBitmap(bitmap, 0, 0, paint);
            canvas.restore();
        }
    }

    /**
     * Cached painter that draws the drawable mapped to each object, centred and unscaled, over
     * white; objects without a mapping stay white.
     */
    public static class AssociativeObjectPainter extends CachedObjectPainter {

        HashMap<Object, Integer> drawablesByObject;
        Resources resources;

        public AssociativeObjectPainter(View view, float width, float height, Resources resources, HashMap<Object, Integer> drawablesByObject) {
            super(view, width, height);
            this.drawablesByObject = drawablesByObject;
            this.resources = resources;
        }

        @Override
        public void paint(Object obj, Canvas canvas, float width, float height, boolean lowResolution) {
            Paint paint = new Paint();
            paint.setColor(Color.WHITE);
            canvas.drawRect(0, 0, width, height, paint);
            // The resource is decoded on every paint call, low-resolution ones included.
            Integer resourceId = drawablesByObject.get(obj);
            if(resourceId == null) {
                return;
            }
            Bitmap bitmap = BitmapFactory.decodeResource(resources, resourceId);
            canvas.drawBitmap(bitmap, (width - bitmap.getWidth()) / 2, (height - bitmap.getHeight()) / 2, paint);
        }
    }

    /**
     * Painter for BitmapSetModel, whose values are Integer indexes: bitmaps side by side at their
     * natural widths, with the selected one drawn last over a half-transparent shadow.
     */
    public static class BitmapSetPainter2 implements Painter {
        RectF dest = new RectF();
        Rect src = new Rect();
        Paint paint = new Paint();
        DecimalFormat format = new DecimalFormat("#");
        Bitmap shadowBitmap;

        public BitmapSetPainter2(Context context) {
            shadowBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.drop_shadow);
        }

        @Override
        public void draw(Canvas canvas, float currentTranslationX, Object selection, Model model) {
            BitmapSetModel bitmapSetModel = (BitmapSetModel) model;
            int height = canvas.getClipBounds().height();

            paint.setColor(Color.BLACK);
            paint.setStyle(Paint.Style.FILL);
            canvas.drawRect(0, 0, canvas.getWidth(), height, paint);
            paint.setFilterBitmap(true);
            paint.setColor(Color.RED);
            paint.setStrokeWidth(10);
            paint.setStyle(Paint.Style.STROKE);

            float centerX = canvas.getWidth() / 2;
            int index = 0;
            int offset = 0;
            for(Bitmap bitmap : bitmapSetModel.bitmaps) {
                // Compares the boxed index with the selection, so only an Integer selection can
                // match.
                if(!Equality.equal(index, selection)) {
                    canvas.drawBitmap(bitmap, offset + centerX + currentTranslationX, height / 2 - bitmap.getHeight() / 2, paint);
                }
                // Bitmaps are placed at cumulative natural widths, the same offsets BitmapSetModel
                // uses for positions.
                offset += bitmap.getWidth();
                index++;
            }
            // The selection is painted last, on top of the others
            index = 0;
            offset = 0;
            for(Bitmap bitmap : bitmapSetModel.bitmaps) {
                if(Equality.equal(index, selection)) {
                    // coef is 1 when the selected bitmap is centred, scaling it by 1.2 and its
                    // shadow's width by a further 1.75; coef falls to 0 at half a bitmap away.
                    float coef = 1 - Math.abs(currentTranslationX + model.getPositionOfValue(selection)) / (bitmap.getWidth() / 2);
                    float size = 1 + 0.2f * coef;
                    float shadowScaleFactor = 1 + 0.75f * coef;
                    float x = centerX + offset + currentTranslationX;
                    paint.setAlpha(128);
                    // The shadow keeps the bitmap's scaled height and only widens.
                    dest.top = (height / 2) - bitmap.getHeight() * size / 2;
                    dest.bottom = (height / 2) + bitmap.getHeight() * size / 2;
                    dest.left = x + bitmap.getWidth() * (-0.5f * size * shadowScaleFactor + 0.5f);
                    dest.right = x + bitmap.getWidth() * (0.5f * size * shadowScaleFactor + 0.5f);
                    src.top = 0;
                    src.bottom = shadowBitmap.getHeight();
                    src.left = 0;
                    src.right = shadowBitmap.getWidth();
                    canvas.drawBitmap(shadowBitmap, src, dest, paint);

                    paint.setAlpha(255);
                    dest.top = (height / 2) - bitmap.getHeight() * size / 2;
                    dest.bottom = (height / 2) + bitmap.getHeight() * size / 2;
                    dest.left = x + bitmap.getWidth() * (-0.5f * size + 0.5f);
                    dest.right = x + bitmap.getWidth() * (0.5f * size + 0.5f);
                    src.top = 0;
                    src.bottom = bitmap.getHeight();
                    src.left = 0;
                    src.right = bitmap.getWidth();
                    canvas.drawBitmap(bitmap, src, dest, paint);
                }
                offset += bitmap.getWidth();
                index++;
            }
        }
    }

    /**
     * Simpler painter for BitmapSetModel: each bitmap at its natural size from the top edge, a red
     * frame around the selected index, and a thin black border around the view.
     */
    public static class BitmapSetPainter implements Painter {
        Paint paint = new Paint();
        DecimalFormat format = new DecimalFormat("#");

        @Override
        public void draw(Canvas canvas, float currentTranslationX, Object selection, Model model) {
            BitmapSetModel bitmapSetModel = (BitmapSetModel) model;
            int height = canvas.getClipBounds().height();

            paint.setColor(Color.WHITE);
            paint.setStyle(Paint.Style.FILL);
            canvas.drawRect(0, 0, canvas.getWidth(), height, paint);
            paint.setColor(Color.RED);
            paint.setStrokeWidth(10);
            paint.setStyle(Paint.Style.STROKE);

            float centerX = canvas.getWidth() / 2;
            int offset = 0;
            int index = 0;
            for(Bitmap bitmap : bitmapSetModel.bitmaps) {
                float x = offset + centerX + currentTranslationX;
                canvas.drawBitmap(bitmap, x, 0, paint);
                if(Equality.equal(index, selection)) {
                    canvas.drawRect(x, 0, x + bitmap.getWidth(), bitmap.getHeight(), paint);
                }
                offset += bitmap.getWidth();
                index++;
            }

            paint.setStrokeWidth(2);
            paint.setColor(Color.BLACK);
            paint.setStyle(Paint.Style.STROKE);
            canvas.drawRect(0, 0, canvas.getWidth(), height, paint);
        }
    }

    /**
     * Model of equal-width items: item i spans positions i × objectWidth to (i + 1) × objectWidth,
     * with its centre at i × objectWidth + objectWidth / 2.
     */
    public static class ObjectSetModel extends AbstractModel {
        /**
         * Values are the objects themselves; lookups by value also match the wrapped value of
         * ValueForSelector entries.
         */
        public Object objects[];
        public float objectWidthInDp, objectHeightInDp;
        public float objectWidth, objectHeight;
        public ObjectPainter objectPainter;
        public float totalSize;
        public ArrayList<ObjectPainter> decorationPainters;

        public ObjectSetModel(Context context, ObjectPainter objectPainter, float objectWidthInDp, float objectHeightInDp, Object[] objects) {
            this.objects = objects;
            this.objectWidthInDp = objectWidthInDp;
            this.objectHeightInDp = objectHeightInDp;
            // The dp sizes are converted once here with AndroidUtils.dpToPixels, and the pixel
            // sizes drive all layout.
            this.objectWidth = AndroidUtils.dpToPixels(context, objectWidthInDp);
            this.objectHeight = AndroidUtils.dpToPixels(context, objectHeightInDp);
            this.objectPainter = objectPainter;
            this.totalSize = objects.length * objectWidth;
        }

        /**
         * Decoration painters draw over each object after its main painter, in insertion order.
         */
        public void addDecorationPainter(ObjectPainter painter) {
            if(decorationPainters == null) {
                decorationPainters = new ArrayList<ObjectPainter>();
            }
            decorationPainters.add(painter);
        }

        /**
         * With three 100 px items, position 150 falls in the second item and a boundary such as
         * 100 belongs to the earlier item; positions past the last item return null.
         */
        @Override
        public Object getValueAt(float position) {
            int offset = 0;
            for(Object object : objects) {
                offset += objectWidth;
                if(position <= offset) {
                    return object;
                }
            }
            return null;
        }

        /**
         * Pulls slow motion toward the centre of the item under the position. With |speed| ≤ 10
         * and a pull weaker than the speed, the result makes the new speed equal to the pull, half
         * the offset from the centre. Example: position 140, centre 150, speed 8 gives pull -5,
         * returns -13, the speed becomes -5, and the next step moves to 145. Otherwise it returns
         * 0.
         */
        @Override
        public float getForceAt(float position, float speed) {
            if(Math.abs(speed) > 10) {
                return 0;
            }
            int offset = 0;
            for(Object object : objects) {
                offset += objectWidth;
                // The first argument is the view's translation, so -position is the model
                // position.
                if(-position <= offset) {
                    float shifted = (-position - (offset - objectWidth / 2));
                    float force = -(shifted / 2 - shifted);
                    if(Math.abs(force) < Math.abs(speed)) { // Limit to speed
                        return force - speed;
                    } else {
                        return 0;
                    }
                }
            }
            return 0;
        }

        /**
         * Returns the centre of the first item the predicate accepts, or 0 if none does.
         */
        @Override
        public float getPositionOfValue(TypedPredicate<Object> pred) {
            int offset = 0;
            for(Object object : objects) {
                if(pred.eval(object)) {
                    return offset + (objectWidth / 2.0f);
                }
                offset += objectWidth;
            }
            return 0;
        }

        @Override
        public float getPositionOfValue(Object value) {
            int offset = 0;
            for(Object object : objects) {
                // Without a match the result is 0, not NaN, so the view's setters still move to
                // position 0.
                if(object.equals(value) || (object instanceof ValueForSelector && ((ValueForSelector) object).getValue().equals(value))) {
                    return offset + (objectWidth / 2.0f);
                }
                offset += objectWidth;
            }
            return 0;
        }

        @Override
        public float getTotalRange() {
            return totalSize;
        }

        /**
         * The practical range runs from the first item's centre to the last item's centre, 50 to
         * 250 for three 100 px items, so at either end the view rests with an item centred.
         */
        @Override
        public float getPracticalRangeStart() {
            return objectWidth / 2;
        }

        @Override
        public float getPracticalRangeEnd() {
            return getTotalRange() - objectWidth / 2;
        }

        /**
         * Resting on the value under the position makes ease() animate to that item's centre.
         */
        @Override
        public Object easeTo(float translationX) {
            return getValueAt(translationX);
        }

        /**
         * Matches by equals only, without the ValueForSelector unwrapping that getPositionOfValue
         * does.
         */
        public boolean contains(Object object) {
            for(Object obj : objects) {
                if(obj.equals(object)) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * Model over bitmaps of varying widths whose values are Integer indexes; the practical range
     * covers the whole strip, from 0 to the sum of the widths.
     */
    public static class BitmapSetModel extends AbstractModel {
        public Bitmap bitmaps[];
        public int totalSize;

        public BitmapSetModel(Bitmap... bitmaps) {
            this.bitmaps = bitmaps;
            this.totalSize = 0;
            for(Bitmap bitmap : bitmaps) {
                this.totalSize += bitmap.getWidth();
            }
        }

        /**
         * Position 0 up to the first width maps to index 0, and each boundary belongs to the
         * earlier bitmap.
         */
        @Override
        public Object getValueAt(float position) {
            int offset = 0;
            int i = 0;
            for(Bitmap bitmap : bitmaps) {
                offset += bitmap.getWidth();
                if(position <= offset) {
                    return i;
                }
                i++;
            }
            // Positions past the end map to the last index rather than null.
            return bitmaps.length - 1;
        }

        /**
         * Same pull toward centres as ObjectSetModel.getForceAt, using each bitmap's own width.
         */
        @Override
        public float getForceAt(float position, float speed) {
            if(Math.abs(speed) > 10) {
                return 0;
            }
            int offset = 0;
            for(Bitmap bitmap : bitmaps) {
                offset += bitmap.getWidth();
                if(-position <= offset) {
                    float shifted = (-position - (offset - bitmap.getWidth() / 2f));
                    float force = -(shifted / 2 - shifted);
                    if(Math.abs(force) < Math.abs(speed)) { // Limit to speed
                        return force - speed;
                    } else {
                        return 0;
                    }
                }
            }
            return 0;
        }

        /**
         * Predicates are not supported; every lookup lands on position 0.
         */
        @Override
        public float getPositionOfValue(TypedPredicate<Object> pred) {
            return 0;
        }

        /**
         * Expects an Integer; an index past the end returns totalSize. The centre uses integer
         * division, so a 101 px bitmap at offset 0 is centred at 50.
         */
        @Override
        public float getPositionOfValue(Object value) {
            int intValue = (Integer) value;
            int index = 0;
            int offset = 0;
            for(Bitmap bitmap : bitmaps) {
                if(index == intValue) {
                    return offset + bitmap.getWidth() / 2;
                }
                offset += bitmap.getWidth();
                index++;
            }
            return totalSize;
        }

        @Override
        public float getTotalRange() {
            return totalSize;
        }

        @Override
        public float getPracticalRangeStart() {
            return 0;
        }

        @Override
        public float getPracticalRangeEnd() {
            return getTotalRange();
        }
    }

    /**
     * Numeric scale: positions 0 to widthInPixels map to minValue to maxValue, linearly, or on a
     * log10 scale when logModeExponent is non-zero. Optional int mode rounds values to a multiple,
     * optional sticky values snap movement, and the practical range limits scrolling to a
     * sub-interval.
     */
    public static class ScaleModel extends AbstractModel {
        public float widthInPixels;
        /**
         * When positive, values are rounded to this multiple and easeTo returns the snapped value.
         */
        public int intModeMultiple = 0;
        /**
         * Only whether it is zero matters: non-zero selects the log10 mapping, which needs
         * positive minValue and maxValue.
         */
        public float logModeExponent = 0.0f;
        public float minValue = 0, maxValue = 1000;
        public boolean integer = false;
        /**
         * Bounds in value units; null means the matching end of the full width.
         */
        public Float practicalStartValue;
        public Float practicalEndValue;
        protected TickFloat tickHandler;
        /**
         * Position last produced by moveBy or passed to syncTicks, used to tell whether the tick
         * handler still matches the position.
         */
        protected Float tickPosition;

        public ScaleModel(Context context, float widthInDp) {
            // The width given in dp is converted with AndroidUtils.dpToPixels and becomes the
            // total range.
            this.widthInPixels = AndroidUtils.dpToPixels(context, widthInDp);
        }

        public ScaleModel(Context context, float widthInDp, float practicalStartValue, float practicalEndValue) {
            this.widthInPixels = AndroidUtils.dpToPixels(context, widthInDp);
            this.practicalStartValue = practicalStartValue;
            this.practicalEndValue = practicalEndValue;
        }

        public ScaleModel(Context context, float widthInDp, float maxValue, float practicalStartValue, float practicalEndValue) {
            this.widthInPixels = AndroidUtils.dpToPixels(context, widthInDp);
            this.practicalStartValue = practicalStartValue;
            this.practicalEndValue = practicalEndValue;
            this.maxValue = maxValue;
        }

        public ScaleModel(Context context, float widthInDp, float minValue, float maxValue, float practicalStartValue, float practicalEndValue) {
            this.widthInPixels = AndroidUtils.dpToPixels(context, widthInDp);
            this.practicalStartValue = practicalStartValue;
            this.practicalEndValue = practicalEndValue;
            this.minValue = minValue;
            this.maxValue = maxValue;
        }

        public ScaleModel setIntModeMultiple(int multiple) {
            this.intModeMultiple = multiple;
            return this;
        }

        public ScaleModel setLogModeExponent(float exponent) {
            this.logModeExponent = exponent;
            return this;
        }

        /**
         * Call before setStickyValues, which reads the range when it computes its radius.
         */
        public ScaleModel setRange(Float start, Float end) {
            this.minValue = start;
            this.maxValue = end;
            return this;
        }

        public ScaleModel setPracticalRange(Float start, Float end) {
            this.practicalStartValue = start;
            this.practicalEndValue = end;
            return this;
        }

        /**
         * Makes the multiples of period "sticky" within a radius of radiusCoef pixels
         * (converted to value units) around each of them. A period of 0 or less disables it.
         */
        public ScaleModel setStickyValues(float period, float radiusCoef) {
            if(period <= 0) {
                tickHandler = null;
                return this;
            }

            // Converts the radius from pixels to value units with the current range and width: 10
            // px over 0 to 1000 on a 500 px scale gives 20. Later changes to the range or width do
            // not update it.
            float radiusInDisplayUnits = radiusCoef * Math.abs(maxValue - minValue) / getTotalRange();
            tickHandler = new TickFloat.Periodic(0f, period, radiusInDisplayUnits);
            // Cleared so the next moveBy reseeds the handler from the position it is given.
            tickPosition = null;

            return this;
        }

        /**
         * Outside int mode there is no resting value, so ease() leaves the scale where it stopped.
         */
        @Override
        public Object easeTo(float translationX) {
            if(intModeMultiple > 0) {
                return getValueAt(translationX);
            } else {
                return null;
            }
        }

        /**
         * Without sticky values the move is plain addition.
         */
        @Override
        public float moveBy(float translationX, float dx) {
            if(tickHandler == null) {
                return translationX + dx;
            }

            // Sync ticks with discrete model values (if the painter has changed it, for example)
            if((tickPosition == null) || (Math.abs(translationX - tickPosition) > 0.01f)) {
                // Reseeding covers jumps that bypass syncTicks, such as changeSelection.
                tickHandler.set(getRawValueAt(translationX));
            }
            // The pixel step becomes a value delta, the tick handler applies it, and the resulting
            // value is mapped back to a position.
            float newTickPosition = tickHandler.move(getRawValueAt(translationX + dx) - getRawValueAt(translationX));
            tickPosition = getPositionOfValue(newTickPosition);
            return tickPosition;
        }

        /**
         * Reseeds the tick handler from the raw value at this position and records the position,
         * so the next moveBy from here does not reseed.
         */
        @Override
        public void syncTicks(float translationX) {
            // Apply the current position to the ticks.
            if(tickHandler == null) {
                return;
            }
            tickHandler.set(getRawValueAt(translationX));
            tickPosition = translationX;
        }

        /**
         * Linear example: width 1000 px and range 0 to 1000 map position 250 to 250. Log example:
         * range 1 to 1000 over 300 px maps position 100 to 10^(0 + 3 × 100 / 300) = 10.
         */
        public float getRawValueAt(float position) {
            float amount;
            if(logModeExponent == 0.0f) {
                amount = position / (getTotalRange());
                return (amount * (maxValue - minValue) + minValue);
            } else {
                double minLog = Math.log10(minValue);
                double maxLog = Math.log10(maxValue);
                double amountLog = minLog + (maxLog - minLog) * position / (getTotalRange());
                return (float) Math.pow(10, amountLog);
            }
        }

        @Override
        public Object getValueAt(float position) {
            float val = getRawValueAt(position);
            if(intModeMultiple > 0) {
                // Rounds to the nearest multiple and still returns a Float: with multiple 5, 12.4
                // gives 10.0 and 12.6 gives 15.0.
                return ((float) Math.round(val / intModeMultiple) * intModeMultiple);
            }
            return val;
        }

        /**
         * No pull toward any value; snapping comes from moveBy instead.
         */
        @Override
        public float getForceAt(float position, float speed) {
            return 0;
        }

        @Override
        public float getPositionOfValue(TypedPredicate<Object> pred) {
            return 0;
        }

        /**
         * Inverse of getRawValueAt; values outside minValue to maxValue give positions outside 0
         * to the width.
         */
        @Override
        public float getPositionOfValue(Object value) {
            float val = ((Number) value).floatValue();
            if(logModeExponent == 0.0f) {
                return (val - minValue) * getTotalRange() / (maxValue - minValue);
            } else {
                double minLog = Math.log10(minValue);
                double maxLog = Math.log10(maxValue);
                double valLog = Math.log10(val);
                return (float) ((valLog - minLog) * getTotalRange() / (maxLog - minLog));
            }
        }

        @Override
        public float getTotalRange() {
            return widthInPixels;
        }

        /**
         * Practical bounds are kept as values and converted to positions on every call, so they
         * follow later range changes.
         */
        @Override
        public float getPracticalRangeStart() {
            if(practicalStartValue != null) {
                return getPositionOfValue(practicalStartValue);
            } else {
                return 0;
            }
        }

        @Override
        public float getPracticalRangeEnd() {
            if(practicalEndValue != null) {
                return getPositionOfValue(practicalEndValue);
            } else {
                return getTotalRange();
            }
        }
    }

    /**
     * Defaults for models: plain additive movement, no resting value, no ticks, no force and no
     * strength.
     */
    public static abstract class AbstractModel implements Model {
        @Override
        public Object easeTo(float translationX) {
            return null;
        }

        @Override
        public float moveBy(float translationX, float dx) {
            return translationX + dx;
        }

        @Override
        public void syncTicks(float translationX) {
            // Do nothing
        }

        @Override
        public float getForceAt(float position, float speed) {
            return 0;
        }

        @Override
        public boolean hasStrengthValue() {
            return false;
        }

        @Override
        public float getStrength(Object value) {
            return 0f;
        }

        @Override
        public void changeStrength(Object value, float dStrength) {
            // Do nothing
        }
    }


    /**
     * Dark scale painter: the current value centred near the top, a horizontal axis with evenly
     * spaced ticks, a cyan pointer at the bottom centre, and dark fades at both edges.
     */
    public static class ScalePainter2 implements Painter {

        Paint paint = new Paint();
        DecimalFormat format = new DecimalFormat("#");

        @Override
        public void draw(Canvas canvas, float currentTranslationX, Object obj, Model model) {
            ScaleModel scaleModel = (ScaleModel) model;
            int height = canvas.getClipBounds().height();

            paint.setColor(Color.argb(160, 0, 0, 0));
            paint.setStyle(Paint.Style.FILL);
            canvas.drawRect(0, 0, canvas.getWidth(), height, paint);
            float centerX = canvas.getWidth() / 2;

            // Model position at the left edge of the canvas
            float translationX = -currentTranslationX - centerX;
            // a and b are the model positions at the left and right canvas edges; a position p
            // appears on screen at p - translationX.
            float a = -currentTranslationX - canvas.getWidth() / 2;
            float b = -currentTranslationX + canvas.getWidth() / 2;
            // Drawn in 48 px cyan text, centred, with its baseline at 40 % of the height.
            float current = ((Number) (scaleModel.getValueAt(-currentTranslationX))).floatValue();

            paint.setTextSize(48);
            paint.setColor(Color.CYAN);
            String cur = format.format(current);
            float size = paint.measureText(cur);
            canvas.drawText(cur, (canvas.getWidth() - size) / 2, 0.4f * height, paint);

            float va = Math.max(scaleModel.minValue, ((Number) (scaleModel.getValueAt(a))).floatValue());
            float vb = Math.min(scaleModel.maxValue, ((Number) (scaleModel.getValueAt(b))).floatValue());
            // The target spacing is the value span covered by 3 % of the total width; then is the
            // largest of the getSmallerDecimultiple candidates for bases 1, 2 and 5.
            double ideal = (scaleModel.maxValue - scaleModel.minValue) / (0.03 * scaleModel.getTotalRange());
            float then = (float) MathUtils.max(MathUtils.getSmallerDecimultiple(ideal, 1), MathUtils.getSmallerDecimultiple(ideal, 2), MathUtils.getSmallerDecimultiple(ideal, 5));
            // Rounding outward lets the ticks run one step past the visible values at both edges.
            int ka = (int) Math.floor(va / then);
            int kb = (int) Math.ceil(vb / then);

            paint.setColor(Color.WHITE);
            paint.setStrokeWidth(2);
            canvas.drawLine(scaleModel.getPositionOfValue(va) - translationX, 2 * height / 3, scaleModel.getPositionOfValue(vb) - translationX, 2 * height / 3, paint);
            for(int i = ka; i <= kb; i++) {
                float pi = scaleModel.getPositionOfValue(i * then) - translationX;
                canvas.drawLine(pi, 2 * height / 3 - 15, pi, 2 * height / 3 + 15, paint);
            }
            int r = 20;
            float fullHeight = height;
            height = height - r;
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.CYAN);
            paint.setAntiAlias(true);
            Path path = new Path();
            // Triangle from 20 px above the bottom edge down to the bottom edge at the centre, 20
            // px wide at its base.
            path.moveTo(centerX, height);
            path.lineTo(centerX - 10, fullHeight);
            path.lineTo(centerX + 10, fullHeight);
            path.lineTo(centerX, height);
            canvas.drawPath(path, paint);


            // Alpha gradient that darkens the outer 30 % on each side of the view.
            int cols[] = new int[]{Color.argb(128, 0, 0, 0), Color.argb(0, 0, 0, 0), Color.argb(0, 0, 0, 0),
                    Color.argb(128, 0, 0, 0)};
            float pos[] = new float[]{0, 0.3f, 0.7f, 1};
            LinearGradient lg = new LinearGradient(0, 0, canvas.getWidth(), 0, cols, pos, Shader.TileMode.CLAMP);
            paint.setShader(lg);
            paint.setStyle(Paint.Style.FILL);
            canvas.drawRect(0, 0, canvas.getWidth(), fullHeight, paint);
            paint.setShader(null);

            paint.setColor(Color.CYAN);
            paint.setStyle(Paint.Style.STROKE);
            canvas.drawRect(0, 0, canvas.getWidth(), fullHeight, paint);
        }
    }

    /**
     * Paints a ScaleModel
     */
    public class ScalePainter implements Painter {

        /**
         * Inner class: draw reads the enclosing view's resources for text sizes and spacing, so it
         * must be created through a FluidSelector instance.
         */
        public Paint paint = new Paint();
        public DecimalFormat format = new DecimalFormat("#.##");
        public Bitmap proPattern;

        public ScalePainter(Context context) {
            proPattern = BitmapFactory.decodeResource(context.getResources(), R.drawable.pro_pattern);
        }

        /**
         * Returns this for chaining; the format is used for the top text and for tick labels.
         */
        public ScalePainter setFormat(DecimalFormat format) {
            this.format = format;
            return this;
        }

        /**
         * Top line, drawn upper-cased; returning null hides it.
         */
        public String getLeftText(float current) {
            return format.format(current);
        }

        /**
         * Larger second line; returning null hides it and the bottom sub-text as well.
         */
        public String getRightText(float current) {
            return null;
        }

        public String getBottomSubText(float current) {
            return null;
        }

        /**
         * If you want only specific steps to be allowed
         *
         * @return an array of increasing allowed steps
         */
        public float[] getAllowedTickSteps() {
            return null;
        }

        /**
         * Use a factor of 100 if you want to display in % while selector contains values in [0,1]
         * Applies on tick label. Leave to 1 for no impact.
         * If you want to apply a change of scale to the whole scale display,
         * please consider using a model instead
         */
        public float getTickUnitFactor() {
            return 1f;
        }

        /**
         * @param value The tick value (using getTickUnitFactor())
         * @return A label for this tick
         */
        public String getTickText(float value) {
            return format.format(value);
        }

        /**
         * Returns the first step that is at least desiredBaseStep and, when smallerStep is
         * positive, an integer multiple of it; if none qualifies, the last choice. With choices 1,
         * 5, 10, 50, 100, 500, desired 200 and smallerStep 50, it returns 500.
         */
        private float chooseTickStep(float stepChoices[], float desiredBaseStep, float smallerStep) {
            for(float step : stepChoices) {
                if(step < desiredBaseStep) {
                    // Not big enough
                    continue;
                } else if(smallerStep > 0) {
                    if(!MathUtils.approxEqual(step / smallerStep, Math.round(step / smallerStep), 0.0001)) {
                        continue;
                    }
                }

                return step;
            }
            return stepChoices[stepChoices.length - 1];
        }

        @Override
        public void draw(Canvas canvas, float currentTranslationX, Object obj, Model model) {
            ScaleModel scaleModel = (ScaleModel) model;
            int height = canvas.getClipBounds().height();

            paint.setColor(Color.WHITE);
            paint.setStyle(Paint.Style.FILL);
            paint.setAntiAlias(true);
            canvas.drawRect(0, 0, canvas.getWidth(), height, paint);
            float centerX = canvas.getWidth() / 2;

            // Layout is in fractions of the height: the axis at 0.825 × height, and the pointer
            // from 0.9 × height down to the bottom.
            float baseY = 0.90f * height;
            float halfWidth = 0.05f * height;
            // m and M are the ends of the pointer's base, 0.05 × height either side of the centre.
            float m = centerX - halfWidth, M = centerX + halfWidth;

            // Model position at the left edge of the canvas
            float translationX = -currentTranslationX - centerX;
            float a = -currentTranslationX - canvas.getWidth() / 2;
            float b = -currentTranslationX + canvas.getWidth() / 2;
            float current = ((Number) (scaleModel.getValueAt(-currentTranslationX))).floatValue();

            // Draw info
            paint.setColor(Color.BLACK);
            float labelTextSize = getContext().getResources().getDimensionPixelSize(R.dimen.scaleSelectionLabelTextSize);
            paint.setTextSize(labelTextSize);
            String leftText = getLeftText(current);
            String rightText = getRightText(current);
            if(leftText != null) {
                leftText = leftText.toUpperCase();
                float width = paint.measureText(leftText);
                // The top text sits at 20 % of the height and the right text at 45 %, both
                // centred; the sub-text starts half a large margin after the end of the right
                // text.
                canvas.drawText(leftText, (canvas.getWidth() - width) / 2, 0.2f * height, paint);
            }
            if(rightText != null) {
                float valueTextSize = getContext().getResources().getDimensionPixelSize(R.dimen.scaleSelectionValueTextSize);
                paint.setTextSize(valueTextSize);
                float width = paint.measureText(rightText);
                canvas.drawText(rightText, (canvas.getWidth() - width) / 2, 0.45f * height, paint);


                String bottomSubText = getBottomSubText(current);
                if(bottomSubText != null) {
                    float subTextSize = getContext().getResources().getDimensionPixelSize(R.dimen.selectorSubTextSize);
                    paint.setTextSize(subTextSize);

                    canvas.drawText(bottomSubText,
                            (canvas.getWidth() + width + getResources().getDimension(R.dimen.large_horizontal_margin)) / 2,
                            0.45f * height, paint);
                }

            }

            float va = Math.max(scaleModel.minValue, ((Number) (scaleModel.getValueAt(a))).floatValue());
            float vb = Math.min(scaleModel.maxValue, ((Number) (scaleModel.getValueAt(b))).floatValue());

            float unitFactor = getTickUnitFactor();
            float allowedTickSteps[] = getAllowedTickSteps();
            // Desired spacing in displayed units: the span of 3 % of the width times the unit
            // factor. Example: range 0 to 1000 on 1000 px gives about 33.3; with allowed steps 1,
            // 5, 10, 50, 100, 500, the tick step is 50 and the label step 500.
            double ideal = (scaleModel.maxValue - scaleModel.minValue) * unitFactor / (0.03 * scaleModel.getTotalRange());
            float then;
            // Ticks that are multiples of labelStep get a label and a longer line
            float labelStep;
            if(allowedTickSteps != null) {
                then = chooseTickStep(allowedTickSteps, (float) ideal, 0);
                labelStep = chooseTickStep(allowedTickSteps, 4 * then, then);
            } else {
                then = (float) MathUtils.max(MathUtils.getSmallerDecimultiple(ideal, 1), MathUtils.getSmallerDecimultiple(ideal, 2), MathUtils.getSmallerDecimultiple(ideal, 5));
                // Without allowed steps, labels go on multiples of getLargerDecimultiple(4 × tick
                // step, 1).
                labelStep = (float) MathUtils.getLargerDecimultiple(then * 4, 1);
            }

            paint.setColor(Color.BLACK);
            int strokeWidth = getContext().getResources().getDimensionPixelSize(R.dimen.tick_width);
            paint.setStrokeWidth(strokeWidth);
            float lineY = baseY - height * 0.075f;
            canvas.drawLine(scaleModel.getPositionOfValue(va) - translationX, lineY, scaleModel.getPositionOfValue(vb) - translationX, lineY, paint);

            paint.setTextSize(getContext().getResources().getDimensionPixelSize(R.dimen.scaleTickTextSize));

            paint.setColor(Color.BLACK);

            float dist =
                    getResources().getDimensionPixelSize(R.dimen.tick_text_interspace);
            if(scaleModel.logModeExponent == 0.0f) {
                // Linear mode: ticks at every multiple of the step inside the visible, clamped
                // values. Labelled ticks reach 0.1 × height each side of the axis, the others 0.05
                // × height.
                int ka = (int) Math.ceil(va * unitFactor / then);
                int kb = (int) Math.floor(vb * unitFactor / then);

                for(int i = ka; i <= kb; i++) {
                    float d = i * then;
                    // d is in displayed units, so it is divided by the unit factor to get back to
                    // a model value.
                    float pi = scaleModel.getPositionOfValue(d / unitFactor) - translationX;
                    float t = d / labelStep;
                    float f;
                    if(MathUtils.approxEqual(t, Math.round(t), 0.0001)) {
                        String ds = getTickText(d);
                        float s = paint.measureText(ds);
                        float e = 0.1f * height;
                        canvas.drawText(ds, pi - s / 2, lineY - e - 5, paint);
                        f = e;
                    } else {
                        f = halfWidth;
                    }
                    canvas.drawLine(pi, lineY - f, pi, lineY + f, paint);
                }
            } else {
                // Log mode walks from the power of ten at or below va. Powers of ten always get a
                // label and a long tick. An intermediate label is drawn only right of the previous
                // label plus spacing and left of the next power's label. lastD starts at
                // Float.MIN_VALUE, the smallest positive float, so the first intermediate label
                // must start right of x = 0.
                float lastD = Float.MIN_VALUE;
                int i0 = (int) Math.floor(Math.log10(va));
                float d = (float) Math.pow(10, i0);
                float nextPower = (float) Math.pow(10, i0 + 1);
                // Intermediate labels must end before the label of the next power of ten
                float b_limit = scaleModel.getPositionOfValue(nextPower) - translationX - paint.measureText(format.format(nextPower)) / 2 - dist;
                while(d <= vb) {
                    if(d >= va) {
                        float pi = scaleModel.getPositionOfValue(d) - translationX;
                        float f;
                        if(MathUtils.approxEqual(d, Math.pow(10, (int) Math.log10(d)), 0.001)) {
                            String ds = format.format(d);
                            float s = paint.measureText(ds);
                            float e = 0.1f * height;
                            canvas.drawText(ds, pi - s / 2, lineY - e - 5, paint);
                            f = e;
                            lastD = pi + s / 2 + dist;
                        } else {
                            String ds = format.format(d);
                            float s = paint.measureText(ds);
                            float x = pi - s / 2;
                            if((x > lastD) && (pi + s / 2 < b_limit)) {
                                canvas.drawText(ds, x, lineY - 0.1f * height - 5, paint);
                                lastD = pi + s / 2 + dist;
                            }
                            f = halfWidth;
                        }
                        canvas.drawLine(pi, lineY - f, pi, lineY + f, paint);
                    }
                    int exp;
                    // Reaching the next power makes the step ten times larger and moves the label
                    // limit to the power after it.
                    if(d >= Math.pow(10, i0 + 1)) {
                        exp = i0 + 1;
                        float nextLimitPower = (float) Math.pow(10, i0 + 2);
                        b_limit = scaleModel.getPositionOfValue(nextLimitPower) - translationX - paint.measureText(format.format(nextLimitPower)) / 2 - dist;
                    } else {
                        exp = i0;
                    }
                    double largePower = Math.pow(10, exp);
                    // Example from va = 3: 1, 2, …, 9, 10, then steps of 10 up to 100, then steps
                    // of 100, until vb is passed.
                    d = (float) (Math.round((d + largePower) / largePower) * largePower);
                    i0 = exp;
                }
            }

            paint.setStyle(Paint.Style.FILL);

            paint.setColor(Color.RED);
            paint.setAntiAlias(true);
            Path path = new Path();
            path.moveTo(centerX, baseY);
            path.lineTo(m, height);
            path.lineTo(M, height);
            path.lineTo(centerX, baseY);
            canvas.drawPath(path, paint);

            // White fade over the outer 20 % on each side, from 35 % of the height down.
            int cols[] = new int[]{Color.WHITE, Color.argb(0, 255, 255, 255),
                    Color.argb(0, 255, 255, 255),
                    Color.WHITE};
            float pos[] = new float[]{0, 0.2f, 0.8f, 1};
            LinearGradient lg = new LinearGradient(0, 0, canvas.getWidth(), 0, cols, pos, Shader.TileMode.CLAMP);
            paint.setShader(lg);
            paint.setStyle(Paint.Style.FILL);
            canvas.drawRect(0, 0.35f * height, canvas.getWidth(), height, paint);
            paint.setShader(null);

            // Pattern over the parts outside of the practical range
            paint.setShader(new BitmapShader(proPattern, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
            paint.setStyle(Paint.Style.FILL);
            // The tiled pattern spans from minValue's position to the practical start and from the
            // practical end to maxValue's position; both spans are empty when the practical range
            // is the full range.
            canvas.drawRect(scaleModel.getPositionOfValue(scaleModel.minValue) - translationX, 0.4f * height, scaleModel.getPracticalRangeStart() - translationX, height, paint);
            canvas.drawRect(scaleModel.getPracticalRangeEnd() - translationX, 0.4f * height, scaleModel.getPositionOfValue(scaleModel.maxValue) - translationX, height, paint);
            paint.setShader(null);
        }

    }
}
