/*
 * Implements a one-argument callback with three behaviours, chosen by kind. Kinds 0 and 1 store
 * the incoming text in state and clear a paired error holder: the name error to false, the ratio
 * error to null. Kind 2, set by the activity constructor, treats its argument as a g0.g_2 scope.
 * It adds one item per entry of the list that n5.k_2.q0 returns for the activity's ratioState and
 * an AspectRatioComparator, then adds ComposeSingletons.trailingItem.
 */
package app.ui;

import com.bravotec.paplib.ui.CustomAspectRatioActivity;

import java.util.List;

public final class StateCallback implements z5.c_2 {

    public final Object activity;
    public final w0.U state;
    public final int kind;

    /**
     * This constructor always sets kind 2, and the activity field holds the
     * CustomAspectRatioActivity.
     */
    public StateCallback(CustomAspectRatioActivity activity, w0.U state) {
        this.kind = 2;
        this.activity = activity;
        this.state = state;
    }

    /**
     * kind should be 0 or 1 here. In this constructor the activity field holds the error holder,
     * not an activity.
     */
    public StateCallback(w0.U state, w0.U errorState, int kind) {
        this.kind = kind;
        this.state = state;
        this.activity = errorState;
    }

    @Override
    public Object l(Object t) {
        m5.n_2 unit = m5.n_2.a;
        w0.U state = this.state;
        Object obj = this.activity;
        m5.n_2 result;
        switch (kind) {
            case 0:
                {
                    String it = (String) t;
                    w0.U nameError = (w0.U) obj;
                    A5.k_2.e(nameError, "$nameError$delegate");
                    A5.k_2.e(it, "it");
                    int stable = CustomAspectRatioActivity.stable;
                    state.setValue(it);
                    nameError.setValue(Boolean.valueOf(false));
                    result = unit;
                    return result;
                }
            case 1:
                {
                    String it = (String) t;
                    w0.U ratioError = (w0.U) obj;
                    A5.k_2.e(ratioError, "$ratioError$delegate");
                    A5.k_2.e(it, "it");
                    int stable = CustomAspectRatioActivity.stable;
                    state.setValue(it);
                    ratioError.setValue(null);
                    result = unit;
                    return result;
                }
            default:
                {
                    g0.g_2 scope = (g0.g_2) t;
                    CustomAspectRatioActivity customaspectratioactivity = (CustomAspectRatioActivity) obj;
                    A5.k_2.e(customaspectratioactivity, "this$0");
                    A5.k_2.e(state, "$deleteTarget$delegate");
                    A5.k_2.e(scope, "$this$LazyColumn");
                    AspectRatioComparator comparator = new AspectRatioComparator();
                    List sortedRatios = n5.k_2.q0(customaspectratioactivity.ratioState, comparator);
                    // The item count and AspectRatioItemContent use the same returned list, so the
                    // number of items matches the entries the content can look up.
                    int count = sortedRatios.size();
                    AspectRatioItemContent itemContent = new AspectRatioItemContent(sortedRatios, customaspectratioactivity, state);
                    E0.c_2 content = new E0.c_2(-1918513112, itemContent, true);
                    g0.n_2 contentType = g0.n_2.W;
                    com.google.android.gms.internal.measurement.i1_2 interval = new com.google.android.gms.internal.measurement.i1_2(null, contentType, content);
                    scope.a.a(count, interval);
                    // The trailing item is added after the ratio items.
                    f.c_2.n(scope, ComposeSingletons.trailingItem);
                    result = unit;
                    return result;
                }
        }
    }
}
