/*
 * Supplies items and thumbnails for a list of optional extra items followed by the model's
 * bookmarks. size2 and get share one index space: positions below the extra count map into the
 * Supplier's list, and later positions map to bookmarks in reverse order. drawItem takes a stored
 * Filter from a bookmark's state or from a NamedFilter. It asks the activity for a preview at the
 * cell size, blocks the calling thread until the bitmap arrives, and draws it scaled to cover the
 * cell.
 */
package app.ui;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import app.brush.ItemRenderer;
import app.helpers.GeneratorFilterModel;
import app.render2.Supplier;
import com.bravotec.paplib.filter.Bookmarks;
import com.bravotec.paplib.filter.Filter;
import com.bravotec.paplib.filter.NamedFilter;
import com.bravotec.paplib.model.EditorModel;

import java.util.ArrayList;

public final class BookmarkPreviewAdapter implements ItemRenderer {
  public final PapActivity activity;
  public final int maxBookmarks;
  public final GeneratorFilterModel model;
  public final Supplier extraItems;
  public BookmarkPreviewAdapter(PapActivity papActivity, int maxBookmarks, GeneratorFilterModel filterModel, Supplier supplier) {
    this.activity = papActivity;
    this.maxBookmarks = maxBookmarks;
    this.model = filterModel;
    this.extraItems = supplier;
    new Paint();
  }
  @Override
  public final void bindItem(GeneratorFilterModel owner, Object item, int position) {
  }
  @Override
  public final int size2() {
    EditorModel editorModel = this.model;
    // A negative maxBookmarks means no cap; otherwise the smaller value wins. For example, cap 5
    // with 8 bookmarks gives 5, and 3 extra items then make 8.
    int count = this.maxBookmarks;
    int bookmarkCount = editorModel.bookmarks.getBookmarkCount();
    if (count >= 0) {
      count = Math.min(count, bookmarkCount);
    } else {
      count = bookmarkCount;
    }
    Supplier extraItems = this.extraItems;
    // size2 and get each call eval separately, and both rely on it returning a list of the same
    // size.
    count += extraItems == null ? 0 : ((ArrayList) extraItems.eval()).size();
    return count;
  }
  @Override
  public final String labelOf(Object item) {
    return item.toString();
  }
  @Override
  public final boolean isSelected(Object item) {
    return false;
  }
  @Override
  public final Object get(int i) {
    Supplier extraItems = this.extraItems;
    ArrayList items;
    if (extraItems == null) {
      items = new ArrayList();
    } else {
      items = (ArrayList) extraItems.eval();
    }
    // Without a supplier an empty list is used, so every index falls to the bookmarks.
    if (i < items.size()) {
      return items.get(i);
    }
    // Bookmarks follow the extra items, newest first.
    Bookmarks bookmarks = this.model.bookmarks;
    // With 2 extras and 5 bookmarks, i = 2 gives order 5-1-0 = 4, the newest, and i = 6 gives 0.
    // get does not apply maxBookmarks itself and relies on size2 to bound i.
    return bookmarks.getBookmarkByOrder(bookmarks.getBookmarkCount() - 1 - (i - items.size()));
  }
  @Override
  public final void drawItem(Object item, Canvas canvas, float left, float top, float width, float height) {
    Filter storedResult;
    if (item instanceof Bookmarks.Bookmark) {
      Bookmarks.Bookmark bookmark = (Bookmarks.Bookmark) item;
      // A bookmark with null state, or an item of any other type, yields no result and draws
      // nothing.
      storedResult = bookmark.state != null ? bookmark.state.result : null;
    } else {
      if (item instanceof NamedFilter) {
        storedResult = ((NamedFilter) item).getFilter();
      } else {
        storedResult = null;
      }
    }
    if (storedResult != null) {
      Object lock = new Object();
      Bitmap[] bitmaps = new Bitmap[1];
      // The cell size is truncated to int for the preview request; the callback writes into
      // bitmaps and uses lock to signal.
      this.activity.computePreview(storedResult, (int) width, (int) height, new BitmapResultCallback(bitmaps, lock, 1));
      // Wait for the preview callback unless it already delivered the bitmap.
      synchronized (lock) {
        if (bitmaps[0] == null) {
          try {
            // wait is called once, not in a loop, so waking without a bitmap leaves bitmaps[0]
            // null, and the null check below then skips drawing. An interrupt only prints the
            // trace.
            lock.wait();
          } catch (InterruptedException interruptedException) {
            interruptedException.printStackTrace();
          }
        }
      }
      Bitmap bitmap = bitmaps[0];
      if (bitmap != null) {
        // Scale to cover the cell, centered and clipped to it.
        float scale = Math.max(width / bitmap.getWidth(), height / bitmap.getHeight());
        float halfWidth = bitmap.getWidth() * scale / 2f;
        float halfHeight = bitmap.getHeight() * scale / 2f;
        float centerX = width / 2f + left;
        float centerY = height / 2f + top;
        // save and restore confine the clip to this item, so later drawing on the canvas is
        // unaffected.
        canvas.save();
        canvas.clipRect(left, top, width + left, height + top);
        canvas.drawBitmap(bitmap, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()),
            new RectF(centerX - halfWidth, centerY - halfHeight, centerX + halfWidth, centerY + halfHeight), null);
        canvas.restore();
      }
    }
  }
}
