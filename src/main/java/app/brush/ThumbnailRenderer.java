/*
 * Draws chart cells from cached rendered bitmaps when present; otherwise it paints a bare cell
 * while a background FilterWorker produces the bitmap. The pending set records which items already
 * have a worker, so an uncached item starts one worker until the set is cleared. Its monitor also
 * guards the cache resets in clearCache and removeBookmark, which first post an InvalidateTask to
 * the UI thread. drawCell lays out a white card in base coordinates with a label strip, the item's
 * image or delegated drawing, and a corner badge for items that ChartController.shouldShow
 * rejects. mode 0 picks sourceBase as the item provider and any other value picks renderer.
 */
package app.brush;

import app.widget.Drawer;
import app.widget.InvalidateTask;
import app.widget.BitmapCache;
import app.widget.FilterWorker;
import app.widget.ViewColorUtils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;

import com.bravotec.paplib.filter.Bookmarks;

import app.ui.EditorActivity;

import java.util.HashMap;
import java.util.HashSet;

public final class ThumbnailRenderer implements Drawer {
    public final ChartController controller;
    public final int mode;

    /**
     * Size of the source rectangle used for every cached bitmap, which is read from (0, 0) up to
     * this size.
     */
    public int bitmapWidth;
    public int bitmapHeight;
    public final EditorActivity host;
    public long lastUpdate;
    public final BitmapCache cache;
    /**
     * Items whose worker has been started; its monitor is also the lock taken by the clearing
     * methods.
     */
    public final HashSet<Object> pending;
    public final Rect srcRect;
    public final RectF dstRect;
    public final View view;
    public final Bitmap placeholder;
    public final float originalWidth;
    public final float originalHeight;
    /**
     * Reference size for drawCell's layout, from which the canvas is scaled to the requested cell
     * size.
     */
    public final float baseWidth;
    public final float baseHeight;

    public ThumbnailRenderer(ChartController chartController, float width, float height, View view,
                      EditorActivity host, int mode) {
        this.mode = mode;
        this.controller = chartController;
        this.host = host;
        this.lastUpdate = System.currentTimeMillis();
        this.cache = new BitmapCache(this);
        this.pending = new HashSet<>();
        this.srcRect = new Rect();
        this.dstRect = new RectF();
        this.view = view;
        this.originalWidth = width;
        this.originalHeight = height;
        this.baseWidth = width;
        this.baseHeight = height;
        this.placeholder = BitmapFactory.decodeResource(view.getContext().getResources(), 2131230842);
        BitmapFactory.decodeResource(view.getContext().getResources(), 2131230841);
    }

    @Override
    public final void drawAt(Object obj, Canvas canvas, float width, float height) {
        Paint paint = new Paint();
        paint.setFilterBitmap(true);

        // A cached entry may be null, in which case nothing is drawn for the item.
        if (this.cache.containsKey(obj)) {
            Bitmap bitmap = (Bitmap) this.cache.get(obj);

            this.srcRect.left = 0;
            this.srcRect.top = 0;
            this.srcRect.right = bitmapWidth;
            this.srcRect.bottom = bitmapHeight;

            this.dstRect.left = 0.0f;
            this.dstRect.top = 0.0f;
            this.dstRect.right = width;
            this.dstRect.bottom = height;

            if (bitmap != null) {
                canvas.drawBitmap(bitmap, this.srcRect, this.dstRect, paint);
            }
        } else {
            // Passing true skips the content, so only the white card, the label and any badge
            // appear until the cached bitmap exists.
            drawCell(obj, canvas, width, height, true);
            synchronized (this.pending) {
                // Checked and added under one lock so that concurrent draws of the same item start
                // only one worker.
                if (!this.pending.contains(obj)) {
                    this.pending.add(obj);
                    Thread worker = new FilterWorker(this, 1, obj);
                    worker.setPriority(Thread.MIN_PRIORITY);
                    worker.start();
                }
            }
        }

    }

    public final void clearCache() {
        ((Activity) this.view.getContext()).runOnUiThread(
                new InvalidateTask(this, 0));
        // Clearing pending along with the cache lets the next drawAt of any item start a new
        // worker.
        synchronized (this.pending) {
            this.lastUpdate = System.currentTimeMillis();
            this.cache.clear();
            this.pending.clear();
        }
    }

    public final void removeBookmark(Bookmarks.Bookmark bookmark) {
        ((Activity) this.view.getContext()).runOnUiThread(
                new InvalidateTask(this, 1));
        synchronized (this.pending) {
            this.lastUpdate = System.currentTimeMillis();
            this.cache.remove(bookmark);
            // Removing the bookmark from pending as well lets it be rendered again on its next
            // draw.
            this.pending.remove(bookmark);
        }
    }

    public final String labelFor(Object obj) {
        switch (mode) {
            case 0:
                return this.controller.sourceBase.labelOf(obj);
            default:
                return this.controller.renderer.labelOf(obj);
        }
    }

    public final void drawCell(Object item, Canvas canvas, float width, float height, boolean shouldQuit) {
        long payload = System.currentTimeMillis();
        float clipHeight = canvas.getClipBounds().height();
        Paint paint = new Paint();
        paint.setColor(-1);
        canvas.save();
        // Everything up to the matching restore is in base units; a base of 100×80 drawn at
        // 200×160 scales both axes by 2.
        canvas.scale(width / this.baseWidth, height / this.baseHeight);
        canvas.drawRect(0.0f, 0.0f, this.baseWidth, this.baseHeight, paint);
        String label = labelFor(item);

        float margin = ViewColorUtils.dpToPx(this.view.getContext(), 5.0F);
        // The top inset grows from 5 dp to 15 dp when there is a label, leaving room for text
        // drawn at a 12 dp baseline.
        float thumb = label == null
                ? ViewColorUtils.dpToPx(this.view.getContext(), 5.0F)
                : ViewColorUtils.dpToPx(this.view.getContext(), 15.0F);
        float bottomMargin = ViewColorUtils.dpToPx(this.view.getContext(), 5.0F);
        if (!shouldQuit) {
            canvas.save();
            canvas.clipRect(margin, thumb, this.baseWidth - margin, this.baseHeight - bottomMargin);
            float innerWidth = this.baseWidth - margin * 2.0F;
            float innerHeight = this.baseHeight - thumb - bottomMargin;
            switch (this.mode) {
                case 0: { // render image
                    Paint paint2 = new Paint();
                    // The item must map in sourceBase.storage to a ChartItem with a bitmap, or
                    // this line fails.
                    Bitmap bmpIcon = ((ChartItem) ((HashMap) this.controller.sourceBase.storage).get(item)).bitmap;
                    paint2.setFilterBitmap(false);
                    float xCenter = margin + innerWidth / 2.0F;
                    float yCenter = thumb + innerHeight / 2.0F;
                    float scale;
                    // fit the whole icon when enabled, otherwise fill the cell
                    if (((ChartItem) ((HashMap) this.controller.sourceBase.storage).get(item)).enabled) {
                        // For an inner area of 100×80 and a 50×50 icon, min gives 1.6 (80×80,
                        // fully visible) and max gives 2 (100×100, cropped by the clip).
                        scale = Math.min(innerWidth / bmpIcon.getWidth(),
                                innerHeight / bmpIcon.getHeight());
                    } else {
                        scale = Math.max(innerWidth / bmpIcon.getWidth(),
                                innerHeight / bmpIcon.getHeight());
                    }
                    float iw = bmpIcon.getWidth() * scale / 2.0F;
                    float ih = bmpIcon.getHeight() * scale / 2.0F;
                    Rect src = new Rect(0, 0, bmpIcon.getWidth(), bmpIcon.getHeight());
                    // The scaled icon is centred on the inner area's midpoint.
                    RectF dst = new RectF(xCenter - iw, yCenter - ih, xCenter + iw, yCenter + ih);
                    canvas.drawBitmap(bmpIcon, src, dst, paint2);
                    break;
                }
                default:
                    this.controller.renderer.drawItem(item, canvas, margin, thumb, innerWidth, innerHeight);
            }
            canvas.restore();
        }
        if (label != null) {
            // Opaque black text at 10 dp, against the card fill of -1, opaque white.
            paint.setColor(-16777216);
            paint.setTextSize(ViewColorUtils.dpToPx(this.view.getContext(), 10.0F));
            canvas.drawText(labelFor(item), margin, ViewColorUtils.dpToPx(this.view.getContext(), 12.0F), paint);
        }
        // Undoes the scaling, so the badge below is placed in real cell pixels.
        canvas.restore();
        boolean isEnabled;
        switch (mode) {
            case 0:
                isEnabled = ChartController.shouldShow(this.host, this.controller.sourceBase, item);
                break;
            default:
                isEnabled = ChartController.shouldShow(this.host, this.controller.renderer, item);
                break;
        }
        if (!isEnabled) {
            Bitmap toDraw = this.placeholder;
            // The badge fits within 70% of the cell and sits in the top-right corner; for a
            // 200×100 cell and a 50×50 badge the scale is min(2.8, 1.4) = 1.4, giving a 70×70
            // square from x=130 to 200.
            float iconScale = Math.min(width * 0.7f / toDraw.getWidth(),
                    0.7f * height / toDraw.getHeight());
            Rect src = new Rect(0, 0, toDraw.getWidth(), toDraw.getHeight());
            RectF dst = new RectF(width - toDraw.getWidth() * iconScale, 0.0f,
                    width, iconScale * toDraw.getHeight());

            canvas.drawBitmap(toDraw, src, dst, paint);
        }
        long period = System.currentTimeMillis();
    }
}
