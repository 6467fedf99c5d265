/*
 * Dialog button handler that deletes one bookmark, found by its key, from the controller model's
 * filterBookmarks and then fires the model's bookmarks-changed notice.
 */
package app.ui;

import android.content.DialogInterface;

import com.bravotec.glitch.ui.FragmentGlitch;

import com.bravotec.paplib.filter.Bookmarks;
import com.bravotec.paplib.model.Model;

// Listener for deleting a bookmark
public final class BookmarkDeleteListener implements DialogInterface.OnClickListener {
	public final FragmentGlitch controller;
	public final Bookmarks.Bookmark bookmark;

	public BookmarkDeleteListener(FragmentGlitch controller, Bookmarks.Bookmark bookmark) {
		this.controller = controller;
		this.bookmark = bookmark;
	}

	@Override
	public final void onClick(DialogInterface dialogInterface, int n) {
		Model model = this.controller.model;
		String key = this.bookmark.key;
		model.filterBookmarks.delete(key);
		// Fired after the delete, so whatever reacts to it already sees the bookmark gone.
		model.fireBookmarksChanged();
	}
}
