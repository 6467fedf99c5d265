/*
 * Callback that draws one item of a Model at a y position.
 */
package app.widget;

import android.graphics.Canvas;

public interface Renderer {
    void drawItem(Canvas canvas, float y, Object value, Model model);
}
