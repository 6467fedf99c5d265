/*
 * Touch listener with two behaviors chosen by kind; every path returns false, so the touch is not
 * consumed here. Kind 0 hides a FadeController on any touch. Other kinds post the popup's k0 on
 * its o0 250 ms after a press inside the showing PopupWindow, and remove it again on release.
 */
package app.widget;

import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

public final class PopupTouchListener implements View.OnTouchListener {
    public final int kind;
    public final Object target;

    public PopupTouchListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override // android.view.View.OnTouchListener
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        switch (this.kind) {
            case 0:
                ((FadeController) this.target).hide();
                return false;
            default:
                int action = motionEvent.getAction();
                int x = (int) motionEvent.getX();
                int y = (int) motionEvent.getY();
                p.B0_2 popup = (p.B0_2) this.target;
                if (action == 0) {
                    PopupWindow popupWindow = popup.s0;
                    if (popupWindow != null && popupWindow.isShowing() && x >= 0 && x < popup.s0.getWidth() && y >= 0 && y < popup.s0.getHeight()) {
                        popup.o0.postDelayed(popup.k0, 250L);
                        return false;
                    }
                }
                // A press outside the window reaches this check without posting anything, and
                // returns false because 0 is not ACTION_UP.
                if (action != 1) {
                    return false;
                }
                popup.o0.removeCallbacks(popup.k0);
                return false;
        }
    }
}
