package app.widget;

import android.view.View;

/**
 * Receives the view and a boolean when that view is toggled.
 */
public interface ToggleListener {
    void onToggle(View view, boolean z);
}
