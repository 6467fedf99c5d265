/*
 * Handles a Boolean permission result for a LivePreviewActivity. Selector 0 treats it as the
 * camera permission; any other selector treats it as the permission needed to resume a pending
 * recording.
 */
package app.ui;

import android.widget.Toast;

import com.bravotec.paplib.ui.LivePreviewActivity;

import results.ResultCallback;

public final class PermissionCallback implements ResultCallback {
    public final int selector;
    public final LivePreviewActivity owner;

    public PermissionCallback(LivePreviewActivity activity, int mode) {
        this.selector = mode;
        this.owner = activity;
    }

    @Override
    public final void onResult(Object isGranted) {
        Boolean value;
        switch(this.selector) {
            case 0: {
                // The cast and unboxing assume a non-null Boolean. A grant publishes true to
                // cameraPermitted; a denial shows a toast and closes the activity.
                if (((Boolean)isGranted).booleanValue()) {
                    value = true;
                    owner.cameraPermitted.setValue(value);
                } else {
                    Toast.makeText(this.owner, "Camera permission required", Toast.LENGTH_SHORT).show();
                    owner.finish();
                }
                break;
            }
            default: {
                // Recording restarts only if permission was granted and a start was pending; the
                // pending flag is cleared in both paths so a later result cannot start it again.
                if (((Boolean)isGranted).booleanValue() && owner.recordingStarted) {
                    owner.recordingStarted = false;
                    owner.startRecording();
                } else {
                    owner.recordingStarted = false;
                }
            }
        }
    }
}
