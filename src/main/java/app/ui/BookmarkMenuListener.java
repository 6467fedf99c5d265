/*
 * Handles a bookmark's popup menu by item position: item 0 opens an edit dialog filled from the
 * bookmark, item 1 deletes the bookmark at once, and item 2 opens a bulk-delete dialog built from
 * the model's counts. The dialogs pass their widgets to the button listeners, which read them only
 * when a button is pressed. Every path returns true, so every click counts as handled, whether or
 * not it matched an item.
 */
package app.ui;

import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.SeekBar;
import android.widget.TextView;

import app.glitch.ui.GlitchFragment;
import app.glitch.ui.PresetFilterFactory2;

import com.bravotec.paplib.filter.Bookmarks;
import com.bravotec.paplib.model.Model;

import java.text.SimpleDateFormat;
import java.util.Date;

// Handles clicks on a bookmark's popup menu
public final class BookmarkMenuListener implements PopupMenu.OnMenuItemClickListener {
	public final PresetFilterFactory2 owner;
	public final PopupMenu menu;
	/**
	 * Held as Object and cast to Bookmarks.Bookmark in the first two branches; any other type
	 * there throws ClassCastException.
	 */
	public final Object bookmark;

	public BookmarkMenuListener(PresetFilterFactory2 owner, PopupMenu menu, Object bookmark) {
		this.owner = owner;
		this.menu = menu;
		this.bookmark = bookmark;
	}

	// Return true to consume the click, false to allow normal processing
	@Override
	public final boolean onMenuItemClick(MenuItem menuItem) {
		// Items are matched by identity against the menu's own items at positions 0, 1 and 2, so
		// reordering the menu changes which action each entry runs.
		if(menuItem == this.menu.getMenu().getItem(0)) {
			GlitchFragment activity = this.owner.owner;
			Bookmarks.Bookmark bookmark = (Bookmarks.Bookmark)this.bookmark;
			LayoutInflater inflater = activity.activity.getLayoutInflater();
			View dialog = inflater.inflate(2131492897, null);
			// name edit text
			EditText text = dialog.findViewById(2131296390);
			text.setText(bookmark.name);
			// access count
			TextView accessCountDisplay = dialog.findViewById(2131296386);
			accessCountDisplay.setText(String.format(activity.getString(2131886164), Integer.toString(bookmark.accessCount)));
			// date modified
			TextView dateDisplay = dialog.findViewById(2131296388);
			// Uses the default locale and time zone; saveDate is read as epoch milliseconds, so 0
			// would show as 1970/01/01 00:00:00 in UTC.
			SimpleDateFormat fmt = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
			Date date = new Date(bookmark.saveDate);
			dateDisplay.setText(String.format(activity.getString(2131886167), fmt.format(date)));
			// protect checkbox
			CheckBox protectCheckbox = dialog.findViewById(2131296391);
			// Any priority above zero counts as protected; zero or negative shows unchecked.
			protectCheckbox.setChecked(bookmark.priority > 0);
			// show dialog
			AlertDialog dialogInstance = new AlertDialog.Builder(activity.activity).setView(dialog)
				.setPositiveButton(2131886294, new BookmarkSaveListener(activity, text, protectCheckbox, bookmark))
				.setNegativeButton(2131886295, new EmptyClickListener())
				.setNeutralButton(2131886298, new BookmarkDeleteListener(activity, bookmark))
				.setTitle(activity.getString(2131886170))
				.create();
			// Save receives the edit text and checkbox views rather than their values, so it reads
			// what the user has entered when the button is pressed; cancel does nothing and the
			// neutral button deletes.
			dialogInstance.show();
			return true;
		} else if(menuItem == this.menu.getMenu().getItem(1)) {
			GlitchFragment fragment = this.owner.owner;
			Bookmarks.Bookmark bookmark = (Bookmarks.Bookmark)this.bookmark;
			Model model = fragment.model;
			String key = bookmark.key;
			// Deletes without asking for confirmation, then raises the model's change notice.
			model.bookmarks.delete(key);
			model.notifyBookmarksChanged();
			return true;
		} else if(menuItem == this.menu.getMenu().getItem(2)) {
			GlitchFragment owner = this.owner.owner;
			int protectedCount = owner.model.bookmarks.getProtectedCount();
			int deletableCount = owner.model.bookmarks.getDeletableCount();
			LayoutInflater inflater = owner.activity.getLayoutInflater();
			View deleteDialog = inflater.inflate(2131492898, null);
			// bookmark count text
			TextView countFormatted = deleteDialog.findViewById(2131296394);
			// Shows the count against the settings cap plus the protected total, e.g. 12 bookmarks
			// under a cap of 50 with 3 protected gives 12/50 and 3.
			countFormatted.setText(String.format(owner.getString(2131886181),
				owner.model.bookmarks.getBookmarkCount() + "/" + owner.model.settings.maxBookmarks,
				Integer.toString(protectedCount)));
			// delete this many text
			TextView deleteText = deleteDialog.findViewById(2131296393);
			deleteText.setText(String.format(owner.getString(2131886174), "0"));
			// protected checkbox
			CheckBox protectedCheckbox = deleteDialog.findViewById(2131296387);
			// Both boxes are checked before their listeners are attached, so this initial state
			// triggers no listener.
			protectedCheckbox.setChecked(true);
			// unprotected checkbox
			CheckBox unprotectedCheckbox = deleteDialog.findViewById(2131296392);
			unprotectedCheckbox.setChecked(true);
			// checkbox restraints
			protectedCheckbox.setOnCheckedChangeListener(new ExclusiveCheckListener(unprotectedCheckbox, protectedCheckbox, 0));
			unprotectedCheckbox.setOnCheckedChangeListener(new ExclusiveCheckListener(protectedCheckbox, unprotectedCheckbox, 1));
			// slide to bulk-delete some bookmarks
			SeekBar selectedSeekbar = deleteDialog.findViewById(2131296389);
			// The slider runs from 0 to the deletable count; when nothing is deletable its only
			// position is 0.
			selectedSeekbar.setMax(deletableCount);
			selectedSeekbar.setOnSeekBarChangeListener(new SeekBarListener2(owner, 1, deleteText));
			// show dialog
			AlertDialog bookmarkDeletionDialog = new AlertDialog.Builder(owner.activity)
					.setView(deleteDialog)
					.setPositiveButton(2131886298, new BulkDeleteListener(owner, selectedSeekbar, protectedCheckbox, unprotectedCheckbox))
					.setNegativeButton(2131886295, new DialogButtonListener(0))
					.setTitle(owner.getString(2131886178))
					.create();
			bookmarkDeletionDialog.show();
		}

		return true;
	}
}
