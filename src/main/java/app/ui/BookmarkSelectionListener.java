/*
 * Toggles a bookmark in the export dialog's selection when one is picked. A selected bookmark is
 * removed, and an unselected one is added unless the limit is reached. After each change the
 * preview is redrawn and the compatible frames are recomputed. Objects that are not bookmarks, and
 * bookmarks mapped to FALSE in compatibleFrames, are ignored.
 */
package app.ui;

import app.logging.Logger2;
import app.render2.Consumer;
import com.bravotec.paplib.filter.Bookmarks;

public final class BookmarkSelectionListener implements Consumer {
    public final VideoExportDialog owner;

    public BookmarkSelectionListener(VideoExportDialog dialog) {
        this.owner = dialog;
    }

    @Override
    public final void accept(Object obj) {
        if (obj instanceof Bookmarks.Bookmark) {
            VideoExportDialog dialog = this.owner;
            Bookmarks.Bookmark bookmark = (Bookmarks.Bookmark) obj;
            // Only an explicit FALSE blocks the toggle; a bookmark with no entry (null) counts as
            // compatible.
            if (dialog.compatibleFrames.get(bookmark) != Boolean.FALSE) {
                int limit;
                if (dialog.bookmarks.contains(bookmark)) {
                    dialog.bookmarks.remove(bookmark);
                    String tag = VideoExportDialog.TAG;
                    StringBuilder stringBuilder = new StringBuilder();
                    stringBuilder.append("###### UnSelected: ");
                    stringBuilder.append(bookmark.name);
                    Logger2.log(tag, stringBuilder.toString());
                } else {
                    // Settings that report not free get Integer.MAX_VALUE as the limit; otherwise
                    // at most 3 bookmarks can be selected.
                    if (dialog.model.settings.isNotFree()) {
                        limit = Integer.MAX_VALUE;
                    } else {
                        limit = 3;
                    }
                    // With 3 already selected on the free limit, a fourth pick shows the alert
                    // with 3 formatted in and returns before any redraw.
                    if (limit <= dialog.bookmarks.size()) {
                        dialog.activity.showAlert(String.format(dialog.activity.getString(R.string.ve_limit_video_from_photo), new Object[]{Integer.valueOf(limit)}));
                        return;
                    }
                    dialog.bookmarks.add(bookmark);
                    String tag2 = VideoExportDialog.TAG;
                    StringBuilder stringBuilder2 = new StringBuilder();
                    stringBuilder2.append("###### Selected: ");
                    stringBuilder2.append(bookmark.name);
                    Logger2.log(tag2, stringBuilder2.toString());
                }
                // Runs after either toggle so the preview and the compatibility map reflect the
                // new selection.
                dialog.previewView.invalidate();
                dialog.bookmarks.size();
                dialog.updateCompatibleFrames();
            }
        }
    }
}
