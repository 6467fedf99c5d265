/*
 * FrameLayout that exposes a colour component selector, a label, a header view and a ColorModel as
 * public fields. Its constructor only calls the superclass, so all of these start out null.
 */
package app.widget;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bravotec.gui.ColorComponentSelector;
import com.bravotec.gui.ColorModel;

/**
 * Provides a specific UI for the color picker
 */
public final class ColorPickerLayout extends FrameLayout {
    public ColorComponentSelector componentSelector;
    public TextView label;
    public ColorModel colorModel;
    public View header;

    public ColorPickerLayout(Context context) {
        super(context);

    }

    /**
     * Returns the field as it is, null until something assigns it.
     */
    public ColorModel getColorModel() {
        return this.colorModel;
    }

    static {
        ColorPickerLayout.class.toString();
    }
}
