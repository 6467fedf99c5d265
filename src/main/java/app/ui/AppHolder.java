/*
 * Holds one FragmentMain reference in a single, final public field.
 */
package app.ui;

import com.bravotec.paplib.ui.FragmentMain;

public final class AppHolder {
    public final FragmentMain app;

    public AppHolder(FragmentMain app) {
        this.app = app;
    }
}
