/*
 * No-op hooks for change, hide, show and touch; subclasses override only the ones they need.
 */
package app.widget;

import android.view.MotionEvent;

public abstract class AbstractCallback {
    public void onChange(Object obj) {
    }

    public void onHide(Object obj) {
    }

    public void onShow(Object obj) {
    }

    public void onTouch(Object obj, MotionEvent event) {
    }
}
