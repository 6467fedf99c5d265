/*
 * Switches the editor into or out of an interaction mode when a toggle changes. Switching on hands
 * touch motion to the picture view and, for early uses, shows up to three hint views and starts
 * the fade controller. It then sets the given mode and resets any active effect. Switching off
 * hides the fade, stops the delegation and sets InteractionMode.None.
 */
package app.ui;

import android.view.View;

import app.config.BaseEffect;
import app.widget.FadeController;
import app.widget.ToggleListener;

public final class OverlayToggleListener implements ToggleListener {
    public final EditorFragment owner;
    public final boolean showFirst;
    public final boolean showSecond;
    public final boolean showThird;
    public final InteractionMode mode;

    public OverlayToggleListener(EditorFragment owner, boolean showFirst, boolean showSecond, boolean showThird, InteractionMode mode) {
        this.owner = owner;
        this.showFirst = showFirst;
        this.showSecond = showSecond;
        this.showThird = showThird;
        this.mode = mode;
    }

    @Override
    public final void onToggle(View view, boolean isChecked) {
        if (isChecked) {
            owner.pictureView.setDelegateTouchMotion(true);
            // Hints appear only while getHandiCapped is false and useCount is at most 5; e.g.
            // useCount 6 skips them.
            if (!owner.model.settings.getHandiCapped() && owner.model.viewState.useCount <= 5) {
                owner.controlsView.findViewById(2131296583).setVisibility(showFirst ? View.VISIBLE : View.GONE);
                owner.controlsView.findViewById(2131296585).setVisibility(showSecond ? View.VISIBLE : View.GONE);
                owner.controlsView.findViewById(2131296584).setVisibility(showThird ? View.VISIBLE : View.GONE);
                FadeController fade = owner.fadeController;
                long seed = owner.model.settings.seed;
                // The fade fields are written under the controller's monitor. A seed of 0 leaves
                // the fade untouched, and an animator that already exists is not started again.
                synchronized (fade) {
                    if (seed != 0L) {
                        fade.shown = true;
                        // lastTime is moved seed milliseconds past now; e.g. seed 3000 puts it
                        // 3000 ms ahead.
                        fade.lastTime = System.currentTimeMillis() + seed;
                        if (fade.animator == null) {
                            fade.startAnimation();
                        }
                    }
                }
            }
            owner.interactionMode = mode;
            BaseEffect effect = owner.effect;
            if (effect != null) {
                effect.reset();
            }
        } else {
            // The condition matches the switch-on path, so hide is called only when the hints
            // could have been shown.
            if (!owner.model.settings.getHandiCapped() && owner.model.viewState.useCount <= 5) {
                owner.fadeController.hide();
            }
            owner.pictureView.setDelegateTouchMotion(false);
            owner.interactionMode = InteractionMode.None;
        }
    }
}
