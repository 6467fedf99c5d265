/*
 * Holds an icon view and a label view for one list row, with no behavior of its own.
 */
package app.widget;

import android.widget.ImageView;
import android.widget.TextView;

public final class ImageTextHolder {
    public ImageView icon;
    public TextView label;
}
