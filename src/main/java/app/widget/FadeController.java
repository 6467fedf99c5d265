/*
 * Holds fade state for a view and shares it with the AnimationThread it starts, which receives
 * this instance. hide() clears shown and lastTime, then starts the thread if none is set. Both
 * methods lock the instance and check animator first, so overlapping calls create only one thread.
 */
package app.widget;

import android.view.View;

public final class FadeController {
    public boolean shown;
    public long lastTime;
    public View view;
    public float maxAlpha;
    public float alphaStep;
    public AnimationThread animator;

    static {
        FadeController.class.toString();
    }

    public final synchronized void hide() {
        shown = false;
        lastTime = 0L;
        if (animator == null) {
            startAnimation();
        }
    }

    public final synchronized void startAnimation() {
        if (animator != null) {
            return;
        }
        AnimationThread animationThread = new AnimationThread(4, this);
        animator = animationThread;
        animationThread.start();
    }
}
