/*
 * Runs one of two activity actions chosen by kind: kind 0 performs the default back-button
 * behaviour through a static helper on the activity, and any other kind builds a confirmation
 * dialog and posts it to the UI thread. The dialog's button actions are ActionTask instances
 * pointing back to this task, so they reach the same activity.
 */
package app.glitch.tasks;

import com.bravotec.glitch.GlitchActivity;

import app.ui.ConfirmDialogRunnable;

public final class ActivityTask implements Runnable {
    public final int kind;
    public final GlitchActivity activity;

    public ActivityTask(GlitchActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                GlitchActivity.callSuperOnBackPressed(this.activity);
                break;
            default: {
                GlitchActivity host = this.activity;
                String title = host.getString(2131886293);
                String message = host.getString(2131886291);
                String confirmLabel = host.getString(2131886308);
                String cancelLabel = host.getString(2131886304);
                // Confirm uses kind 0 and cancel uses kind 1, which ActionTask's switch treats as
                // a no-op.
                ActionTask confirmAction = new ActionTask(this, 0);
                ActionTask cancelAction = new ActionTask(this, 1);
                host.runOnUiThread(new ConfirmDialogRunnable(host, title, message, confirmLabel,
                        confirmAction, cancelLabel, cancelAction));
            }
        }
    }
}
