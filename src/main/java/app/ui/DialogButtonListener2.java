/*
 * Runs the positive or negative action stored in a ConfirmDialogRunnable when its dialog button is
 * clicked.
 */
package app.ui;

import android.content.DialogInterface;

public final class DialogButtonListener2 implements DialogInterface.OnClickListener {
    public final int which;
    public final ConfirmDialogRunnable dialog;

    public DialogButtonListener2(ConfirmDialogRunnable dialog, int which) {
        this.which = which;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Branches on the code given at construction and ignores the which value supplied by the
        // dialog. Any code other than 0 runs the positive action, and a null action throws
        // NullPointerException.
        switch (this.which) {
            case 0:
                this.dialog.negativeAction.run();
                return;
            default:
                this.dialog.positiveAction.run();
                return;
        }
    }
}
