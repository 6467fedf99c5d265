package com.bravotec.glitch.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupMenu;

import app.widget.ViewAnimationRecord;
import com.bravotec.glitch.GlitchActivity;
import com.bravotec.glitch.R;
import com.bravotec.gui.FluidSelector;
import com.bravotec.paplib.filter.Bookmarks;
import com.bravotec.paplib.filter.Filter;
import com.bravotec.paplib.model.Model;
import com.bravotec.paplib.ui.FragmentMain;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Bookmarks, with the bookmark interface turned on in the settings: add, recall, rename, delete. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BookmarksJobTest {

    @Test
    public void bookmarkIsAddedRecalledRenamedAndDeleted() throws Exception {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "5ca1ab1e0dd1ce05");
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .edit().putBoolean("show_bookmark_ui", true).commit();
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picture.png");
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent send = new Intent(Intent.ACTION_SEND).setType("image/*")
                .putExtra(Intent.EXTRA_STREAM, Uri.fromFile(picture));
        GlitchActivity activity = Robolectric.buildActivity(GlitchActivity.class, send).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        FragmentMain editor = (FragmentMain) activity.getFragmentManager().findFragmentById(R.id.container);
        Model model = activity.getModel();
        Bookmarks bookmarks = model.filterBookmarks;

        named(editor, "ColorButton").performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        named(editor, "bookmarkAddCCButton").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, bookmarks.getBookmarkCount());
        Bookmarks.Bookmark bookmark = bookmarks.getBookmarkByOrder(0);
        editor.cancelCurrent();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(model.resultFilter.equalsIgnoringId(bookmark.state.result));

        named(editor, "bookmarkLoadButton").performClick();
        FluidSelector selector = (FluidSelector) named(editor, "bookmarksSelector");
        selector.notifyTap(bookmark);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(model.resultFilter.equalsIgnoringId(bookmark.state.result));
        assertEquals(1, bookmark.accessCount);

        menuItem(selector, bookmark, 0);
        AlertDialog edit = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) edit.findViewById(R.id.bookmark_name_edittext)).setText("red glitch");
        edit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("red glitch", bookmarks.getBookmarkByKey(bookmark.key).name);

        menuItem(selector, bookmark, 1);
        assertEquals(0, bookmarks.getBookmarkCount());
    }

    private static void menuItem(FluidSelector selector, Object value, int item) {
        long now = SystemClock.uptimeMillis();
        selector.notifyLongPress(value, MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().getItem(item));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View named(FragmentMain editor, String tag) {
        for (ViewAnimationRecord record : editor.getViewManager().viewRecords.values()) {
            if (tag.equals(record.tag)) return record.view;
        }
        throw new AssertionError("no view " + tag);
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertTrue(done.getAsBoolean());
    }
}
