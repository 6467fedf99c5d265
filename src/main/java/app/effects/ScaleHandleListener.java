/*
 * Toggle listener whose index picks one of three behaviours. Indexes 0 and 1 cast the owner to
 * ColorOffsetFilter and re-register its first or second handle set under ScaleAndPanShape. Any
 * other index casts it to ChartController and refreshes its items only when the toggle turns on.
 */
package app.effects;

import android.view.View;
import app.brush.ChartController;
import app.ui.InteractionMode;
import app.widget.ToggleListener;
import kotlin.jvm.internal.Intrinsics;

public final class ScaleHandleListener implements ToggleListener {
    public final int index;
    /**
     * Typed as Object because its class depends on index; a mismatched pair throws
     * ClassCastException in onToggle.
     */
    public final Object owner;

    public ScaleHandleListener(int i, Object obj) {
        this.index = i;
        this.owner = obj;
    }

    @Override
    public final void onToggle(View view, boolean checked) {
        switch (index) {
            case 0:
                ColorOffsetFilter filter = (ColorOffsetFilter) this.owner;
                Intrinsics.checkNotNullParameter(filter, "this$0");
                Intrinsics.checkNotNullParameter(view, "view");
                filter.addControlAndArg(InteractionMode.ScaleAndPanShape, "x1", "y1", "scale1", false, false);
                return;
            case 1:
                ColorOffsetFilter filter2 = (ColorOffsetFilter) this.owner;
                Intrinsics.checkNotNullParameter(filter2, "this$0");
                Intrinsics.checkNotNullParameter(view, "view");
                // For example, ColorDelegateTask attaches index 1 to color2a, so toggling that
                // control registers x2, y2 and scale2.
                filter2.addControlAndArg(InteractionMode.ScaleAndPanShape, "x2", "y2", "scale2", false, false);
                return;
            default:
                if (checked) {
                    ((ChartController) this.owner).refreshItems();
                    return;
                }
                return;
        }
    }
}
