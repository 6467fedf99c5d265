/*
 * Pairs a button with an optional selector view; both are set once in a constructor and are only
 * read afterwards.
 */
package com.bravotec.paplib.ui.util;

import android.view.View;

/**
 * The views of one named parameter: the toolbar button that activates it and, when it has one,
 * the selector the button shows.
 */
public class FunctionalViewGroup {
    protected final View activationButton;
    protected final View selector;

    public FunctionalViewGroup(View activationButton) {
        // Without a selector, getSelector returns null, so callers must check before using it.
        this(activationButton, null);
    }

    public FunctionalViewGroup(View activationButton, View selector) {
        this.activationButton = activationButton;
        this.selector = selector;
    }

    public View getActivationButton() {
        return activationButton;
    }

    public View getSelector() {
        return selector;
    }
}
