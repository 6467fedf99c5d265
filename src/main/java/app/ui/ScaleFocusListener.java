/*
 * When checked, copies fixed brush settings onto the host model's brush if it is an AdaptiveBrush.
 * Other brush types are left unchanged, and unchecking does nothing.
 */
package app.ui;

import android.view.View;

import app.brush.AdaptiveBrush;
import app.brush.ProgressiveBrush;
import app.glitch.ui.GlitchFragment;
import app.widget.ToggleListener;

public final class ScaleFocusListener implements ToggleListener {
    public final GlitchFragment owner;

    public final float zoom, hardness, scale, step;

    /**
     * Defaults hardness and scale to 100 and sets step to a third of zoom. Example: zoom 30 gives
     * step 10.
     */
    public ScaleFocusListener(GlitchFragment host, float zoom) {
        this(host, zoom, 100, 100, zoom/3);
    }

    public ScaleFocusListener(GlitchFragment host, float zoom, float hardness, float scale, float step) {
        this.owner = host;
        this.zoom = zoom;
        this.hardness = hardness;
        this.scale = scale;
        this.step = step;
    }

    @Override
    public void onToggle(View view, boolean isChecked) {
        if (isChecked) {
            ProgressiveBrush currentBrush= owner.model.brush;
            if (currentBrush instanceof AdaptiveBrush) {
                AdaptiveBrush adaptive = (AdaptiveBrush)currentBrush;
                adaptive.hardness  = this.hardness;
                // zoom and step are divided by 100 while hardness and scale are copied as given.
                // Example: zoom 30 gives radius 0.3, and step 10 gives 0.1.
                adaptive.radius = this.zoom * 0.01f;
                adaptive.scale = this.scale;
                adaptive.step = this.step * 0.01f;
            }
        }
    }
}
