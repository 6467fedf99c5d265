package app.brush;

import app.widget.ToggleActionButton;

import android.view.View;

/**
 * Pairs a toggle button with the view it is anchored to.
 */
public final class PresenterAnchor {
    public final ToggleActionButton presenter;
    public final View anchor;

    public PresenterAnchor(ToggleActionButton presenter, View anchor) {
        this.presenter = presenter;
        this.anchor = anchor;
    }
}
