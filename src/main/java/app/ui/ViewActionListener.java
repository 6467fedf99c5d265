/*
 * Acts when a toggle becomes checked, with the action chosen by kind; unchecking does nothing in
 * every kind. Kinds 0 and 1 refresh a ChartController's items. Any other kind switches an
 * EditorFragment into another layout: it snapshots the document and pushes a new view state
 * anchored at the toggle. It then re-adds the earlier views, clicks the mode and tool buttons,
 * sets the blend buttons, and adds the panels that exist.
 */
package app.ui;

import android.view.View;

import java.util.ArrayList;
import java.util.Iterator;

import app.brush.ChartController;
import util.LogSettings;
import app.widget.OutlineMode;
import app.widget.ToggleListener;
import app.widget.ViewState;
import app.widget.ViewVisibilityManager;

public final class ViewActionListener implements ToggleListener {
    public final int kind;
    /**
     * Holds a ChartController for kinds 0 and 1 and an EditorFragment for any other kind; onToggle
     * casts it by kind.
     */
    public final Object target;

    public ViewActionListener(int i, Object obj) {
        this.kind = i;
        this.target = obj;
    }

    @Override
    public final void onToggle(View buttonView, boolean isChecked) {
        switch (this.kind) {
            case 0:
                if (isChecked) {
                    ((ChartController) this.target).refreshItems();
                    return;
                }
                return;
            case 1:
                if (isChecked) {
                    ((ChartController) this.target).refreshItems();
                    return;
                }
                return;
            default:
                if (isChecked) {
                    EditorFragment custom = (EditorFragment) this.target;
                    // The snapshot is taken before the view manager is cleared or any view
                    // changes.
                    custom.document.snapshot();
                    custom.viewManager.clear();
                    ViewVisibilityManager manager = custom.viewManager;
                    // The new state is anchored at the toggled button and carries CONFIRM_AOE and
                    // CANCEL_AOE as its confirm and cancel tags.
                    ViewState off = ViewState.create();
                    off.setAnchor(buttonView);
                    off.setConfirmTag("CONFIRM_AOE");
                    off.setCancelTag("CANCEL_AOE");

                    manager.getClass();
                    // Views shown before the state change are shown again afterwards
                    ArrayList<Object> objectsMentioned = new ArrayList<>(manager.views);
                    manager.pushState(off);
                    Iterator<Object> it = objectsMentioned.iterator();
                    while (it.hasNext()) {
                        // Each saved entry is cast to View, so manager.views must hold only views.
                        View o = (View) it.next();
                        manager.addView(o);
                    }
                    custom.viewManager.removeView(custom.mainBar);
                    // The mode button is clicked before the tool button, and both run before the
                    // blend buttons and panels are set up.
                    custom.modeButton.performClick();
                    custom.toolButton.performClick();
                    // Blend buttons are touched only when both exist; the intensity button stays
                    // visible only when the filter's source argument reports isIntensityBlendable,
                    // and otherwise normal is checked.
                    if (custom.intensityBlendButton != null && custom.normalBlendButton != null) {
                        if (custom.document.filter != null && custom.document.filter.getArg("source") != null && custom.document.filter.getArg("source").isIntensityBlendable()) {
                            custom.intensityBlendButton.setVisibility(View.VISIBLE);
                        } else {
                            custom.intensityBlendButton.setVisibility(View.GONE);
                            custom.normalBlendButton.setChecked(true);
                        }
                        // The checked button then follows the document's blend mode: ordinal 6
                        // checks intensity, and any other ordinal checks normal, overriding the
                        // check made just above.
                        if (LogSettings.ordinal(custom.document.blendMode) != 6) {
                            custom.normalBlendButton.setChecked(true);
                        } else {
                            custom.intensityBlendButton.setChecked(true);
                        }
                    }
                    custom.viewManager.removeView(custom.sideBar);
                    custom.outlineView.setDisplayMode(OutlineMode.BOTH);
                    custom.previewContainer.setBackgroundColor(custom.l().getColor(2131099678));

                    // Primary, secondary and picker views are added only when present; the
                    // controls and options panels are always added.
                    if (custom.primaryPanel != null) {
                        custom.viewManager.addView(custom.primaryPanel);
                    }
                    if (custom.secondaryPanel != null) {
                        custom.viewManager.addView(custom.secondaryPanel);
                    }
                    custom.viewManager.addView(custom.controlsPanel);
                    custom.viewManager.addView(custom.optionsPanel);
                    if (custom.pickerView != null) {
                        custom.viewManager.addView(custom.pickerView);
                    }
                    custom.renderer.getClass();
                }
        }
    }
}
