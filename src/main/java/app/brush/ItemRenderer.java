package app.brush;

import android.graphics.Canvas;

/**
 * A way to visualise item-based charts.
 */
public interface ItemRenderer extends ItemSource {

    /**
     * Draws one item into a width by height area.
     */
    public void drawItem(Object item, Canvas canvas, float width,
                         float height, float top, float margin);
}
