/*
 * Sends progress to one of two targets, chosen by kind: kind 0 to a PreviewTask's host progress
 * view unchanged, and every other kind to a ProgressDialog scaled to its maximum.
 */
package app.ui;

import android.app.ProgressDialog;

import com.bravotec.paplib.engine.ProgressListener;

public final class ProgressForwarder implements ProgressListener {
    public final Object context;
    public final int kind;

    public ProgressForwarder(int kind, Object context) {
        this.kind = kind;
        this.context = context;
    }

    @Override
    public void onProgress(float progress) {
        switch (this.kind) {
            case 0:
                ((PreviewTask) this.context).host.progressView.setProgress(progress);
                return;
            default:
                ProgressDialog progressDialog = (ProgressDialog) this.context;
                // Example: progress 0.25 with a maximum of 100 gives Math.round(25.0) = 25.
                progressDialog.setProgress(Math.round(progress * progressDialog.getMax()));
                return;
        }
    }
}
