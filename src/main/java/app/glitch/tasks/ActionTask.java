package app.glitch.tasks;

import com.bravotec.glitch.GlitchActivity;

/**
 * kind 0 opens Instagram and then tracks the event. Any other kind, such as cancel, only tracks
 * it. Both reach the activity through owner.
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
                activity.openInstagram();
                activity.trackEvent();
                break;
            }
            default:
                this.owner.activity.trackEvent();
        }
    }
}
