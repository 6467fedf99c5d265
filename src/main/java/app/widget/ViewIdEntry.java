/*
 * Holds one view id, as captured by ViewState.addViewId.
 */
package app.widget;

public final class ViewIdEntry {
    public int viewId;
}
