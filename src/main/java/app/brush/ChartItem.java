/*
 * Immutable chart entry pairing a key with a label, icon and two flags; each of the three
 * constructors sets used and selected differently.
 */
package app.brush;

import android.graphics.Bitmap;

public final class ChartItem {

    public final Object key;
    public final String label;
    public final boolean selected;
    public final boolean used;
    public final Bitmap icon;

    public ChartItem(Object key, String label, Bitmap icon) {
        this.selected = false;
        this.used = true;
        this.key = key;
        this.label = label;
        this.icon = icon;
    }

    public ChartItem(Object key, String label, Bitmap icon, boolean selected) {
        this.used = true;
        this.selected = selected;
        this.label = label;
        this.key = key;
        this.icon = icon;
    }

    /**
     * The marker value is never read; choosing this overload only yields an item with used false
     * and selected false.
     */
    public ChartItem(Object key, String label, Bitmap icon, int marker) {
        this.selected = false;
        this.label = label;
        this.key = key;
        this.icon = icon;
        this.used = false;
    }

}
