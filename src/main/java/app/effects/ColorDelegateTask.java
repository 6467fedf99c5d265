/*
 * ColorOffsetFilter queues this Runnable twice with different indexes. Index 0 attaches
 * ScaleHandleListener delegates to the color1a and color2a controls, and any other index detaches
 * them. Both paths go through ColorOffsetFilter.setDelegate, so a control missing from the
 * fragment is skipped without error.
 */
package app.effects;

import app.glitch.ui.GlitchFragment;
import kotlin.jvm.internal.Intrinsics;

public final class ColorDelegateTask implements Runnable {
    /**
     * Selects the branch in run; ColorOffsetFilter passes 0 for its apply task and 1 for its
     * finish task.
     */
    public final int index;
    public final ColorOffsetFilter owner;
    public final GlitchFragment context;

    public ColorDelegateTask(ColorOffsetFilter colorOffsetFilter, GlitchFragment glitchFragment, int i) {
        this.index = i;
        this.owner = colorOffsetFilter;
        this.context = glitchFragment;
    }

    @Override
    public final void run() {
        switch (index) {
            case 0:
                ColorOffsetFilter colorOffsetFilter = this.owner;
                Intrinsics.checkNotNullParameter(colorOffsetFilter, "this$0");
                GlitchFragment glitchFragment = this.context;
                // Listener index 0 pairs with color1a and 1 with color2a, which
                // ScaleHandleListener maps to the x1/y1/scale1 and x2/y2/scale2 handle sets.
                ColorOffsetFilter.setDelegate(glitchFragment, "color1a", new ScaleHandleListener(0, colorOffsetFilter));
                ColorOffsetFilter.setDelegate(glitchFragment, "color2a", new ScaleHandleListener(1, colorOffsetFilter));
                return;
            default:
                Intrinsics.checkNotNullParameter(this.owner, "this$0");
                GlitchFragment glitchFragment2 = this.context;
                ColorOffsetFilter.setDelegate(glitchFragment2, "color1a", null);
                ColorOffsetFilter.setDelegate(glitchFragment2, "color2a", null);
                return;
        }
    }
}
