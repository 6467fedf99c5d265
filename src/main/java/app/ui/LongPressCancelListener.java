/*
 * Schedules task to run after the system long-press timeout once a finger goes down, and cancels
 * it if the finger moves sideways past touchSlop or the gesture ends first. downX is a one-element
 * array that holds the X of the last down event between callbacks. Every kind value runs identical
 * handling. onTouch returns false, so the event is not consumed and the view's own touch handling
 * still sees it.
 */
package app.ui;

import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

public final class LongPressCancelListener implements android.view.View.OnTouchListener {
    public final int kind;
    public final float[] downX;
    public final Handler handler;
    public final Runnable task;
    public final int touchSlop;

    public LongPressCancelListener(float[] downX, Handler handler, Runnable task, int touchSlop, int kind) {
        this.kind = kind;
        this.downX = downX;
        this.handler = handler;
        this.task = task;
        this.touchSlop = touchSlop;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // kind only selects among three copies of the same logic, so a change to one branch must
        // be repeated in the other two to keep them alike.
        switch (kind) {
            case 0: {
                int action = event.getActionMasked();
                switch (action) {
                    case MotionEvent.ACTION_DOWN: {
                        downX[0] = event.getX();
                        // The delay comes from ViewConfiguration, so it follows the platform's
                        // long-press setting; if nothing cancels it, task runs on the handler's
                        // thread.
                        handler.postDelayed(task, ViewConfiguration.getLongPressTimeout());
                        break;
                    }
                    case MotionEvent.ACTION_MOVE: {
                        // Only horizontal distance is checked, so vertical drift never cancels.
                        // Example with touchSlop 8 and a down at X 100: a move to 109 (distance 9)
                        // cancels, a move to 108 does not.
                        if (Math.abs(event.getX() - downX[0]) > (float) touchSlop) {
                            handler.removeCallbacks(task);
                        }
                        break;
                    }
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL: {
                        // Lifting or cancelling before the timeout drops the pending task; once
                        // the task has run, removeCallbacks has nothing to remove.
                        handler.removeCallbacks(task);
                        break;
                    }
                }
                break;
            }
            case 1: {
                int action = event.getActionMasked();
                switch (action) {
                    case MotionEvent.ACTION_DOWN: {
                        downX[0] = event.getX();
                        handler.postDelayed(task, ViewConfiguration.getLongPressTimeout());
                        break;
                    }
                    case MotionEvent.ACTION_MOVE: {
                        if (Math.abs(event.getX() - downX[0]) > (float) touchSlop) {
                            handler.removeCallbacks(task);
                        }
                        break;
                    }
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL: {
                        handler.removeCallbacks(task);
                        break;
                    }
                }
                break;
            }
            default: {
                int action = event.getActionMasked();
                switch (action) {
                    case MotionEvent.ACTION_DOWN: {
                        downX[0] = event.getX();
                        handler.postDelayed(task, ViewConfiguration.getLongPressTimeout());
                        break;
                    }
                    case MotionEvent.ACTION_MOVE: {
                        if (Math.abs(event.getX() - downX[0]) > (float) touchSlop) {
                            handler.removeCallbacks(task);
                        }
                        break;
                    }
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL: {
                        handler.removeCallbacks(task);
                        break;
                    }
                }
            }
        }
        return false;
    }
}
