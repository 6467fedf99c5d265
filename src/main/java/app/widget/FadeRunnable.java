/*
 * Runs one of two UI actions chosen by kind, using target and amount. Kind 0 sets the alpha of the
 * FadeController view behind an AnimationThread, and hides the view when the alpha is exactly 0.
 * Any other kind adds amount to a GlitchFragment's rotation before reapplying its orientation.
 */
package app.widget;

import app.glitch.ui.GlitchFragment;
import app.ui.EditorFragment;

public final class FadeRunnable implements Runnable {
    public final Object target;
    public final float amount;
    public final int kind;

    public FadeRunnable(Object obj, float f, int i) {
        this.kind = i;
        this.target = obj;
        this.amount = f;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.kind) {
            case 0:
                float f = this.amount;
                AnimationThread animationThread = (AnimationThread) this.target;
                try {
                    ((FadeController) animationThread.target).view.setAlpha(f);
                    if (f == 0.0f) {
                        ((FadeController) animationThread.target).view.setVisibility(8);
                        return;
                    }
                    return;
                } catch (OutOfMemoryError unused) {
                    return;
                }
            default:
                EditorFragment editorFragment = (GlitchFragment) this.target;
                // The rotation is updated first so that applyOrientation sees the new angle.
                // Example: 90 plus 90 gives 180.
                editorFragment.rotationDegrees += this.amount;
                editorFragment.applyOrientation();
                return;
        }
    }
}
