/*
 * Handles cancellation of a dialog tied to a video export task. If the shared confirmed flag is
 * set, it cancels the task, sets the shared cancelled flag and shows the reset-cancel error
 * message.
 */
package app.ui;

import android.content.DialogInterface;

public final class CancelResetListener implements DialogInterface.OnCancelListener {
    /**
     * Single-element arrays let the creator and this listener read and write the same flag values.
     */
    public final boolean[] cancelled;
    public final VideoExportDialog owner;
    public final boolean[] confirmed;
    public final VideoExportTask task;

    public CancelResetListener(VideoExportDialog dialog, boolean[] flagArr, VideoExportTask videoExportTask, boolean[] flagArr2) {
        this.owner = dialog;
        this.confirmed = flagArr;
        this.task = videoExportTask;
        this.cancelled = flagArr2;
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        PapActivity me;
        if (this.confirmed[0]) {
            this.task.cancel();
            this.cancelled[0] = true;
            me = this.owner.activity;
            me.showErrorMessage(me.getString(R.string.video_export_reset_cancel));
        }
    }
}
