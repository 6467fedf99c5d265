package com.bravotec.glitch.jobs;

import static com.bravotec.glitch.jobs.SentPictureEditor.idleFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.PopupMenu;

import com.bravotec.glitch.R;
import com.bravotec.gui.FluidSelector;
import com.bravotec.paplib.filter.Bookmarks;
import com.bravotec.paplib.model.Model;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPopupMenu;

/** Bookmarks, with the bookmark interface turned on in the settings: add, recall, rename, delete. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BookmarksJobTest {

    @Test
    public void bookmarkIsAddedRecalledRenamedAndDeleted() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .edit().putBoolean("show_bookmark_ui", true).commit();
        SentPictureEditor app = new SentPictureEditor();
        Model model = app.model;
        Bookmarks bookmarks = model.filterBookmarks;

        app.named("ColorButton").performClick();
        idleFor(1000);
        app.named("bookmarkAddCCButton").performClick();
        idleFor(0);
        assertEquals(1, bookmarks.getBookmarkCount());
        Bookmarks.Bookmark bookmark = bookmarks.getBookmarkByOrder(0);
        app.editor.cancelCurrent();
        idleFor(1000);
        assertFalse(model.resultFilter.equalsIgnoringId(bookmark.state.result));

        app.named("bookmarkLoadButton").performClick();
        FluidSelector selector = (FluidSelector) app.named("bookmarksSelector");
        selector.notifyTap(bookmark);
        idleFor(0);
        assertTrue(model.resultFilter.equalsIgnoringId(bookmark.state.result));
        assertEquals(1, bookmark.accessCount);

        menuItem(selector, bookmark, 0);
        AlertDialog edit = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) edit.findViewById(R.id.bookmark_name_edittext)).setText("red glitch");
        edit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleFor(0);
        assertEquals("red glitch", bookmarks.getBookmarkByKey(bookmark.key).name);

        menuItem(selector, bookmark, 1);
        assertEquals(0, bookmarks.getBookmarkCount());
    }

    /** Long-presses the bookmark in the selector and picks this item of its popup menu. */
    private static void menuItem(FluidSelector selector, Object value, int item) {
        long now = SystemClock.uptimeMillis();
        selector.notifyLongPress(value, MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().getItem(item));
        idleFor(0);
    }
}
