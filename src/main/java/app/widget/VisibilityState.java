/*
 * One view's saved visibility and checked flag; only checked can be changed later.
 */
package app.widget;

public final class VisibilityState {
    public final boolean visible;
    public boolean checked;

    public VisibilityState(boolean visible, boolean checked) {
        this.visible = visible;
        this.checked = checked;
    }
}
