/*
 * Carries three deferred actions in one Runnable, chosen by kind when it is constructed. Kind 0
 * mirrors an editor's rotation and toggles its horizontal flip. Kind 1 adds or clears a window
 * flag on an Activity. Every other kind writes flag into the A field of controller.a, logs when
 * the old and new values match or when g() disagrees, and ends with controller.A().
 */
package app.ui;

import android.app.Activity;

import app.glitch.ui.GlitchFragment;

public final class DeferredAction implements Runnable {

    public final boolean flag;
    public final Object owner;
    public final int kind;

    /**
     * This constructor always sets kind 1, so owner must be an Activity.
     */
    public DeferredAction(Activity activity, boolean flag) {
        this.kind = 1;
        this.flag = flag;
        this.owner = activity;
    }

    public DeferredAction(int kind, Object target, boolean flag) {
        this.kind = kind;
        this.owner = target;
        this.flag = flag;
    }

    @Override
    public void run() {
        switch(kind) {
            case 0:
                {
                    // Example: with flag true and rotationDegrees 30, the new rotation is 180 - 30
                    // = 150; with flag false it becomes -30. applyOrientation runs only after both
                    // fields change.
                    float rotation = (this.flag) ? 180 : 0;
                    EditorFragment editor = (GlitchFragment)this.owner;
                    float finalRotation = rotation - editor.rotationDegrees;
                    editor.rotationDegrees = finalRotation;
                    editor.flipHorizontal ^= true;
                    editor.applyOrientation();
                    return;
                }

            case 1:
                {
                    Activity activity = (Activity)this.owner;
                    boolean flag = this.flag;
                    // The same 0x80 bit is added when flag is true and cleared otherwise, so
                    // repeating a call with the same flag leaves the window unchanged.
                    if (flag) {
                        activity.getWindow().addFlags(0x80);
                    } else {
                        activity.getWindow().clearFlags(0x80);
                    }
                    return;
                }

            default:
                {
                    q3.y0_2 controller = (q3.y0_2) this.owner;
                    boolean collectionEnabled = this.flag;
                    boolean previousStatus = ((q3.d0_2)controller.a).g();
                    q3.d0_2 service = (q3.d0_2)controller.a;
                    boolean fallback = false;
                    // A null A counts as false. A is read before the new value is written over it.
                    boolean wasEnabled = service.A != null && service.A;
                    ((q3.d0_2)controller.a).A = collectionEnabled;
                    q3.L_2 log;
                    // When the value is already set, the match is only logged; the write above has
                    // already happened.
                    if (wasEnabled == collectionEnabled) {
                        log = ((q3.d0_2)controller.a).i;
                        q3.d0_2.k(log);
                        log.n.b(collectionEnabled, "Default data collection state already set to");
                    }
                    // If g() changed, the mismatch is logged only when g() differs from the stored
                    // A, with null read as false. If g() is unchanged, the mismatch is always
                    // logged.
                    if (((q3.d0_2)controller.a).g() != previousStatus) {
                        boolean currentStatus = ((q3.d0_2)controller.a).g();
                        q3.d0_2 currentService = (q3.d0_2)controller.a;
                        if (currentStatus != (currentService.A != null && currentService.A.booleanValue() ? true : fallback)) {
                            log = ((q3.d0_2)controller.a).i;
                            q3.d0_2.k(log);
                            log.k.c(collectionEnabled, previousStatus, "Default data collection is different than actual status");
                        }
                    } else {
                        log = ((q3.d0_2)controller.a).i;
                        q3.d0_2.k(log);
                        log.k.c(collectionEnabled, previousStatus, "Default data collection is different than actual status");
                    }
                    // Reached on every path through this branch, after A has been written.
                    controller.A();
                    return;
                }
        }
    }
}
