/*
 * Handles a dialog button click for a VideoExportDialog, and kind selects the button. Kind 0
 * dismisses the dialog and opens the options dialog. Any other kind starts video creation, either
 * directly or after a storage permission request. Any Throwable from the direct calls is caught
 * and reported as a message from the host activity.
 */
package app.ui;

import android.content.DialogInterface;
import android.os.Build;

public final class PermissionDialogListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final VideoExportDialog owner;

    public PermissionDialogListener(VideoExportDialog dialog, int type) {
        this.kind = type;
        this.owner = dialog;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        int action = this.kind;
        VideoExportDialog model = this.owner;
        switch (action) {
            case 0:
                try {
                    dialog.dismiss();
                    model.showOptionsDialog();
                } catch (Throwable t) {
                    PapActivity activity = model.activity;
                    activity.showMessage(activity.getString(2131887023));
                }
                return;
            default:
                System.out.println("====== create click");
                // From API 33 on no storage permission is requested before creating
                if (Build.VERSION.SDK_INT >= 33) {
                    try {
                        VideoExportDialog.createVideo(model);
                    } catch (Throwable t) {
                        PapActivity activity = model.activity;
                        activity.showMessage(activity.getString(2131887023));
                    }
                } else {
                    // Below API 33 nothing is created here. Instead, WRITE_EXTERNAL_STORAGE is
                    // requested through the activity's permission callbacks, with a DeferredTask
                    // of kind 2 that holds this listener.
                    model.activity.permissionCallbacks.requestPermission(
                            new DeferredTask(2, this),
                            "android.permission.WRITE_EXTERNAL_STORAGE");
                }
                return;
        }
    }
}
