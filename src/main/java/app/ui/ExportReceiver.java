/*
 * Receives broadcasts in two modes chosen by kind. Mode 0 follows export progress and results for
 * a PapActivity: it updates the progress dialog, and for batches it counts failures on the
 * activity until the last item reports, then shows one summary. Any other kind forwards the
 * broadcast to a BroadcastHost.
 */
package app.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.widget.ClickActionListener;
import com.bravotec.glitch.R;
import com.bravotec.paplib.engine.ExportService;
import host.BroadcastHost;
import snackbar.SnackbarBuilder;

public final class ExportReceiver extends BroadcastReceiver {
    public final int kind;
    public final Object target;

    public ExportReceiver(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        switch (kind) {
            case 0: {
                String action = intent.getAction();
                int batchIndex = intent.getIntExtra("batch_index", 0);
                int batchTotal = intent.getIntExtra("batch_total", 0);
                // A positive batch_total marks a batch; a missing extra reads as 0, so the intent
                // is then treated as a single export.
                boolean inBatch = batchTotal > 0;
                PapActivity activity = (PapActivity) target;

                // Any action other than progress is treated as a finished-export result.
                if ("com.bravotec.paplib.EXPORT_PROGRESS".equals(action)) {
                    int percent = intent.getIntExtra("progress", 0);
                    if (inBatch) {
                        if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
                            activity.progressDialog.setIndeterminate(false);
                            activity.progressDialog.setProgress(percent);
                            activity.progressDialog.setMessage(activity.getString(R.string.exporting_video_progress, batchIndex, batchTotal));
                        }
                    } else {
                        if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
                            activity.progressDialog.setIndeterminate(false);
                            activity.progressDialog.setProgress(percent);
                        }
                    }
                } else {
                    ExportService.lastExportResult = null;
                    boolean success = intent.getBooleanExtra("success", false);
                    String filePath = intent.getStringExtra("file_path");
                    String error = intent.getStringExtra("error");
                    if (inBatch) {
                        // cancellations are not counted as failures
                        if (!success && error != null && !error.toLowerCase().startsWith("cancel")) {
                            // pendingRequestCount and pendingMessage live on the activity, so the
                            // count builds up across the items of a batch and only the first error
                            // text is kept.
                            activity.pendingRequestCount++;
                            if (activity.pendingMessage == null) {
                                activity.pendingMessage = error;
                            }
                        }
                        // The summary is shown only when the reported index equals the total, for
                        // example item 3 of 3.
                        if (batchIndex == batchTotal) {
                            activity.dismissProgressDialog();
                            int failed = activity.pendingRequestCount;
                            if (failed == 0) {
                                String msg = activity.getString(R.string.video_export_complete, batchTotal);
                                SnackbarBuilder builder = SnackbarBuilder.make(activity.rootLayout, msg);
                                // The open action uses the file_path of this last intent.
                                builder.setAction(R.string.open_video, new ClickActionListener(activity, filePath, 2));
                                builder.show();
                            } else if (failed == batchTotal) {
                                activity.showErrorMessage(batchTotal + " of " + batchTotal + " failed: " + activity.pendingMessage);
                            } else if (failed == 1) {
                                activity.showErrorMessage("1 of " + batchTotal + " failed: " + activity.pendingMessage);
                            } else {
                                activity.showErrorMessage(
                                        activity.pendingRequestCount + " of " + batchTotal + " failed");
                            }
                        } else {
                            // A cancelled item before the last one closes the progress dialog, and
                            // no summary follows for it.
                            if (!success && error != null && error.toLowerCase().startsWith("cancel")) {
                                activity.dismissProgressDialog();
                            }
                        }
                    } else {
                        // A single export passes path, error and success straight to the activity.
                        activity.handleExportResult(filePath, error, success);
                    }
                }
                return;
            }
            default:
                ((BroadcastHost) target).onBroadcast();
                return;
        }
    }
}
