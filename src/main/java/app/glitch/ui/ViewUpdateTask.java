/*
 * Runs one of four fragment updates chosen by taskKind. Kind 0 refreshes category visibility. Kind
 * 1 submits work to the model's executor and resets the pending count. Kind 2 re-enables the back
 * and confirm buttons. Any other kind hides the progress view.
 */
package app.glitch.ui;

import E.Z_2;

import com.bravotec.paplib.filter.Identity;
import com.bravotec.paplib.model.EditorModel;

public final class ViewUpdateTask implements Runnable {

    public final int taskKind;

    public final GlitchFragment host;

    public ViewUpdateTask(GlitchFragment host, int taskKind) {
        this.taskKind = taskKind;
        this.host = host;
    }

    @Override
    public final void run() {
        int kind = this.taskKind;
        GlitchFragment fragment = this.host;
        String vCat;
        switch(kind) {
        case 0: {
            vCat = GlitchFragment.TAG2;
            fragment.updateCategoryVisibility();
            break;
        }
        case 1: {
            EditorModel model = fragment.model;
            // The kind-2 task, which re-enables the buttons, is handed to the submitted Z_2
            // together with the model and its identity.
            ViewUpdateTask enableTask = new ViewUpdateTask(fragment, 2);
            Identity identity = model.identity;
            Z_2 task = new Z_2(model, identity, enableTask, 9);
            model.executor.submit(task);
            EditorModel editor = fragment.model;
            // pendingCount is set to zero right after submission, without waiting for the
            // submitted work.
            editor.pendingCount = 0;
            if (fragment.progressView != null) {
                // Hiding the progress view is posted to the UI thread as a kind-3 task, and only
                // when progressView exists.
                fragment.activity.runOnUiThread(new ViewUpdateTask(fragment, 3));
            }
            break;
        }
        case 2: {
            if(fragment.backButton != null) {
                fragment.backButton.setEnabled(true);
            }
            if(fragment.confirmButton != null) {
                fragment.confirmButton.setEnabled(true);
            }
            break;
        }
        default: {
            // 8 is View.GONE, so the progress view is hidden and takes no layout space.
            fragment.progressView.setVisibility(8);
            break;
        }
        }
    }
}
