/*
 * Effect backed by a filter that filterFactory produces on demand. createFilter evaluates the
 * factory once and caches the result. apply re-evaluates it, replaces the cache under the same
 * lock, routes the filter into the model and runs the apply tasks in insertion order. argBindings2
 * holds per-mode suppliers, such as FilterArrayEvaluator, that getFilters uses to choose which
 * filters a gesture edits; without one it returns the cached filter alone.
 */
package app.config;

import app.glitch.ui.FilterTask;

import android.view.View;

import com.bravotec.paplib.filter.Filter;
import com.bravotec.paplib.filter.blur.GaussianBlurTwoPass3;
import com.bravotec.paplib.model.EditorModel;

import app.helpers.GeneratorFilterModel;
import app.ui.InteractionMode;

import app.render2.EaseAnimator;
import app.render2.Supplier;
import app.util.CollectionUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

public class FilterEffect extends BaseEffect {

    public static final int DEFAULT_INDEX = 0;

    public EaseAnimator filterFactory;
    public HashMap argBindings2;
    public Filter cachedFilter;

    public FilterEffect() {
    }

    /**
     * Only this constructor delegates to BaseEffect's initialising constructor. The others repeat
     * that setup by hand because the implicit super call sets nothing, so a new base field must be
     * added to each of them.
     */
    public FilterEffect(String t, EaseAnimator presenter, View... viewArr) {
        super(t, viewArr);
        this.argBindings2 = new HashMap();
        this.filterFactory = presenter;
    }

    public static Filter createBlur(EditorModel model, Filter source, float param) {
        return GaussianBlurTwoPass3.create(source, param);
    }

    public FilterEffect(String str, EaseAnimator presenter, String... names) {
        this.filtersByTarget = new HashMap();
        this.names = new ArrayList();
        this.optionalNames = new HashSet();
        this.requiredNames = new HashSet();
        this.controls = new HashMap();
        this.argBindings = new HashMap();
        this.applyTasks = new ArrayList();
        this.finishTasks = new ArrayList();
        this.passCount = 6;
        this.dirty = false;
        this.displayName = str;
        this.names = CollectionUtil.toList(names);
        this.argBindings2 = new HashMap();
        this.filterFactory = presenter;
    }

    public FilterEffect(String str, EaseAnimator presenter, View[] viewArr, String... names) {
        this.filtersByTarget = new HashMap();
        this.names = new ArrayList();
        this.optionalNames = new HashSet();
        this.requiredNames = new HashSet();
        this.controls = new HashMap();
        this.argBindings = new HashMap();
        this.applyTasks = new ArrayList();
        this.finishTasks = new ArrayList();
        this.passCount = 6;
        this.dirty = false;
        this.displayName = str;
        this.views = CollectionUtil.toList(viewArr);
        this.names = CollectionUtil.toList(names);
        this.argBindings2 = new HashMap();
        this.filterFactory = presenter;
    }

    public FilterEffect(String str, EaseAnimator presenter) {
        this.filtersByTarget = new HashMap();
        this.names = new ArrayList();
        this.optionalNames = new HashSet();
        this.requiredNames = new HashSet();
        this.controls = new HashMap();
        this.argBindings = new HashMap();
        this.applyTasks = new ArrayList();
        this.finishTasks = new ArrayList();
        this.passCount = 6;
        this.dirty = false;
        this.displayName = str;
        this.argBindings2 = new HashMap();
        this.filterFactory = presenter;
    }

    public final void addApplyTask(Runnable task) {
        applyTasks.add(task);
    }

    /**
     * The DeferredTask runs at each apply, after the model is wired. It copies the filter that
     * refName resolves to into the model argument named target, and skips a name that does not
     * resolve.
     */
    public final void addRefBinding(EditorModel model, String target, String refName) {
        addApplyTask(new DeferredTask(this, refName, model, target));
    }

    public final void addFinishTask(Runnable task) {
        finishTasks.add(task);
    }

    /**
     * getFilters casts every stored value to Supplier and evaluates it, so the FilterTask stored
     * here is treated the same way.
     */
    public final void setWindowArg(FilterTask task) {
        argBindings2.put(InteractionMode.Window, task);
    }

    public final void setRefArgs(InteractionMode target, String... names) {
        FilterArrayEvaluator eval = new FilterArrayEvaluator(this, names, 0);
        argBindings2.put(target, eval);
    }

    public final void setIndexArgs(InteractionMode target, int... indices) {
        FilterArrayEvaluator eval = new FilterArrayEvaluator(this, indices, 1);
        argBindings2.put(target, eval);
    }

    @Override
    public final void apply(GeneratorFilterModel model) {
        Filter filter;
        // Shares its monitor with createFilter, so a concurrent createFilter cannot evaluate the
        // factory again while the cache is being replaced.
        synchronized (this) {
            filter = (Filter) filterFactory.eval();
            cachedFilter = filter;
        }
        Filter filter2 = model.resolveSource(filter);
        // A null resolved source stops apply before any model field changes or any apply task
        // runs.
        if (filter2 == null) {
            return;
        }
        model.rootFilter.setArg("source", filter2, Filter.PRIORITY_1);
        // With no concurrent change, createFilter returns the filter cached above, so source and
        // both refs come from the same evaluation.
        model.primaryRef.setRef(createFilter());
        model.secondaryRef.setRef(createFilter());
        model.passCount = passCount;
        model.paramNames = names;
        Iterator i = applyTasks.iterator();
        while (i.hasNext()) {
            Runnable r = (Runnable) i.next();
            r.run();
        }
    }

    @Override
    public Filter[] getFilters(InteractionMode mode) {
        HashMap map = argBindings2;
        if (map.containsKey(mode)) {
            return (Filter[]) ((Supplier) map.get(mode)).eval();
        }
        // This fallback holds null if neither apply nor createFilter has run yet.
        return new Filter[]{cachedFilter};
    }

    @Override
    public final synchronized Filter createFilter() {
        if (cachedFilter == null) {
            cachedFilter = (Filter) filterFactory.eval();
        }
        return cachedFilter;
    }

    @Override
    public Filter getPreviewFilter() {
        // Evaluates a fresh filter on each call and leaves cachedFilter untouched.
        return (Filter) filterFactory.eval();
    }

    @Override
    public final void finish() {
        Iterator it = finishTasks.iterator();
        while (it.hasNext()) {
            Runnable r = (Runnable) it.next();
            r.run();
        }
    }
}
