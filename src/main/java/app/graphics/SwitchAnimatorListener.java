/*
 * One AnimatorListenerAdapter subclass whose callbacks branch on kind; the Object target is cast
 * to a different type in each branch. For kind 1, the tint-list entries are applied on start and
 * end. Kind 2 restarts a presenter's animator when it ends, and kind 3 forwards start, end and
 * cancel to an AnimationCallback. Kind 4 clears an action-bar layout's animator and fling flag on
 * end or cancel. Kind 0 and any other kind only act on end. A given kind must be paired with the
 * matching target type, or the cast throws ClassCastException.
 */
package app.graphics;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.res.ColorStateList;
import android.view.View;

import androidx.appcompat.widget.ActionBarOverlayLayout;

import app.animation.AnimationCallback;

import com.google.android.material.behavior.HideBottomViewOnScrollBehavior;

import app.drawable.TintTarget;
import app.widget.TintEntry;
import app.widget.TintState;
import app.presenter.AnimatedPresenter;
import app.tint.TintUtil;

import java.util.ArrayList;

public final class SwitchAnimatorListener extends AnimatorListenerAdapter {
    /**
     * Selects the branch in every callback and fixes which type target must be.
     */
    public final int kind;
    /**
     * Cast in each callback to the type that kind requires.
     */
    public final Object target;

    public SwitchAnimatorListener(int i, Object obj) {
        this.kind = i;
        this.target = obj;
    }

    @Override // android.animation.AnimatorListenerAdapter, android.animation.Animator.AnimatorListener
    public final void onAnimationEnd(Animator animator) {
        switch (this.kind) {
            case 0:
                ((ItemClickListener) this.target).end();
                // After ending the target, the listener detaches itself, so a later run of the
                // same animator does not call end again.
                animator.removeListener(this);
                return;
            case 1:
                final TintTarget tintTarget = (TintTarget) this.target;
                // Iterates a copy of the entries, so changes to the target's list during tint
                // calls do not disturb the loop.
                ArrayList arrayList = new ArrayList(tintTarget.entries);
                int size = arrayList.size();
                for (int i = 0; i < size; i++) {
                    ColorStateList colorStateList = ((TintEntry) arrayList.get(i)).state.tintList;
                    if (colorStateList != null) {
                        // On end, each entry with a non-null tint list is applied in order, as the
                        // full state list.
                        TintUtil.setTintList(tintTarget, colorStateList);
                    }
                }
                return;
            case 2:
                AnimatedPresenter animatedPresenter = (AnimatedPresenter) this.target;
                animatedPresenter.prepareRestart();
                // prepareRestart runs before start, so each end begins a new run of the same
                // animator and loops it.
                animatedPresenter.animator.start();
                return;
            case 3:
                ((AnimationCallback) this.target).onEnd();
                return;
            case 4:
                ActionBarOverlayLayout actionBarOverlayLayout = (ActionBarOverlayLayout) this.target;
                // Cleared on both end and cancel; the platform also calls onAnimationEnd after a
                // cancel, so this reset runs twice then without harm.
                actionBarOverlayLayout.mCurrentActionBarTopAnimator = null;
                actionBarOverlayLayout.mAnimatingForFling = false;
                return;
            default:
                ((HideBottomViewOnScrollBehavior) this.target).currentAnimator = null;
                return;
        }
    }

    @Override // android.animation.AnimatorListenerAdapter, android.animation.Animator.AnimatorListener
    public void onAnimationStart(Animator animator) {
        switch (this.kind) {
            case 1:
                final TintTarget tintTarget = (TintTarget) this.target;
                ArrayList arrayList = new ArrayList(tintTarget.entries);
                int size = arrayList.size();
                for (int i = 0; i < size; i++) {
                    TintState tintState = ((TintEntry) arrayList.get(i)).state;
                    ColorStateList colorStateList = tintState.tintList;
                    if (colorStateList != null) {
                        // On start, a single colour is taken from the list for the entry's stored
                        // state set, falling back to the list's default colour.
                        TintUtil.setTint(tintTarget, colorStateList.getColorForState(tintState.stateSet, colorStateList.getDefaultColor()));
                    }
                }
                return;
            case 3:
                ((AnimationCallback) this.target).onStart();
                return;
            default:
                super.onAnimationStart(animator);
                return;
        }
    }

    /**
     * Fixes kind at 3, so this listener only forwards to the callback.
     */
    public SwitchAnimatorListener(AnimationCallback animationCallback, View view) {
        this.kind = 3;
        this.target = animationCallback;
    }

    @Override // android.animation.AnimatorListenerAdapter, android.animation.Animator.AnimatorListener
    public void onAnimationCancel(Animator animator) {
        switch (this.kind) {
            case 3:
                ((AnimationCallback) this.target).onCancel();
                return;
            case 4:
                ActionBarOverlayLayout actionBarOverlayLayout = (ActionBarOverlayLayout) this.target;
                actionBarOverlayLayout.mCurrentActionBarTopAnimator = null;
                actionBarOverlayLayout.mAnimatingForFling = false;
                return;
            default:
                super.onAnimationCancel(animator);
                return;
        }
    }
}
