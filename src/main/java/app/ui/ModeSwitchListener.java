/*
 * When checked, switches the editor into a mode panel. It pushes the model's area of effect, saves
 * a ViewState naming the ids to hide, show and transition, then hides or marks panels as pending.
 * It also makes sure the toolbar has a selection and runs the first callback. Unchecking does
 * nothing here.
 */
package app.ui;

import android.view.View;

import app.widget.SliderView;
import app.widget.ToggleListener;
import app.widget.ViewState;
import app.widget.ViewVisibilityManager;
import app.widget.ItemScale;

public final class ModeSwitchListener implements ToggleListener {
    public final Runnable[] callbacks;
    public final EditorFragment editor;
    public final SliderView toolbar;
    public final boolean resetEnabled;

    /**
     * callbacks needs at least one element, or callbacks[0] throws when the toggle is checked.
     */
    public ModeSwitchListener(EditorFragment editor, SliderView toolbar, boolean resetEnabled, Runnable... callbacks) {
        this.editor = editor;
        this.toolbar = toolbar;
        this.resetEnabled = resetEnabled;
        this.callbacks = callbacks;
    }

    @Override
    public void onToggle(View view, boolean isChecked) {
        if (isChecked) {
            EditorFragment editor = this.editor;
            editor.model.pushAreaOfEffect();
            editor.visibilityManager.startRestore();
            ViewVisibilityManager mgr = editor.visibilityManager;
            // The state records the toggled view together with the reset, confirm and cancel ids
            // before any panel is hidden.
            ViewState state = ViewState.createRoot();
            state.addViewId(view);
            state.addTransitionIds("RESET_FILTERS");
            state.addHiddenIds("CONFIRM_FILTER");
            state.addShownIds("CANCEL_FILTER");
            mgr.saveState(state);
            editor.activity.getClass();
            editor.visibilityManager.markPending(this.toolbar);
            editor.visibilityManager.hideView(editor.primaryPanel);
            editor.visibilityManager.hideView(editor.secondaryPanel);
            // With resetEnabled, optionalPanel stays pending instead of being hidden.
            if (this.resetEnabled) {
                editor.visibilityManager.markPending(editor.optionalPanel);
            } else {
                editor.visibilityManager.hideView(editor.optionalPanel);
            }
            editor.visibilityManager.markPending(editor.modePanel);
            Object selected = this.toolbar.getSelection();
            // With no selection, the first model value is used. With a null or empty value array,
            // nothing is selected and no selection is set.
            if (selected == null) {
                Object[] items = ((ItemScale) this.toolbar.getModel()).values;
                if (items != null && items.length > 0) {
                    selected = items[0];
                }
            }
            if (selected != null) {
                this.toolbar.setSelectionWithForcedNotification(selected);
            }
            this.callbacks[0].run();
        }
    }
}
