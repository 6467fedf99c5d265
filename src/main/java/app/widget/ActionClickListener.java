/*
 * Handles clicks for toolbar toggles and a palette picker, choosing the behaviour by actionId.
 * Toggle cases 0 and 1 show or hide a panel view as their button becomes checked or unchecked,
 * unless the button is locked. Any id above 2 builds a dialog of palette names, and each row gets
 * a case 2 listener. That row listener writes the chosen name into the text field of the listener
 * that built the dialog, then dismisses the dialog. The three Object fields are cast differently
 * in each case, so the constructor arguments must match the id used.
 */
package app.widget;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.ui.PapActivity;
import app.ui.ToolbarView;

public final class ActionClickListener implements View.OnClickListener {
    /**
     * Selects the branch in onClick: 0 and 1 are toggle cases, 2 is a palette row, and every other
     * value, including 3, opens the palette dialog.
     */
    public final int actionId;
    public final Object item;
    public final Object extra;
    public final Object source;

    /**
     * General form; the argument order is source, item, extra, then id, which differs from the
     * field order.
     */
    public ActionClickListener(Object obj, Object obj2, Object obj3, int i) {
        this.actionId = i;
        this.source = obj;
        this.item = obj2;
        this.extra = obj3;
    }

    /**
     * Builds the dialog opener: the activity supplies the context, the names fill the rows, and
     * the text field receives the choice.
     */
    public ActionClickListener(PapActivity papActivity, String[] items, EditText editText) {
        this.actionId = 3;
        this.item = papActivity;
        this.extra = items;
        this.source = editText;
    }

    @Override
    public final void onClick(View view) {
        switch (this.actionId) {
            case 0: {
                ToggleActionButton toggleActionButton = (ToggleActionButton) this.item;
                ToolbarContainer toolbarContainer = (ToolbarContainer) this.source;
                // A locked toggle is set back to unchecked, and the click goes to the owner's lock
                // handler instead of changing visibility.
                if (toggleActionButton.locked) {
                    toggleActionButton.setChecked(false);
                    ((ToolbarView) toolbarContainer).owner.lockHandler.onLockedClick();
                    return;
                }
                boolean checked = toggleActionButton.isChecked();
                View view2 = (View) this.extra;
                if (checked) {
                    toolbarContainer.getClass();
                    ViewVisibilityManager viewVisibilityManager = toolbarContainer.viewManager;
                    // With a visibility manager, showing goes through markPending and hiding
                    // through hideView; without one, the view is switched directly between VISIBLE
                    // (0) and GONE (8).
                    if (viewVisibilityManager != null) {
                        viewVisibilityManager.markPending(view2);
                        return;
                    } else {
                        view2.setVisibility(0);
                        return;
                    }
                } else {
                    toolbarContainer.getClass();
                    ViewVisibilityManager viewVisibilityManager = toolbarContainer.viewManager;
                    if (viewVisibilityManager != null) {
                        viewVisibilityManager.hideView(view2);
                        return;
                    } else {
                        view2.setVisibility(8);
                        return;
                    }
                }
            }
            case 1: {
                ColorSwatchButton colorSwatchButton = (ColorSwatchButton) this.item;
                ToolbarContainer toolbarContainer = (ToolbarContainer) this.source;
                if (colorSwatchButton.locked) {
                    colorSwatchButton.setChecked(false);
                    ((ToolbarView) toolbarContainer).owner.lockHandler.onLockedClick();
                    return;
                }
                boolean checked = colorSwatchButton.isChecked();
                View view4 = (FrameLayout) this.extra;
                if (checked) {
                    toolbarContainer.getClass();
                    ViewVisibilityManager viewVisibilityManager = toolbarContainer.viewManager;
                    // Same as the previous case, except that showing uses showView rather than
                    // markPending.
                    if (viewVisibilityManager != null) {
                        viewVisibilityManager.showView(view4);
                        return;
                    } else {
                        view4.setVisibility(0);
                        return;
                    }
                } else {
                    toolbarContainer.getClass();
                    ViewVisibilityManager viewVisibilityManager = toolbarContainer.viewManager;
                    if (viewVisibilityManager != null) {
                        viewVisibilityManager.hideView(view4);
                        return;
                    } else {
                        view4.setVisibility(8);
                        return;
                    }
                }
            }
            case 2: {
                // Puts the chosen entry into the text field of the parent listener and closes the dialog
                ActionClickListener actionClickListener = (ActionClickListener) this.source;
                // this.source is the listener that built the dialog, and its own source is the
                // EditText, so the text reaches the field that opened the dialog.
                TextView textView = (EditText) actionClickListener.source;
                String str = (String) this.item;
                textView.setText(str);
                ((EditText) actionClickListener.source).setSelection(str.length());
                // The dialog comes from the shared one-element array that the builder fills after
                // show(); a null entry is skipped.
                Dialog dialog = ((AlertDialog[]) this.extra)[0];
                if (dialog != null) {
                    dialog.dismiss();
                }
                return;
            }
            default: {
                Context papActivity2 = (PapActivity) this.item;
                // Paddings are in pixels. At density 2.0 the outer padding is 32 px with a 16 px
                // bottom, and each row gets 24 px above and below.
                int i2 = (int) (papActivity2.getResources().getDisplayMetrics().density * 16.0f);
                int i3 = (int) (papActivity2.getResources().getDisplayMetrics().density * 12.0f);
                LinearLayout linearLayout = new LinearLayout(papActivity2);
                linearLayout.setOrientation(1);
                linearLayout.setPadding(i2, i2, i2, i2 / 2);
                TextView textView2 = new TextView(papActivity2);
                textView2.setText(R.string.select_palette);
                textView2.setTextSize(14.0f);
                linearLayout.addView(textView2);
                // A one-element array lets every row listener created in the loop reach the
                // dialog, which only exists after show() at the end.
                AlertDialog[] alertDialogArr = new AlertDialog[1];
                for (String str : (String[]) this.extra) {
                    TextView textView3 = new TextView(papActivity2);
                    textView3.setText(str);
                    textView3.setTextSize(16.0f);
                    textView3.setTextColor(-37312);
                    textView3.setPadding(0, i3, 0, i3);
                    textView3.setClickable(true);
                    textView3.setBackgroundResource(android.R.drawable.list_selector_background);
                    // Each row listener keeps this listener as its source so it can reach the
                    // EditText.
                    textView3.setOnClickListener(new ActionClickListener(this, str, alertDialogArr, 2));
                    linearLayout.addView(textView3);
                }
                alertDialogArr[0] = new AlertDialog.Builder(papActivity2).setView(linearLayout).show();
                return;
            }
        }
    }
}
