/*
 * Thin static helpers that forward to Animator calls; setCurrentPlayTime2 requires an AnimatorSet.
 */
package app.graphics;

import android.animation.Animator;
import android.animation.AnimatorSet;

public abstract class AnimatorCompat {
    /**
     * The cast throws ClassCastException if a plain Animator that is not an AnimatorSet is passed.
     */
    public static void setCurrentPlayTime2(Animator animator, long time) {
        ((AnimatorSet) animator).setCurrentPlayTime(time);
    }

    public static long getTotalDuration(Animator animator) {
        return animator.getTotalDuration();
    }
}
