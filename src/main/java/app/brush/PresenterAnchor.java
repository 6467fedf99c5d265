/*
 * Holds a toolbar toggle button together with a view, both final and set once in the constructor.
 */
package app.brush;

import com.bravotec.gui.ToolbarToggleButton;

import android.view.View;

public final class PresenterAnchor {
    public final ToolbarToggleButton presenter;
    public final View anchor;

    public PresenterAnchor(ToolbarToggleButton presenter, View anchor) {
        this.presenter = presenter;
        this.anchor = anchor;
    }
}
