/*
 * Adapts filter change notifications to animation: each onChange starts a new code-1 AnimationTask
 * with this listener, the changed filter and its payload; the stored activity is only held.
 */
package app.ui;

import app.widget.AnimationTask;

import com.bravotec.glitch.GlitchActivity;
import com.bravotec.paplib.filter.Filter;
import com.bravotec.paplib.filter.FilterListener;

public final class FilterChangeListener implements FilterListener {
    public final GlitchActivity activity;

    public FilterChangeListener(GlitchActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onChange(Filter source, Object obj) {
        new AnimationTask(this, source, obj, 1).start();
    }
}
