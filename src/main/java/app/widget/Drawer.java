/*
 * Callback that draws one value on a canvas at a position and width.
 */
package app.widget;

import android.graphics.Canvas;

public interface Drawer {
    void drawAt(Object value, Canvas canvas, float position, float width);
}
