/*
 * Dialog button listener that stores a numeric id at construction; onClick switches on that id,
 * and every listed case, like any other id, returns without touching the dialog.
 */
package app.ui;

import android.content.DialogInterface;

public final class DialogButtonListener implements DialogInterface.OnClickListener {

    public final int buttonId;

    public DialogButtonListener(int idArg) {
        this.buttonId = idArg;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Only the stored id is switched on; the which argument is ignored.
        switch (buttonId) {
            case 1: {
                return;
            }
            case 2: {
                return;
            }
            case 3:
                return;
            case 4: {
                return;
            }
            case 5: {
                return;
            }
            case 6: {
                return;
            }
        }
    }
}
