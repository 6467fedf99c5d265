/*
 * Dialog cancel handler with two behaviours chosen by kind. Kind 0 treats target as the activity,
 * sends a cancel-export action to ExportService and shows an export-canceled message. Any other
 * kind casts target to the host and calls its onCancel with its Y0 field, doing nothing when Y0 is
 * null.
 */
package app.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.bravotec.paplib.engine.ExportService;

public final class ExportCancelListener implements DialogInterface.OnCancelListener {
    public final int kind;
    public final Object target;

    public ExportCancelListener(int i, Object obj) {
        this.kind = i;
        this.target = obj;
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        switch (this.kind) {
            case 0:
                PapActivity papActivity = (PapActivity) this.target;
                Intent intent = new Intent(papActivity, ExportService.class);
                // startService delivers this action to the service rather than stopping it.
                intent.setAction("com.bravotec.paplib.CANCEL_EXPORT");
                papActivity.startService(intent);
                papActivity.showErrorMessage(papActivity.getString(R.string.export_canceled));
                return;
            default:
                q2.p_2 dialogHost = (q2.p_2) this.target;
                Dialog dialog = dialogHost.Y0;
                if (dialog != null) {
                    dialogHost.onCancel(dialog);
                    return;
                }
                return;
        }
    }
}
