/*
 * Effect with no filter of its own (createFilter returns null). apply points the model's root
 * source at what resolveSource gives for null, copies passCount and names onto the model, then
 * runs the apply listeners in insertion order. finish runs the finish listeners the same way.
 */
package app.config;

import android.view.View;

import app.helpers.GeneratorFilterModel;
import app.tasks.DispatchRunnable;
import app.ui.ActionTask;

import com.bravotec.paplib.filter.Filter;

import java.util.ArrayList;
import java.util.Iterator;

public final class AdjustmentsEffect extends BaseEffect {

    public AdjustmentsEffect(View... viewArr) {
        super("Adjustments", viewArr);
    }

    public final void addApplyListener(DispatchRunnable task) {
        applyTasks.add(task);
    }

    public final void addFinishListener(ActionTask task) {
        finishTasks.add(task);
    }

    @Override
    public final void apply(GeneratorFilterModel model) {
        model.rootFilter.setArg("source", model.resolveSource(null), Filter.PRIORITY_1);
        model.passCount = passCount;
        model.paramNames = names;
        for (Runnable r : (ArrayList<Runnable>) this.applyTasks) {
            r.run();
        }
    }

    @Override
    public final void finish() {
        Iterator i = finishTasks.iterator();
        while (i.hasNext()) {
            Runnable r = (Runnable) i.next();
            r.run();
        }
    }

    @Override
    public final Filter createFilter() {
        return null;
    }
}
