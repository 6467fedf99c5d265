/*
 * Listener that ViewManager attaches to hide animations: when the animation ends, the recorded
 * view is set to GONE. Mode 0, used for BOTTOM, and any other mode, used for TOP, go to separate
 * methods that do the same, and start and repeat events change nothing.
 */
package app.widget;

import android.view.animation.Animation;
import android.view.View;

public final class VisibilityAnimationListener implements Animation.AnimationListener {
    public final int mode;
    public final ViewAnimationRecord record;

    public VisibilityAnimationListener(ViewAnimationRecord viewAnimationRecord, int i) {
        this.mode = i;
        this.record = viewAnimationRecord;
    }

    /**
     * ViewManager.hide clears the visible flag at once but leaves the view drawn until this point,
     * when it becomes GONE.
     */
    @Override
    public final void onAnimationEnd(Animation animation) {
        switch (this.mode) {
            case 0:
                onFadeOut(animation);
                return;
            default:
                onSlideOut(animation);
                return;
        }
    }

    private final void onFadeOut(Animation animation) {
        this.record.view.setVisibility(View.GONE);
    }

    private final void onSlideOut(Animation animation) {
        this.record.view.setVisibility(View.GONE);
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
        int i;
        switch (this.mode) {
            case 0:
                i = this.mode;
                return;
            default:
                break;
        }
        i = this.mode;
    }

    @Override
    public final void onAnimationStart(Animation animation) {
        int i;
        switch (this.mode) {
            case 0:
                i = this.mode;
                return;
            default:
                break;
        }
        i = this.mode;
    }
}
