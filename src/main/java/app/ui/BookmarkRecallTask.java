/*
 * Defers a full bookmark recall: run hands the stored bookmark to the handler's recall, which
 * restores state, pushes history and saves the access count.
 */
package app.ui;

import com.bravotec.paplib.filter.Bookmarks;

public final class BookmarkRecallTask implements Runnable {
   public final BookmarkRecallHandler recaller;
   public final Bookmarks.Bookmark bookmark;

   public BookmarkRecallTask(BookmarkRecallHandler recaller, Bookmarks.Bookmark bookmark) {
      this.recaller = recaller;
      this.bookmark = bookmark;
   }

   @Override
   public final void run() {
      this.recaller.recall(this.bookmark);
   }
}
