/*
 * ValueListener that reacts to a new value according to mode. Mode 0 posts an ActionRunnable for a
 * ColorPickerLayout to the UI thread. Any other mode first passes the value to a ColorPickerView's
 * colorGrid, then posts an ActionRunnable for that view. The target's context must be an Activity.
 */
package app.widget;

import android.app.Activity;
import android.widget.FrameLayout;

import app.glitch.ui.ActionRunnable;

/**
 * Refreshes a color picker view on the UI thread when a value changes.
 */
public final class UiValueCallback implements ValueListener {
    public final FrameLayout target;
    public final int mode;

    public UiValueCallback(FrameLayout target, int idx) {
        this.mode = idx;
        this.target = target;
    }

    @Override
    public final void onValueChanged(int value) {
        switch (this.mode) {
            default: {
                ColorPickerView picker = (ColorPickerView) this.target;
                // The grid is updated on the calling thread, before the UI-thread refresh is
                // posted.
                picker.colorGrid.update(value);
                ((Activity) picker.getContext()).runOnUiThread(new ActionRunnable(9, picker));
                break;
            }
            case 0: {
                ColorPickerLayout layout = (ColorPickerLayout) this.target;
                ((Activity) layout.getContext()).runOnUiThread(new ActionRunnable(8, layout));
                break;
            }
        }
    }
}
