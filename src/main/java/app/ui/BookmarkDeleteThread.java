/*
 * Background thread that deletes bookmarks from the editor's model and reports how many went back
 * on the UI thread. run reads the fragment's model, deletes with the stored index and float range,
 * notifies bookmark listeners, then posts a UiRunnable carrying the count.
 */
package app.ui;

import com.bravotec.paplib.model.EditorModel;

import fragments.EditorFragmentImpl;
import tasks.UiRunnable;

public final class BookmarkDeleteThread extends Thread {
    public final EditorFragmentImpl activity;
    public final int bookmarkIndex;
    public final float rangeStart;
    public final float rangeEnd;

    public BookmarkDeleteThread(EditorFragmentImpl editorFragment, int i, float f, float f2) {
        super();
        this.activity = editorFragment;
        this.bookmarkIndex = i;
        this.rangeStart = f;
        this.rangeEnd = f2;
    }

    @Override
    public final void run() {
        EditorFragment editorFragment = this.activity;
        EditorModel editorModel = editorFragment.model;
        int i = this.bookmarkIndex;

        int deletedCount;
        // A negative index skips both the deletion and the change notification, but the UI thread
        // still receives a result, with a count of 0.
        if (i < 0) {
            editorModel.getClass();
            deletedCount = 0;
        } else {
            deletedCount = editorModel.bookmarks.deleteBookmarks(i, this.rangeStart, this.rangeEnd);
            editorModel.notifyBookmarksChanged();
        }
        editorFragment.activity.runOnUiThread(new UiRunnable(deletedCount, 3, this));
    }
}
