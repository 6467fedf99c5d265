/*
 * Feeds a list renderer from two sources: the preset filters first, then the document's bookmarks
 * in reverse order, with size2 and get sharing one index space. bindItem and drawItem both unwrap
 * the same two item types, a bookmark's saved result or a NamedFilter's filter. Binding an item
 * sets that filter as the held filter's source2 argument, with defaults chosen by parentId.
 * Drawing an item renders a thumbnail of the filter, blocks until the bitmap arrives, and paints
 * it centre-cropped into the cell.
 */
package app.ui;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import com.bravotec.paplib.filter.Bookmarks;
import com.bravotec.paplib.filter.Filter;
import com.bravotec.paplib.filter.NamedFilter;

import java.util.ArrayList;
import java.util.HashMap;

import app.glitch.ui.FilterListPresets;
import app.glitch.ui.GlitchFragment;
import logging.Logger2;
import app.helpers.GeneratorFilterModel;
import app.brush.ItemRenderer;

public final class BookmarkListAdapter implements ItemRenderer {
    /**
     * One Paint is reused for every thumbnail draw.
     */
    public final Paint paint;
    public final GlitchFragment host;
    public final Filter filter;
    public final FilterListPresets filterSource;

    public BookmarkListAdapter(GlitchFragment hostView, Filter mFilter, FilterListPresets filters) {
        this.host = hostView;
        this.filter = mFilter;
        this.filterSource = filters;
        this.paint = new Paint();
    }

    @Override
    public final void bindItem(GeneratorFilterModel model, Object currentSelection, int parentId) {
        Filter f = null;
        // Only a bookmark with a saved state or a NamedFilter yields a filter; anything else
        // leaves f null, and the method returns without touching the argument.
        if (currentSelection instanceof Bookmarks.Bookmark) {
            Bookmarks.Bookmark bookmark = (Bookmarks.Bookmark) currentSelection;
            f = bookmark.state != null ? bookmark.state.result : null;
        } else if (currentSelection instanceof NamedFilter) {
            f = ((NamedFilter) currentSelection).getFilter();
        }
        if (f == null) {
            return;
        }
        Logger2.log(EditorFragment.TAG, ">>>>>>>>>>>>>>>>>>>>>Setting source2 to " + f.out());
        // parentId 0 picks the primary defaults map; any other value picks the secondary one.
        HashMap defs = parentId == 0 ? EditorFragment.selectorDefaultsPrimary : EditorFragment.selectorDefaultsSecondary;
        this.filter.setArgAsync("source2", f, defs);
    }

    @Override
	public final int size2() {
        // The total is presets plus bookmarks, matching the positions get accepts; the preset list
        // is re-evaluated on each call.
        int bookmarkCount = host.document.bookmarks.getBookmarkCount();
        ArrayList<?> filters = (ArrayList<?>) filterSource.eval();
        return filters.size() + bookmarkCount;
    }

    @Override
    public final String labelOf(Object model) {
        return model.toString();
    }

    @Override
    public final boolean isSelected(Object model) {
        return model instanceof NamedFilter && ((NamedFilter) model).requiresPro;
    }

    @Override
    public final Object get(int currentPosition) {
        ArrayList<?> filters = (ArrayList<?>) filterSource.eval();
        if (currentPosition < filters.size()) {
            return filters.get(currentPosition);
        }
        // Bookmarks follow the presets, newest first
        Bookmarks bank = host.document.bookmarks;
        // Example with 3 presets and 4 bookmarks: position 3 gives order 4-1-0 = 3, and position 6
        // gives order 4-1-3 = 0.
        return bank.getBookmarkByOrder(bank.getBookmarkCount() - 1 - (currentPosition - filters.size()));
    }

    @Override
    public final void drawItem(Object item, Canvas c, float x, float y, float width, float height) {
        Filter filter = null;
        if (item instanceof Bookmarks.Bookmark) {
            Bookmarks.Bookmark bookmark = (Bookmarks.Bookmark) item;
            filter = bookmark.state != null ? bookmark.state.result : null;
        } else if (item instanceof NamedFilter) {
            filter = ((NamedFilter) item).getFilter();
        }
        if (filter != null) {
            // The one-slot array and the lock are handed to the callback so it can store the
            // bitmap, while this thread waits on the lock; drawItem therefore returns only after
            // the render.
            final Bitmap[] thumbnailHolder = new Bitmap[1];
            final Object wait = new Object();
            host.renderer.render(filter, (int) width, (int) height, new BitmapResultCallback(thumbnailHolder, wait, 0));
            synchronized (wait) {
                // Checking the holder under the lock first avoids waiting when the result has
                // already arrived; an interruption is only printed, and drawing continues with
                // whatever the holder contains.
                if (thumbnailHolder[0] == null) {
                    try {
                        wait.wait();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
            Bitmap rendered = thumbnailHolder[0];
            if (rendered != null) {
                float scale = width / (float) rendered.getWidth();
                float scaleY = height / (float) rendered.getHeight();
                // The larger of the two scales fills the whole cell. Example: a 200x100 bitmap in
                // a 100x100 cell gives scales 0.5 and 1.0, so it is drawn at 200x100, centred,
                // with the sides cut off.
                float scale2 = Math.max(scale, scaleY);
                float w = (((float) rendered.getWidth()) * scale2) / 2.0f;
                float h = (scale2 * ((float) rendered.getHeight())) / 2.0f;
                float x2 = x + (width / 2.0f);
                float y2 = y + (height / 2.0f);
                c.save();
                // The clip keeps the overflowing part inside this cell; save and restore undo it
                // for later draws.
                c.clipRect(x, y, x + width, y + height);
                c.drawBitmap(rendered, new Rect(0, 0, rendered.getWidth(), rendered.getHeight()), new RectF(x2 - w, y2 - h, x2 + w, y2 + h), this.paint);
                c.restore();
            }
        }
    }
}
