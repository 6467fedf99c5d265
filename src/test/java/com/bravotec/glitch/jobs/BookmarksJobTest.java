/*
 * Turns on show_bookmark_ui in the default preferences before the editor starts. With a Color
 * effect shown, it adds a bookmark and cancels the effect. It then recalls the bookmark from the
 * bookmarks selector, renames it through the long-press menu's edit dialog, and deletes it through
 * the same menu. labels captures tile texts by drawing the selector onto a Canvas that records
 * drawText calls. press holds a finger where the selector shows a value. shown searches every
 * window's root for a view with the given text and is shared with other tests.
 */
package com.bravotec.glitch.jobs;

import static com.bravotec.glitch.jobs.SentPictureEditor.idleFor;
import static com.bravotec.glitch.jobs.ShownViews.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.EditText;

import com.bravotec.glitch.R;
import com.bravotec.gui.FluidSelector;
import com.bravotec.gui.Toolbar;
import com.bravotec.paplib.filter.Bookmarks;
import com.bravotec.paplib.model.Model;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

/** Bookmarks, with the bookmark interface turned on in the settings: add, recall by the tile that shows its name, rename, delete. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
// a phone wide enough for the cancel/confirm bar's right row (bookmark button included) to leave its cancel button free
public class BookmarksJobTest {

    @Test
    public void bookmarkIsAddedRecalledRenamedAndDeleted() throws Exception {
        // commit() writes synchronously, so the setting is stored before the editor starts and
        // reads it.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .edit().putBoolean("show_bookmark_ui", true).commit();
        SentPictureEditor app = new SentPictureEditor();
        Model model = app.model;
        Bookmarks bookmarks = model.filterBookmarks;

        touch(app.named("ColorButton"));
        idleFor(1000);
        View add = app.named("bookmarkAddCCButton");
        ShownViews.inView(add);
        touch(add);
        idleFor(0);
        assertEquals(1, bookmarks.getBookmarkCount());
        Bookmarks.Bookmark bookmark = bookmarks.getBookmarkByOrder(0);
        touch(((Toolbar) app.named("cancelConfirmToolbar")).leftRow.getChildAt(0)); // its cancel button
        idleFor(1000);
        // After cancel, the result no longer matches the bookmarked chain, so the later match can
        // only come from the recall.
        assertFalse(model.resultFilter.equalsIgnoringId(bookmark.state.result));

        View load = app.named("bookmarkLoadButton");
        ShownViews.inView(load);
        touch(load);
        idleFor(1000);
        FluidSelector selector = (FluidSelector) app.named("bookmarksSelector");
        assertTrue(labels(selector).contains(bookmark.name));
        touch(selector, bookmark);
        assertTrue(model.resultFilter.equalsIgnoringId(bookmark.state.result));
        // One recall counts as one access.
        assertEquals(1, bookmark.accessCount);

        // The finger is held for 1000 ms before lifting, which brings up the bookmark menu whose
        // entries are touched next.
        press(selector, bookmark, 1000);
        touch(shown(app.activity.getString(R.string.bookmark_menu_edit)));
        idleFor(500);
        AlertDialog edit = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) edit.findViewById(R.id.bookmark_name_edittext)).setText("red glitch");
        touch(edit.getButton(DialogInterface.BUTTON_POSITIVE));
        // Renaming keeps the key, so the bookmark is looked up again by key to read its new name.
        assertEquals("red glitch", bookmarks.getBookmarkByKey(bookmark.key).name);

        press(selector, bookmark, 1000);
        touch(shown(app.activity.getString(R.string.bookmark_menu_delete)));
        idleFor(500);
        assertEquals(0, bookmarks.getBookmarkCount());
    }

    /** The texts the selector's tiles are labelled with, as it draws them. */
    private static List<String> labels(FluidSelector selector) {
        List<String> texts = new ArrayList<>();
        // The bitmap takes the selector's laid-out size; createBitmap throws on a zero width or
        // height, so the selector must be laid out.
        Bitmap bitmap = Bitmap.createBitmap(selector.getWidth(), selector.getHeight(), Bitmap.Config.ARGB_8888);
        // Only the drawText(String, float, float, Paint) overload is recorded; text drawn through
        // other overloads would be missed.
        selector.draw(new Canvas(bitmap) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                texts.add(text);
                super.drawText(text, x, y, paint);
            }
        });
        return texts;
    }

    /** A finger on the selector's tile showing value, held this long before it lifts. */
    private static void press(FluidSelector selector, Object value, long millis) {
        // The value's position is shifted by the distance between the current position and the
        // centre. For example, a selector 400 wide at position 250, with the value at 300, gives x
        // = 200 − 250 + 300 = 250.
        float x = selector.getWidth() / 2f - selector.getCurrentPosition() + selector.getModel().getPositionOfValue(value);
        float y = selector.getHeight() / 2f;
        ShownViews.fingers(selector, MotionEvent.ACTION_DOWN, x, y);
        idleFor(millis);
        ShownViews.fingers(selector, MotionEvent.ACTION_UP, x, y);
        idleFor(0);
    }

    /** The view showing this text in any window on screen (a popup menu's or a dialog's entry). */
    static View shown(String text) {
        // Each window's root is searched, so popup menus and dialogs outside the activity's tree
        // are found too. The first window with a match wins.
        for (View root : WindowManagerGlobal.getInstance().getWindowViews()) {
            List<View> found = ShownViews.labelled(root, text);
            if (!found.isEmpty()) return found.get(0);
        }
        throw new AssertionError("not shown: " + text);
    }
}
