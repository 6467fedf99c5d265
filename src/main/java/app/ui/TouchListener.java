/*
 * Handles touches on a view for the editor. On press it marks the view pressed, stops parents from
 * intercepting, and, if nothing is pending, evaluates a filter through an EvalResultListener
 * tagged with a new request counter. On release or cancel it ends a pending request, hides the
 * title and sends the model observer a RESULT message. A release held for at least the long-press
 * timeout also schedules a help tip.
 */
package app.ui;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.bravotec.paplib.filter.EvalContext;
import com.bravotec.paplib.filter.Filter;
import com.bravotec.paplib.model.EditorModel;
import com.bravotec.paplib.model.FormattedMessage;

import app.brush.TipDisplayTask;
import app.brush.TipManager;
import app.render2.RunOnce;

public final class TouchListener implements View.OnTouchListener {
    public final EditorFragment owner;

    public TouchListener(EditorFragment owner) {
        this.owner = owner;
    }

    /**
     * Event time of the last ACTION_DOWN, compared on ACTION_UP to measure how long the press
     * lasted.
     */
    public long downTime;

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downTime = event.getEventTime();
                v.setPressed(true);
                if (v.getParent() != null) {
                    // Stops parent views, such as scroll containers, from taking over the gesture
                    // while it is held.
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (!owner.pending) {
                    Filter filter;
                    // With an effect active, the model's preFilter is evaluated; otherwise, the
                    // priority source found from sourceFilter is used.
                    if (owner.effect != null) {
                        filter = owner.model.preFilter;
                    } else {
                        filter = EditorModel.findPrioritySource(owner.model.sourceFilter);
                    }
                    // A null or variable filter starts no evaluation and leaves pending false, so
                    // the release branch skips its reset.
                    if (filter != null && !filter.isVariable()) {
                        owner.pending = true;
                        // The counter is incremented before being read, so each evaluation gets a
                        // fresh id; e.g. counter 4 becomes 5, and the listener carries 5.
                        int counter = ++owner.requestCounter;
                        EvalContext ctx = owner.activity.createEvalContext(null);
                        String scope = owner.model.settings.fully_paid ? "main" : "vignettes";
                        owner.model.evaluator.eval(filter, scope, ctx, new EvalResultListener(owner, counter));
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                v.setPressed(false);
                if (owner.pending) {
                    owner.pending = false;
                    // Incrementing again on release moves requestCounter past the id of the
                    // evaluation just started; e.g. 5 becomes 6.
                    owner.requestCounter++;
                    owner.titleView.setVisibility(View.GONE);
                    if (owner.modelObserver != null) {
                        owner.modelObserver.update(owner.model, new FormattedMessage("RESULT"));
                    }
                }
                // Cancel shares the reset above but never leads to the tip.
                if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                    // check elapsed time since pointer down
                    if (event.getEventTime() - downTime >= ViewConfiguration.getLongPressTimeout()) {
                        TipManager manager = owner.activity.maxRecordings;
                        String text = owner.getString(owner.effect != null ? R.string.help_deep_edit : R.string.help_before_after);
                        TipDisplayTask task = new TipDisplayTask(manager, text, new int[0], 1);
                        // The tip is passed to RunOnce.runOnceAsync under the key
                        // tip_before_after, and the event is reported as handled.
                        RunOnce.runOnceAsync("tip_before_after", manager.activity, task);
                        return true;
                    }
                }
                break;
        }
        // Every action is reported as handled, so the rest of the gesture keeps coming to this
        // listener.
        return true;
    }
}
