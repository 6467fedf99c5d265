/*
 * RelativeLayout base built with a null context; each concrete subclass must supply its own
 * setBackgroundColor.
 */
package app.widget;

import android.widget.RelativeLayout;

public abstract class AbstractBackgroundLayout extends RelativeLayout {

    protected AbstractBackgroundLayout() {
        super(null);
    }

    @Override
    public abstract void setBackgroundColor(int color);
}
