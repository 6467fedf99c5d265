/*
 * Sets the fragment's crop view to a fixed aspect ratio when a toggle becomes selected.
 */
package app.ui;

import android.view.View;

import app.glitch.ui.GlitchFragment;
import app.widget.ToggleListener;

public final class AspectRatioSetter implements ToggleListener {
    public final GlitchFragment host;
    public final float aspectRatio;

    public AspectRatioSetter(GlitchFragment host, float aspectRatio) {
        this.host = host;
        this.aspectRatio = aspectRatio;
    }

    @Override
    public final void onToggle(View view, boolean selected) {
        // Deselection does nothing, so the crop view keeps whichever ratio was set last.
        if (selected) {
            host.cropView.setAspectRatio(aspectRatio);
        }
    }
}
