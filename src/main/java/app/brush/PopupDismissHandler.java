/*
 * When the popup closes, removes the state's pending task from its handler and clears the
 * reference, so the task does not run after dismissal and a second dismiss does nothing.
 */
package app.brush;

import android.os.Handler;
import android.widget.PopupWindow;

import popup.PopupState;

import task.RunnableTask;

public final class PopupDismissHandler implements PopupWindow.OnDismissListener {

    public final PopupState target;

    public PopupDismissHandler(PopupState target) {
        this.target = target;
    }

    @Override
    public final void onDismiss() {
        RunnableTask task = (RunnableTask) target.pendingTask;
        if (task != null) {
            ((Handler) target.handler).removeCallbacks(task);
            target.pendingTask = null;
        }
    }
}
