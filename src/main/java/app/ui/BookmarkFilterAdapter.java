/*
 * Feeds a list renderer with named filters from the supplier, followed by the editor's bookmarks
 * in reverse order. For each item it resolves a Filter: a bookmark's state result when that state
 * exists, otherwise a NamedFilter's own filter. bindItem sets the resolved filter as an argument
 * on the FilterRef. drawItem either shows a placeholder or blocks until a rendered preview arrives
 * through BitmapCaptureCallback.
 */
package app.ui;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import app.brush.ItemRenderer;
import app.glitch.ui.GlitchFragment;
import app.helpers.GeneratorFilterModel;
import app.render2.Supplier;

import com.bravotec.paplib.filter.Bookmarks;
import com.bravotec.paplib.filter.Filter;
import com.bravotec.paplib.filter.FilterRef;
import com.bravotec.paplib.filter.NamedFilter;

import java.util.ArrayList;

public final class BookmarkFilterAdapter implements ItemRenderer {
    public final GlitchFragment editor;
    public final FilterRef ref;
    public final String argName;
    public final Supplier filtersSource;
    public final Paint paint;

    public BookmarkFilterAdapter(GlitchFragment editor, FilterRef ref, String argName, Supplier supplier) {
        this.editor = editor;
        this.ref = ref;
        this.argName = argName;
        this.filtersSource = supplier;
        this.paint = new Paint();
    }

    @Override
    public final void bindItem(GeneratorFilterModel model, Object obj, int index) {
        Filter filter;
        String arg = this.argName;
        // Bookmarks without a state, and objects of any other type, resolve to a null filter.
        if (!(obj instanceof Bookmarks.Bookmark) || ((Bookmarks.Bookmark) obj).state == null) {
            filter = obj instanceof NamedFilter ? ((NamedFilter) obj).getFilter() : null;
        } else {
            filter = ((Bookmarks.Bookmark) obj).state.result;
        }
        if (filter == null) {
            // A NamedFilter with no filter clears the argument. A bookmark without a state leaves
            // the argument untouched.
            if (obj instanceof NamedFilter) {
                this.ref.removeArg(arg);
            }
            return;
        }
        // Index 0 gets selectorDefaultsPrimary and any other index gets selectorDefaultsSecondary.
        this.ref.setArgAsync(arg, filter, index == 0 ? EditorFragment.selectorDefaultsPrimary : EditorFragment.selectorDefaultsSecondary);
    }

    @Override
    public final int size2() {
        // The count is the supplier's list size plus the bookmark count. For example, 3 named
        // filters and 4 bookmarks give 7. The supplier is evaluated again on every call.
        int bookmarkCount = this.editor.model.bookmarks.getBookmarkCount();
        return ((ArrayList) this.filtersSource.eval()).size() + bookmarkCount;
    }

    @Override
    public final String labelOf(Object obj) {
        return obj.toString();
    }

    @Override
    public final boolean isSelected(Object obj) {
        // Returns true only for a NamedFilter flagged requiresPro; every other object returns
        // false.
        return obj instanceof NamedFilter && ((NamedFilter) obj).requiresPro;
    }

    @Override
    public final Object get(int index) {
        Object item;
        ArrayList filters = (ArrayList) this.filtersSource.eval();
        if (index < filters.size()) {
            item = filters.get(index);
        } else {
            // Bookmarks follow the named filters, newest first
            Bookmarks bookmarks = this.editor.model.bookmarks;
            // With 3 filters and 4 bookmarks, index 3 maps to order 3, the last bookmark, and
            // index 6 maps to order 0.
            item = bookmarks.getBookmarkByOrder(bookmarks.getBookmarkCount() - 1 - (index - filters.size()));
        }
        return item;
    }

    @Override
    public final void drawItem(Object obj, Canvas canvas, float x, float y, float width, float height) {
        Bitmap bitmap;
        Filter filter;
        if (!(obj instanceof Bookmarks.Bookmark) || ((Bookmarks.Bookmark) obj).state == null) {
            filter = obj instanceof NamedFilter ? ((NamedFilter) obj).getFilter() : null;
        } else {
            filter = ((Bookmarks.Bookmark) obj).state.result;
        }
        if (filter == null) {
            if (obj instanceof NamedFilter) {
                Paint paint = this.paint;
                // The padding is 18% of the shorter side. A 100 by 80 cell gives 14.4, and its
                // stroke width is max(1, 80 × 0.05) = 4.
                float pad = Math.min(width, height) * 0.18f;
                float x2 = x + pad;
                float y2 = y + pad;
                float right = x + width - pad;
                float bottom = y + height - pad;
                paint.reset();
                paint.setAntiAlias(true);
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(Color.argb(90, 0, 0, 0));
                canvas.drawRect(x2, y2, right, bottom, paint);
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(Math.max(1.0f, Math.min(width, height) * 0.05f));
                paint.setColor(Color.argb(200, 200, 200, 200));
                canvas.drawRect(x2, y2, right, bottom, paint);
                // Draws the diagonal from the bottom-left corner to the top-right corner over the
                // outlined box.
                canvas.drawLine(x2, bottom, right, y2, paint);
            }
            return;
        }
        Object waiter = new Object();
        Bitmap[] holder = new Bitmap[1];
        // Blocks the calling thread until the callback delivers a result.
        this.editor.activity.computePreview(filter, (int) width, (int) height, new BitmapCaptureCallback(holder, waiter));
        // Block until the preview callback has delivered the bitmap
        synchronized (waiter) {
            // Waits only while the slot is still empty, so a callback that has already fired does
            // not leave this thread waiting forever.
            if (holder[0] == null) {
                try {
                    waiter.wait();
                }
                catch (InterruptedException e) {
                    // On interrupt the stack trace is printed and drawing continues with whatever
                    // is in holder[0], possibly null.
                    e.printStackTrace();
                }
            }
        }
        bitmap = holder[0];
        if (bitmap == null) {
            return;
        }
        int sourceWidth = bitmap.getWidth();
        int sourceHeight = bitmap.getHeight();
        float srcWidth = (float) sourceWidth;
        float srcHeight = (float) sourceHeight;
        // Scale to cover the cell, centred and clipped
        float scale = Math.max(width / srcWidth, height / srcHeight);
        float halfWidth = srcWidth * scale / 2.0f;
        float halfHeight = srcHeight * scale / 2.0f;
        float centerX = width / 2.0f + x;
        float centerY = height / 2.0f + y;
        // Saving before clipping and restoring afterwards keeps the clip from affecting later
        // drawing on the same canvas.
        canvas.save();
        canvas.clipRect(x, y, x + width, y + height);
        canvas.drawBitmap(bitmap, new Rect(0, 0, sourceWidth, sourceHeight), new RectF((centerX - halfWidth), (centerY - halfHeight), (centerX + halfWidth), (centerY + halfHeight)), this.paint);
        canvas.restore();
    }
}
