/*
 * Animates a view's alpha on the main looper with one self-reposting Runnable. Every 20 ms the
 * Runnable moves alpha one alphaDelta toward target, applies it, and switches the view between
 * VISIBLE and INVISIBLE. show raises the target to maxAlpha with a deadline, after which a step
 * drops the target to 0; hide drops it at once. Both cancel any pending step before posting, so
 * only one chain ever runs.
 */
package com.bravotec.gui;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

/**
 * Fades a view in, keeps it shown for a while and fades it out again, alphaDelta per step.
 */
public class VisibilityHandler {
    private static final long STEP_IN_MS = 20;

    private final View view;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private float alphaDelta = 0.1f;
    private float maxAlpha = 1f;
    /**
     * The alpha this class last applied. It starts at 0 when hidden and at the view's own alpha
     * otherwise.
     */
    private float alpha;
    private float target;
    /**
     * A wall-clock deadline, compared with System.currentTimeMillis on each step.
     */
    private long hideAt;

    private final Runnable step = new Runnable() {
        @Override
        public void run() {
            // show(2000) with delta 0.1 fades in over about ten 20 ms steps, holds until 2000 ms
            // after the call, then fades out over about ten more.
            if (target > 0 && System.currentTimeMillis() >= hideAt) {
                target = 0;
            }
            if (alpha < target) {
                alpha = Math.min(target, alpha + alphaDelta);
            } else if (alpha > target) {
                alpha = Math.max(target, alpha - alphaDelta);
            }
            view.setAlpha(alpha);
            // INVISIBLE keeps the view's layout space while it is fully faded.
            view.setVisibility(alpha > 0 ? View.VISIBLE : View.INVISIBLE);
            // Reposts while alpha is still moving or while target is above 0, which is how the
            // hold waits for hideAt. The chain stops only once alpha reaches 0 with target 0.
            if (alpha != target || target > 0) {
                handler.postDelayed(this, STEP_IN_MS);
            }
        }
    };

    /**
     * hidden: the view starts hidden.
     */
    public VisibilityHandler(View view, boolean hidden) {
        this.view = view;
        if (hidden) {
            view.setAlpha(0f);
            view.setVisibility(View.INVISIBLE);
        } else {
            alpha = view.getAlpha();
        }
    }

    /**
     * Larger steps fade faster: 0.25 reaches full alpha in four steps, about 80 ms.
     */
    public VisibilityHandler setAlphaDelta(float alphaDelta) {
        this.alphaDelta = alphaDelta;
        return this;
    }

    public VisibilityHandler setMaxAlpha(float maxAlpha) {
        this.maxAlpha = maxAlpha;
        return this;
    }

    /**
     * Fades in, then out after durationInMs.
     */
    public void show(long durationInMs) {
        target = maxAlpha;
        hideAt = System.currentTimeMillis() + durationInMs;
        handler.removeCallbacks(step);
        handler.post(step);
    }

    /**
     * Fades out from the current alpha and cancels any hold.
     */
    public void hide() {
        target = 0;
        handler.removeCallbacks(step);
        handler.post(step);
    }
}
