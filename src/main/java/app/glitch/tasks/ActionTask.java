package app.glitch.tasks;

import com.bravotec.glitch.GlitchActivity;

/**
 * kind 0 opens the Instagram account. Any other kind, such as cancel, does nothing. Both reach the
 * activity through owner.
 */
public final class ActionTask implements Runnable {
    public final int kind;
    public final ActivityTask owner;

    public ActionTask(ActivityTask owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0: {
                GlitchActivity activity = this.owner.activity;
                activity.showInstagramGlitchLabUserAccount();
                break;
            }
            default:
        }
    }
}
