/*
 * Renders one item of a list of custom aspect ratios. The four Object arguments are cast to the
 * scope, the item index, the composer and the change mask. The index picks a ratio from ratios,
 * which is handed to the activity's RatioPreview with a StateUpdateAction that writes that ratio
 * into deleteTarget.
 */
package app.ui;

import com.bravotec.paplib.model.CustomAspectRatio;
import com.bravotec.paplib.ui.CustomAspectRatioActivity;

import java.util.List;

public final class AspectRatioItemContent implements z5.g_2 {
    public final CustomAspectRatioActivity activity;
    public final List ratios;
    public final w0.U deleteTarget;

    public AspectRatioItemContent(List list, CustomAspectRatioActivity customAspectRatioActivity, w0.U u) {
        this.ratios = list;
        this.activity = customAspectRatioActivity;
        this.deleteTarget = u;
    }

    @Override
    public final Object g(Object obj, Comparable obj2, Object obj3, Object obj4) {
        g0.c_2 scope = (g0.c_2) obj;
        int intValue = ((Number) obj2).intValue();
        w0.o_2 composer = (w0.o_2) obj3;
        int changed = ((Number) obj4).intValue();
        A5.k_2.e(scope, "$this$items");
        // Skip the item when the composer reports nothing changed
        if ((((changed & 0x70) == 0 ? changed | (composer.d(intValue) ? 32 : 16) : changed) & 0x2d1) == 144 && composer.x()) {
            composer.L();
        } else {
            CustomAspectRatio customAspectRatio = (CustomAspectRatio) this.ratios.get(intValue);
            // Type 0 selects the StateUpdateAction branch that stores this ratio through
            // deleteTarget.setValue.
            StateUpdateAction stateUpdateAction = new StateUpdateAction(customAspectRatio, 0, this.deleteTarget);
            int i = CustomAspectRatioActivity.stable;
            this.activity.RatioPreview(customAspectRatio, stateUpdateAction, composer, 520);
        }
        return m5.n_2.a;
    }
}
