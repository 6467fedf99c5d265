// Stand-in for androidx.core.view.WindowInsetsControllerCompat (AndroidX core): hands on to the window's WindowInsetsController.
package androidx.core.view;

import android.view.View;
import android.view.Window;
import android.view.WindowInsetsController;

public final class WindowInsetsControllerCompat {
    public static final int BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE = WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE;

    private final Window window;

    /**
     * The view is ignored here; AndroidX keeps it for showing and hiding the soft keyboard.
     */
    public WindowInsetsControllerCompat(Window window, View view) {
        this.window = window;
    }

    private WindowInsetsController controller() {
        return window.getInsetsController();
    }

    public void hide(int types) {
        WindowInsetsController c = controller();
        if (c != null) {
            c.hide(types);
        }
    }

    public int getSystemBarsBehavior() {
        WindowInsetsController c = controller();
        return c == null ? 0 : c.getSystemBarsBehavior();
    }

    public void setSystemBarsBehavior(int behavior) {
        WindowInsetsController c = controller();
        if (c != null) {
            c.setSystemBarsBehavior(behavior);
        }
    }

    public void setAppearanceLightStatusBars(boolean light) {
        setAppearance(WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS, light);
    }

    public void setAppearanceLightNavigationBars(boolean light) {
        setAppearance(WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS, light);
    }

    private void setAppearance(int mask, boolean on) {
        WindowInsetsController c = controller();
        if (c != null) {
            c.setSystemBarsAppearance(on ? mask : 0, mask);
        }
    }
}
