/*
 * Makes a filter the model's source in stages posted through the host's handler, with step
 * choosing the stage. Step 0 copies the filter and posts step 2 with the copy, or step 1 with the
 * original if copying throws. Step 1 applies the original through the host's synchronous path and
 * then runs the caller's task. Step 2 installs the copy, re-points the pre-filter and the result
 * filter onto it, notifies listeners and hands the task to a ModelTask on the host's executor.
 */
package com.bravotec.paplib.model;

import android.os.Handler;
import android.util.Log;

import com.bravotec.paplib.filter.Filter;

import app.filter.ModelTask;
import app.helpers.GeneratorFilterModel;
import config.Logger2;
import logging.LogSettings;
import tasks.RunnableTask;

public final class FilterToSourceTask implements Runnable {
    public final Filter filter;
    public final GeneratorFilterModel host;
    public final RunnableTask task;
    public final int step;

    public FilterToSourceTask(GeneratorFilterModel host, Filter filter, RunnableTask task, int step) {
        this.step = step;
        this.host = host;
        this.filter = filter;
        this.task = task;
    }

    @Override
    public void run() {
        switch (step) {
            case 0: {
                final Filter filter = this.filter;
                final RunnableTask task = this.task;
                final GeneratorFilterModel host = this.host;
                Handler uiHandler = host.handler;
                final Filter copy;
                try {
                    copy = filter.copy();
                } catch (Exception ex) {
                    // The debug message is written only when the logger's level index is 0; for
                    // higher levels the empty branch does nothing.
                    if (LogSettings.levelIndex(Logger2.level) > 0);
                    else {
                        Log.d(EditorModel.TAG, "filterToSourceAsync: background copy failed, falling back to sync", ex);
                    }
                    uiHandler.post(new FilterToSourceTask(host, filter, task, 1));
                    return;
                }
                uiHandler.post(new FilterToSourceTask(host, copy, task, 2));
                return;
            }
            case 1:
                host.filterToSourceSync(filter);
                task.run();
                break;
            default:
                // The GeneratorFilterModel is assigned to an EditorModel variable here, so it must
                // be a subtype of EditorModel.
                EditorModel host = this.host;
                // Order matters: the source is set before preFilter reads sourceFilter, and the
                // result filter is re-pointed last. The first two calls pass "SILENT", and
                // listeners are notified once, explicitly, afterwards.
                host.setSourceFilter(filter, "SILENT");
                Filter preFilter = host.preFilter;
                preFilter.setArg("source", host.sourceFilter, "SILENT");
                host.resultFilter.setArg("source", preFilter, Filter.PRIORITY_0);
                host.notifySourceChanged();
                // The caller's task is not run here; it is passed to a ModelTask submitted on the
                // host's executor.
                ModelTask ttrt = new ModelTask(host, 21, task);
                host.executor.submit(ttrt);
                break;
        }
    }
}
