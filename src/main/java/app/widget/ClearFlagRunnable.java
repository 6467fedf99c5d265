/*
 * Runnable that, when run, clears the easeLocked flag on the SliderView held as its owner
 * listener's target; both switch branches do the same, so kind never changes the result.
 */
package app.widget;

public final class ClearFlagRunnable implements Runnable {
    public final int kind;
    public final TapGestureListener owner;

    public ClearFlagRunnable(TapGestureListener tapGestureListener, int i) {
        this.kind = i;
        this.owner = tapGestureListener;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                ((SliderView) this.owner.target).easeLocked = false;
                return;
            default:
                ((SliderView) this.owner.target).easeLocked = false;
                return;
        }
    }
}
