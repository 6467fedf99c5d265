/*
 * The callback a toolbar toggle button calls with itself and its new checked state.
 */
package com.bravotec.gui;

import android.view.View;

/**
 * Receives the view and its new checked state when a toolbar toggle button is toggled.
 */
public interface ToggleAction {
    void run(View view, boolean checked);
}
