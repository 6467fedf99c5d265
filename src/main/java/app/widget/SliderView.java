/*
 * Horizontal scrolling selector View that draws through a Renderer and maps positions to values
 * through a ScaleMapper. position stores the negated model offset, so the getters, setters and
 * selection methods all flip its sign. onTouch drags the scale on each move, snapping through the
 * model and notifying listeners when the item under the offset changes. On release it hands a
 * fling to an AnimationThread, eases to the nearest value, or only notifies final listeners. Round
 * thumb buttons drawn over the scale capture touches and repeat their action through a
 * RepeatThread while held. Moves and the selection setters use the model without a null check, so
 * setModel must come first.
 */
package app.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

import app.filter.Comparisons;
import app.gesture.DescriptorSet;
import app.render2.BoundedList;
import app.render2.Predicate;
import app.util.Logger2;

public final class SliderView extends View implements View.OnTouchListener {
    public static final String TAG;
    public static final DecimalFormat decimalFormat;
    /**
     * Time of the last live-change notification, shared by all instances.
     */
    public static long lastChangeMillis;

    /**
     * Set to 1 on touch down, then 2 if the first move is mostly horizontal or 3 if it is mostly
     * vertical.
     */
    public int gestureState;
    public DescriptorSet gestureHolder;

    public PositionAnimator easeAnimator;

    public Object resetOnTap;
    /**
     * Holds AbstractCallback instances. onHide fires on live selection changes during a drag, and
     * onChange fires on final changes.
     */
    public HashSet listeners;

    public Renderer painter;
    /**
     * Thumb buttons drawn over the scale. onDraw and the touch-down hit test cast each one to
     * SliderThumb.
     */
    public ArrayList buttons;
    /**
     * Coordinates of the previous touch event. They are reset on each move, so move deltas are per
     * event.
     */
    public float touchDownX;
    public float touchDownY;
    /**
     * Time of the last move. A release more than 200 ms later is treated as a stop, not a fling.
     */
    public long lastTouchTime;

    /**
     * Per-move horizontal deltas, cleared on touch down and used on release to estimate the fling
     * speed.
     */
    public BoundedList speedHistory;
    /**
     * Current drag step in pixels. On a fling it holds the mean of speedHistory for the animation
     * thread.
     */
    public float delta;
    public boolean dragging;

    /**
     * Negated model offset: model offset 120 is stored as -120.
     */
    public float position;
    public Object selection;
    public ScaleMapper model;
    public boolean moveToTap;
    /**
     * When true, easeToNearest does nothing.
     */
    public boolean easeLocked;

    public SliderView(Context context) {
        super(context);
    }

    // Averages the recorded drag deltas, ignoring the most recent one.
    private float getAverageSpeedFromHistorySaveLast() {
        float sum = 0f;
        if(!this.speedHistory.isEmpty()) {
            for(int i = 0; i < this.speedHistory.size() - 1; ++i) {
                sum += (Float) this.speedHistory.get(i);
            }

            // The newest delta is left out. For example, a history of [2, 6, 10] gives (2+6)/2 =
            // 4, and fewer than two entries give 0.
            int count = this.speedHistory.size() - 1;
            if(count >= 1) {
                return sum / count;
            }
        }

        return 0f;
    }

    /**
     * Adds two thumbs, variants 0 and 1, at the same relative position, and turns off move-to-tap.
     */
    public void addButtons(float relative) {
        this.setMoveToTap(false);

        this.buttons.add(new SliderThumb(this, relative, 0));
        this.buttons.add(new SliderThumb(this, relative, 1));
    }

    /**
     * Returns the first pressed button, or null. onTouch uses this so that a held button keeps the
     * gesture from dragging the scale.
     */
    public RepeatButton getCapturingButton() {
        for (Object item : this.buttons) {
            RepeatButton button = (RepeatButton) item;
            if (button.pressed) {
                return button;
            }
        }

        return null;
    }

    public float getCurrentPosition() {
        return -this.position;
    }

    public ScaleMapper getModel() {
        return this.model;
    }

    public Renderer getPainter() {
        return this.painter;
    }

    public Object getSelection() {
        return this.selection;
    }

    /**
     * Clears every button's pressed flag when the view leaves the window.
     */
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        Iterator iterator = this.buttons.iterator();
        while (iterator.hasNext())
            ((RepeatButton) iterator.next()).pressed = false;
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Nothing is drawn, buttons included, until a painter is set.
        if (this.painter != null) {
            this.painter.drawItem(canvas, this.position, this.selection, this.model);

            for (Object item : this.buttons) {
                SliderThumb button = (SliderThumb) item;

                // Each thumb is a circle of radius button.radius/2, with its bitmap centred and
                // drawn at ratio times its pixel size.
                PointF p = button.computeCenter(canvas.getWidth());

                Paint buttonPaint = button.paint;
                buttonPaint.setStyle(Paint.Style.FILL);
                buttonPaint.setColor(
                        !button.pressed ? button.inactiveColor : button.activeColor);
                canvas.drawCircle(p.x, p.y, button.radius / 2f, buttonPaint);
                float iconScale = button.ratio / 2f;

                // src
                Rect src = new Rect(0, 0, button.bitmap.getWidth(),
                        button.bitmap.getHeight());

                // dst
                float iconStartX = p.x - button.bitmap.getWidth() * iconScale;
                float iconEndX = p.x + button.bitmap.getWidth() * iconScale;
                float iconStartY = p.y - button.bitmap.getHeight() * iconScale;
                float iconEndY = p.y + button.bitmap.getHeight() * iconScale;

                RectF dst = new RectF(iconStartX, iconStartY, iconEndX, iconEndY);

                canvas.drawBitmap(button.bitmap, src, dst, buttonPaint);
            }
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        ((GestureDetector) this.gestureHolder.gestureDetector).onTouchEvent(event);
        RepeatButton capturingButton = this.getCapturingButton();

        boolean ret = true;
        // Masks off the pointer-index bits. 6 is ACTION_POINTER_UP, which is handled like
        // ACTION_UP.
        switch (event.getAction() & 255) {
            case MotionEvent.ACTION_UP:
            case 6: {
                // Lets the parent intercept touches again once the finger lifts.
                this.getParent().requestDisallowInterceptTouchEvent(false);

                // Releasing a held button ends the gesture with no fling, easing or listener call.
                if (capturingButton != null) {
                    Logger2.log(TAG, "*************** ACTION_UP ACTION_POINTER_UP");
                    event.getX();
                    event.getY();
                    capturingButton.pressed = false;
                    this.invalidate();
                    ret = true;
                    return ret;
                }

                this.dragging = false;
                // A pause of more than 200 ms since the last move means no fling. Final listeners
                // are notified, but the slider is not eased.
                if (System.currentTimeMillis() - this.lastTouchTime > 200) {
                    this.notifyFinalListeners();
                    ret = true;
                    return ret;
                }


                // A fling starts when the average step, leaving out the last one, exceeds 4 px.
                // delta then becomes the mean of all steps, the last included. For example, steps
                // [6, 8, 1] average 7 without the last, so delta = 5, and AnimationThread mode 1
                // takes over.
                if ((Math.abs(this.getAverageSpeedFromHistorySaveLast())) > 4.f) {
                    this.delta = 0f;
                    if (!this.speedHistory.isEmpty()) {
                        for (Object value : this.speedHistory) {
                            this.delta += (Float) value;
                        }

                        this.delta /= (float) this.speedHistory.size();
                    }

                    AnimationThread animation = new AnimationThread(1, this);
                    animation.start();
                    ret = true;
                    return ret;
                }

                // Slow release: notify final listeners, then ease to the model's value at the
                // current offset.
                this.notifyFinalListeners();
                this.easeToNearest();
                ret = true;
                return ret;
            }
            case MotionEvent.ACTION_DOWN: {
                ret = true;
                this.gestureState = 1;
                this.easeAnimator = null;

                // Stops the parent from taking over the drag.
                this.getParent().requestDisallowInterceptTouchEvent(true);

                float width = (float) this.getWidth();
                float touchX = event.getX();
                float touchY = event.getY();

                RepeatButton touchedButton = null;

                for (Object item : this.buttons) {
                    SliderThumb button = (SliderThumb) item;
                    PointF p = button.computeCenter(width);

                    float dX = touchX - p.x;
                    float dY = touchY - p.y;
                    // The hit test uses a circle of radius radius/√3 ≈ 0.58·radius around the
                    // centre, slightly larger than the drawn circle of radius/2.
                    if (dX * dX + dY * dY < button.radius * button.radius / 3) {
                        touchedButton = button;
                        break;
                    }
                }

                if (touchedButton != null) {
                    Logger2.log(TAG, "*************** ACTION_DOWN");
                    event.getX();
                    event.getY();
                    // A press fires once immediately and starts a RepeatThread stamped with the
                    // same press time.
                    touchedButton.pressed = true;
                    touchedButton.firePressed();
                    long time = System.currentTimeMillis();
                    touchedButton.pressTime = time;
                    new RepeatThread(touchedButton, time).start();
                    this.invalidate();
                    ret = true;
                    return ret;
                }

                this.touchDownX = event.getX();
                this.touchDownY = event.getY();
                this.speedHistory.clear();

                this.dragging = true;
                if (this.model != null) {
                    // Syncs the model to the current offset before dragging starts. A null model
                    // is tolerated only here.
                    this.model.setPosition(-this.position);
                }

                ret = true;
                return ret;
            }
            case MotionEvent.ACTION_MOVE: {
                if (capturingButton != null) {
                    ret = true;
                    return ret;
                }

                // Direction is classified only on the first move of a gesture, but the code below
                // drags in either case.
                if (this.gestureState == 1) {
                    if (Math.abs(event.getX() - this.touchDownX) > Math.abs(event.getY() - this.touchDownY)) {
                        this.gestureState = 2;
                    } else {
                        this.gestureState = 3;
                    }
                }

                this.model.getClass();

                this.lastTouchTime = System.currentTimeMillis();

                BoundedList history = this.speedHistory;
                // Because touchDownX is reset at the end of each move, this is the movement since
                // the previous event, not since touch down.
                float delta = event.getX() - this.touchDownX;
                this.delta = delta;
                history.add(delta);
                // The model may add an adjustment to the step. snapToNearest then maps the dragged
                // offset, working in model offsets, hence the sign flips. clampPosition keeps the
                // result inside the model's range.
                float ad = this.model.computeSnapDelta(this.position, this.delta);

                this.delta += ad;
                this.position = -this.model.snapToNearest(-this.position, -this.delta);
                this.clampPosition();
                this.invalidate();

                float curPos = -this.position;
                Object item = this.model.getItemAt(curPos);

                // Listeners get onHide only when the item under the new offset differs from the
                // current selection.
                if (!Comparisons.areEqual(item, this.selection)) {
                    this.selection = item;
                    this.notifyListeners();
                }

                this.model.getClass();

                this.touchDownX = event.getX();
                this.touchDownY = event.getY();
                ret = true;
                return ret;
            }
        }

        ret = true;
        return ret;
    }

    /**
     * Jumps straight to the value's offset and notifies live listeners. A NaN offset from the
     * model leaves everything unchanged.
     */
    public void selectValue(Float value) {
        if(!value.equals(this.selection)) {
            float offset = this.model.getOffsetOf(value);
            if(!Float.isNaN(offset)) {
                this.position = -offset;
                this.selection = value;
                this.notifyListeners();
                this.postInvalidate();
            }
        }
    }

    /**
     * Eases to the model's value at the current offset, unless easing is locked or the model
     * returns null.
     */
    public void easeToNearest() {
        Logger2.log(TAG, "############### EASE");

        Object value = this.model.getValueAt(-this.position);
        if(value != null && !this.easeLocked) {
            Logger2.log(TAG, "############### EASE TO: " + value);
            this.easeTo(value, null);
        }
    }

    /**
     * Because position holds negated offsets, the bounds flip. With start 0 and end 500, a
     * position of 20 becomes 0 and -600 becomes -500.
     */
    public void clampPosition() {
        float start = this.model.getStartOffset();
        float end = this.model.getEndOffset();
        if(this.position > -start) {
            this.position = -start;
            return;
        }

        if(this.position < -end) {
            this.position = -end;
        }
    }

    /**
     * Animates from the current offset to the value's offset, and onEase may be null. Each call
     * replaces the reference kept in easeAnimator.
     */
    public void easeTo(Object value, Runnable onEase) {
        this.easeAnimator = new PositionAnimator(this, this.model.getOffsetOf(value), this.getCurrentPosition(),
                this.selection, onEase);
        this.easeAnimator.start();
    }

    /**
     * Live change: stamps lastChangeMillis and calls onHide on each listener. Unlike
     * notifyFinalListeners, a listener that throws stops the loop and the exception propagates.
     */
    public void notifyListeners() {
        SliderView.lastChangeMillis = System.currentTimeMillis();

        Iterator iterator = this.listeners.iterator();
        while (iterator.hasNext()) {
            ((AbstractCallback) iterator.next()).onHide(this.selection);
        }
    }

    /**
     * Final change: calls onChange on each listener and swallows any Throwable, so one failing
     * listener does not skip the rest.
     */
    public void notifyFinalListeners() {
        Iterator iterator = this.listeners.iterator();
        while (iterator.hasNext()) {
            try {
                ((AbstractCallback) iterator.next()).onChange(this.selection);
            } catch(Throwable e) {

            }
        }
    }

    /**
     * Takes a model offset, clamps it to the model's range and pushes the clamped offset back to
     * the model. Without a model the value is stored unclamped.
     */
    public void setCurrentPosition(float pos) {
        this.position = -pos;
        if (this.model != null) {
            if (-this.position < this.model.getStartOffset()) {
                this.position = -(this.model.getStartOffset());
            } else if (-this.position >
                    this.model.getEndOffset()) {
                this.position = -(this.model.getEndOffset());
            }

            this.model.setPosition(-this.position);
        }
    }

    /**
     * Starts at the model's start offset. The model must not be null.
     */
    public void setModel(ScaleMapper model) {
        this.model = model;
        this.position = -(this.model.getStartOffset());
        this.postInvalidate();
    }

    public void setMoveToTap(boolean moveTo) {
        this.moveToTap = moveTo;
    }

    public void setPainter(Renderer painter) {
        this.painter = painter;
    }

    public void setResetOnTap(Object value) {
        this.resetOnTap = value;
    }

    /**
     * Equal values are skipped. Otherwise this moves and notifies final listeners.
     */
    public void setSelection(Object value) {
        if(!Comparisons.areEqual(value, this.selection)) {
            this.setSelectionWithForcedNotification(value);
        }
    }

    /**
     * Same checks as selectValue, but no listeners are called.
     */
    public void setSelectionSilent(Object value) {
        if(!Comparisons.areEqual(value, this.selection)) {
            float offset = this.model.getOffsetOf(value);
            if(!Float.isNaN(offset)) {
                this.position = -offset;
                this.selection = value;
                this.postInvalidate();
            }
        }
    }

    /**
     * Notifies final listeners even when the value equals the current selection, as long as the
     * model gives a non-NaN offset.
     */
    public void setSelectionWithForcedNotification(Object value) {
        float offset = this.model.getOffsetOf(value);
        if(Float.isNaN(offset)) {
            return;
        }

        this.position = -offset;
        this.selection = value;
        this.notifyFinalListeners();
        this.postInvalidate();
    }

    /**
     * Does nothing when the predicate already accepts the current selection. The call below
     * resolves to the Predicate overload.
     */
    public void setSelection(Predicate value) {
        if(!value.eval(this.selection)) {
            this.setSelectionWithForcedNotification(value);
        }
    }

    /**
     * The selection becomes the model's item at the matching offset, not the predicate itself.
     */
    public void setSelectionWithForcedNotification(Predicate value) {
        float offset = this.model.getOffsetWhere(value);
        if(Float.isNaN(offset)) {
            return;
        }

        this.position = -offset;
        this.selection = this.model.getItemAt(offset);
        this.notifyFinalListeners();
        this.postInvalidate();
    }

    static {
        TAG = SliderView.class.toString();
        // Formats with at most two decimal places.
        decimalFormat = new DecimalFormat("#.##");
        SliderView.lastChangeMillis = 0;
    }
}
