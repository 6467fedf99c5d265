/*
 * Runnable that opens an export list of the editor model's most recent bookmarks, or shows a toast
 * when fewer than two bookmarks exist.
 */
package app.ui;

import java.util.ArrayList;

public final class BookmarkListTask implements Runnable {
    public final EditorFragment owner;

    public BookmarkListTask(EditorFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        if (owner.model.bookmarks.size() < 2) {
            owner.activity.toast(owner.getString(R.string.edit_save_al0));
        } else {
            ExportItem exportItem = new ExportItem(owner.activity);
            exportItem.bookmarks = new ArrayList<>();
            exportItem.flag = true;
            // The count is capped by pendingCount, and also by 3 unless getHandiCapped is true;
            // e.g. pendingCount 5 with the flag false gives 3.
            final int maxItems = Math.min(owner.model.pendingCount, owner.model.settings.getHandiCapped() ? Integer.MAX_VALUE : 3);
            // Counting down means getBookmarkByOrderFromEnd(2), then (1), then (0) are added in
            // that order; an index out of range is skipped.
            for (int i = maxItems - 1; i >= 0; --i) {
                try {
                    exportItem.bookmarks.add(owner.model.bookmarks.getBookmarkByOrderFromEnd(i));
                } catch (ArrayIndexOutOfBoundsException error) {
                    // ignore
                }
            }
            exportItem.prepare();
            exportItem.show();
        }
    }
}
