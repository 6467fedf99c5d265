/*
 * Draws an ItemScale as a horizontal strip: it fills the background, then lays items left to right
 * at itemWidth steps, shifted by the scroll position cx. A first pass draws each visible
 * unselected item at full size with its formatter and tick drawers. A second pass draws the
 * selected item on top, scaled by how far it sits from the center and optionally backed by the
 * highlight bitmap. The shared paint and the bounds and bitmapSource rectangles are reused on
 * every call.
 */
package app.brush;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import app.filter.Comparisons;
import app.math.Evaluator;
import app.widget.Drawer;
import app.widget.ItemScale;
import app.widget.Renderer;
import app.widget.ScaleMapper;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * Renders item-scale charts.
 */
public final class TimelinePainter implements Renderer {

    public final ViewState controller;
    public RectF bounds = new RectF();
    public Rect bitmapSource = new Rect();
    public Paint paint = new Paint();
    public Bitmap icon;
    public boolean animated = true;
    public boolean showHighlight = true;
    public int highlightColor = Color.BLACK;
    public int highlightAlpha = 128;
    public float highlightScale = .75f;

    public TimelinePainter(ViewState controller, Context context,
                           boolean animated) {
        this.controller = controller;
        new DecimalFormat("#");
        this.icon = BitmapFactory.decodeResource(context.getResources(),
                2131230897);
        this.animated = animated;
    }

    @Override
    public final void drawItem(Canvas canvas, float cx, Object selected,
                         ScaleMapper sm) {
        ItemScale scale = (ItemScale) sm;

        // Height comes from the clip bounds, while horizontal extents use the full canvas width.
        int height = canvas.getClipBounds().height();
        Paint paint = this.paint;
        paint.setColor(highlightColor);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawRect(0, 0, canvas.getWidth(), height, paint);

        Object[] items = scale.items;
        if (items == null || items.length == 0) {
            // With no items, only the background and the optional overlay are drawn.
            if (controller.overlay != null)
                controller.overlay.eval_2(canvas);
            return;
        }
        paint.setFilterBitmap(true);
        paint.setColor(Color.RED);
        paint.setStrokeWidth(10);
        paint.setStyle(Paint.Style.STROKE);

        // getWidth is divided as an int before widening, so a 1001 px canvas gives a center of
        // 500.
        float center = canvas.getWidth() / 2;
        int cursor = 0;
        for (Object value : scale.items) {
            float margin = center + cursor + cx;
            boolean highlight = Comparisons.isSame(value, selected);
            // Culls items lying wholly off-screen: with width 1000, center 500, cx -600 and
            // itemWidth 120, the first item has margin -100 and right edge 20, so it is drawn.
            if (!highlight && margin + scale.itemWidth > 0
                    && margin < canvas.getWidth()) {
                canvas.save();
                float width = scale.itemWidth;
                float height2 = scale.itemHeight;
                canvas.translate(margin,
                        height / 2 - height2 / 2);
                scale.formatter.drawAt(value, canvas, width, height2);
                ArrayList ticks = scale.ticks;
                if (ticks != null && !ticks.isEmpty()) {
                    for (Drawer tick : (ArrayList<Drawer>) scale.ticks) {
                        tick.drawAt(value, canvas, width, height2);
                    }
                }
                canvas.restore();
            }
            // Truncation to int drops each step's fraction: itemWidth 50.6 moves cursor to 50,
            // then 100, the same positions the second pass computes.
            cursor = (int) (cursor + scale.itemWidth);
        }
        // present second: so if there is overlap, favour the selected item
        cursor = 0;
        for (Object value : scale.items) {
            if (!Comparisons.isSame(value, selected)) {
                cursor = (int) (cursor + scale.itemWidth);
                continue;
            }
            // this is the item the user is interested in
            float scaleBy = 1;
            float margin = center + cursor + cx;

            float offsetOf = sm.getOffsetOf(selected);
            // xxx is |offsetOf + cx| in units of half an item width; offset 100, cx -40 and
            // itemWidth 120 give 1.
            float xxx = Math.abs(offsetOf + cx) / (scale.itemWidth / 2);

            // When not animated, scaleBy stays 1, so the item keeps its normal size and no
            // highlight bitmap is drawn.
            if (animated) {
                scaleBy = Evaluator.interpolate(1, xxx, .25f, 1);
            }
            float scaleBy3 = Evaluator.interpolate(1, xxx, highlightScale, 1);
            if (animated && showHighlight) {
                // bitmap
                paint.setAlpha(highlightAlpha);
                // The bitmap box is centered like the item but scaled by scaleBy times scaleBy3.
                bounds.top = -scaleBy * .5f * scaleBy3
                        * scale.itemHeight + (height / 2);
                bounds.bottom = scaleBy * .5f * scaleBy3
                        * scale.itemHeight + (height / 2);
                bounds.left = margin
                        + (-scaleBy * .5f * scaleBy3 + .5f) * scale.itemWidth;
                bounds.right = margin
                        + (scaleBy * .5f * scaleBy3 + .5f) * scale.itemWidth;
                bitmapSource.top = 0;
                bitmapSource.bottom = icon.getHeight();
                bitmapSource.left = 0;
                bitmapSource.right = icon.getWidth();
                canvas.drawBitmap(icon, bitmapSource, bounds, paint);
            }
            // image
            paint.setAlpha(255);
            bounds.top = height / 2 - scaleBy * scale.itemHeight / 2;
            bounds.bottom = height / 2 + scaleBy * scale.itemHeight / 2;
            // These keep the box centered on margin + itemWidth/2 with width scaleBy*itemWidth;
            // margin 400, itemWidth 100 and scaleBy 1.2 give left 390 and right 510.
            bounds.left = margin + (-.5f * scaleBy + .5f) * scale.itemWidth;
            bounds.right = margin + (.5f * scaleBy + .5f) * scale.itemWidth;

            canvas.save();
            canvas.translate(bounds.left, bounds.top);
            scale.formatter.drawAt(value, canvas, scaleBy
                    * scale.itemWidth, scaleBy
                    * scale.itemHeight);

            ArrayList ticks = scale.ticks;
            if (ticks != null && !ticks.isEmpty()) {
                for (Drawer tick : (ArrayList<Drawer>) scale.ticks) {
                    tick.drawAt(value, canvas, scaleBy
                            * scale.itemWidth, scaleBy
                            * scale.itemHeight);
                }
            }

            canvas.restore();
            cursor = (int) (cursor + scale.itemWidth);
        }
    }

}
