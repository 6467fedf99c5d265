/*
 * Runs one filter evaluation as a ProgressReporter job for a PapActivity. run registers a
 * ProgressListener and calls the host's trackEvent when activeCount is positive. It then builds an
 * EvalContext that carries the brush interaction, and passes the filter's "main" entry to the
 * model's evaluator with a ResultListener. A CancelledException during this work ends run with no
 * further action. A cancellation with the reason OOM_ERROR shows a message through the host.
 */
package app.ui;

import app.brush.ProgressiveBrush;
import com.bravotec.paplib.engine.CancelledException;
import com.bravotec.paplib.engine.ProgressReporter;
import com.bravotec.paplib.filter.EvalContext;
import com.bravotec.paplib.filter.Filter;

public final class FilterTask extends ProgressReporter {
    public final PapActivity host;
    public final ProgressiveBrush interaction;
    public final Filter filter;
    public final FilterTask self = this;

    public FilterTask(PapActivity host, ProgressiveBrush interaction, Filter filter) {
        super();
        this.host = host;
        this.interaction = interaction;
        this.filter = filter;
    }

    @Override
    public final void onCancelled(String reason) {
        if ("OOM_ERROR".equals(reason)) {
            PapActivity activity = this.host;
            activity.showMessage(activity.getString(2131886264));
        }
    }

    @Override
    public final void run() {
        this.addListener(new ProgressListener(0, this));
        int activeJobs;
        // activeCount is read while holding the host's lock, but the value is used after the lock
        // is released.
        synchronized (this.host.lock) {
            activeJobs = this.activeCount;
        }
        try {
            if (activeJobs > 0) {
                this.host.trackEvent();
            }
            EvalContext filterContext = this.host.createEvalContext(this);
            filterContext.interaction = this.interaction;
            this.host.model.evaluator.eval(this.filter, "main", filterContext, new ResultListener(this, filterContext));
        } catch (CancelledException e2) {
        }
    }
}
