/*
 * Transition lifecycle callbacks; every method except cancel and sequence-done receives the
 * ItemClickListener running the transition.
 */
package app.graphics;

public interface TransitionListener {
    void onTransitionCancel();
    void onTransitionEnd(ItemClickListener runner);
    void onTransitionPause(ItemClickListener runner);
    void onTransitionReady(ItemClickListener runner);
    void onTransitionResume(ItemClickListener runner);
    void onTransitionSequenceDone();
    void onTransitionStart(ItemClickListener runner);
}
