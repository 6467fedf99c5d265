/*
 * Runs one UI step of a fade on the FadeController reached through an AnimationThread's target.
 * Kind 0 makes the view visible (0 is View.VISIBLE). Other kinds raise its alpha by alphaStep
 * without going past maxAlpha.
 */
package app.widget;

import android.view.View;

public final class ViewRunnable implements Runnable {
    public final AnimationThread thread;
    public final int kind;

    public ViewRunnable(AnimationThread animationThread, int i) {
        this.kind = i;
        this.thread = animationThread;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.kind) {
            case 0:
                ((FadeController) this.thread.target).view.setVisibility(0);
                return;
            default:
                AnimationThread animationThread = this.thread;
                FadeController fadeController = (FadeController) animationThread.target;
                View view = fadeController.view;
                // Example: alpha 0.8, step 0.3 and a maximum of 1 give an alpha of 1.0.
                view.setAlpha(Math.min(fadeController.maxAlpha, view.getAlpha() + ((FadeController) animationThread.target).alphaStep));
                return;
        }
    }
}
