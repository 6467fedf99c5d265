package app.ui;

import android.app.AlertDialog;

import com.bravotec.paplib.ui.PapActivity;

/**
 * Shows a two-button AlertDialog with the given title, message and button labels whenever run is
 * called. Each button gets a DialogButtonListener2 that calls back into this object's actions.
 */
public final class ConfirmDialogRunnable implements Runnable {
    public final PapActivity context;
    public final String title;
    public final String message;
    public final String positiveText;
    public final Runnable positiveAction;
    public final String negativeText;
    public final Runnable negativeAction;

    public ConfirmDialogRunnable(PapActivity context, String title, String message, String positiveText, Runnable positiveAction, String negativeText, Runnable negativeAction) {
        this.context = context;
        this.title = title;
        this.message = message;
        this.positiveText = positiveText;
        this.positiveAction = positiveAction;
        this.negativeText = negativeText;
        this.negativeAction = negativeAction;
    }

    @Override
    public final void run() {
        // Code 1 marks the positive button and code 0 the negative one; DialogButtonListener2 maps
        // these codes back to the two stored actions.
        new AlertDialog.Builder(context).setTitle(title).setMessage(message).setPositiveButton(positiveText, new DialogButtonListener2(this, 1)).setNegativeButton(negativeText, new DialogButtonListener2(this, 0)).create().show();
    }
}
