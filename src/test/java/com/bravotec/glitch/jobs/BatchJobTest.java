/*
 * Checks the editor menu before and after a MAX purchase. Before buying, max_only is hidden and
 * upgrade is shown, and the menu is closed with a back key. After the purchase and one confirmed
 * Color effect, max_only is shown and upgrade is hidden. Picking max_only asks for
 * POST_NOTIFICATIONS, and on grant it starts a GET_CONTENT picker that allows multiple selection.
 */
package com.bravotec.glitch.jobs;

import static com.bravotec.glitch.jobs.SentPictureEditor.await;
import static com.bravotec.glitch.jobs.SentPictureEditor.idleFor;
import static com.bravotec.glitch.jobs.ShownViews.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.PopupMenu;

import com.android.billingclient.api.Purchase;
import com.bravotec.glitch.GlitchActivity;
import com.bravotec.glitch.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;


/** Batch processing is a MAX item of the editor's menu: hidden from an unpaid user until MAX is bought. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BatchJobTest {

    @Test
    public void batchItemIsLockedForAnUnpaidUserAndOpensTheMultiPickerOnceMaxIsBought() throws Exception {
        SentPictureEditor app = new SentPictureEditor();
        GlitchActivity activity = app.activity;

        PopupMenu popup = Fingers.openMenu(app);
        Menu menu = popup.getMenu();
        assertFalse(menu.findItem(R.id.max_only).isVisible());
        assertTrue(menu.findItem(R.id.upgrade).isVisible());
        View shown = popup.getMenuListView().getRootView(); // the back key closes the menu
        // Both halves of the key press are sent, down then up, as a device would send them.
        shown.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        shown.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));

        activity.iapHandler.handlePurchase(new Purchase("{\"productId\":\"max\"}", ""), false);
        // Idling runs whatever the purchase posted to the main looper before the next touch.
        shadowOf(Looper.getMainLooper()).idle();
        touch(app.named("ColorButton")); // an effect confirmed, so a batch has one to apply
        idleFor(1000);
        View confirm = app.named("confirmButton");
        touch(confirm);
        await(confirm::isEnabled);
        idleFor(1000);
        popup = Fingers.openMenu(app);
        menu = popup.getMenu();
        assertTrue(menu.findItem(R.id.max_only).isVisible());
        assertFalse(menu.findItem(R.id.upgrade).isVisible());
        Fingers.pick(popup, R.id.max_only);
        // The permission request is only recorded. The grant is delivered by calling the
        // activity's callback directly, with the request code the activity chose.
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.POST_NOTIFICATIONS, asked.requestedPermissions[0]);
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[] {PackageManager.PERMISSION_GRANTED});
        // The picker is read only after the grant has been delivered.
        Intent picker = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        assertTrue(picker.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, false));
    }
}
