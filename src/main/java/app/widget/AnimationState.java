/*
 * Holds the stop flag that the AnimationTask animation loops poll, plus a log tag.
 */
package app.widget;

public final class AnimationState {
    public boolean stopRequested;

    public static final String TAG;

    static {
        TAG = AnimationState.class.toString();
    }
}
