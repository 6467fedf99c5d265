/*
 * Touch listener that reports every event as consumed whatever mode it was built with, since the
 * switch on mode has no cases.
 */
package app.widget;

import android.view.MotionEvent;
import android.view.View;

public final class ConsumingTouchListener implements View.OnTouchListener {

    public final int mode;

    public ConsumingTouchListener(int idx) {
        super();
        this.mode = idx;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        switch (this.mode) {
        }

        return true;
    }
}
