package com.bravotec.glitch.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.Menu;

import com.android.billingclient.api.Purchase;
import com.bravotec.glitch.GlitchActivity;
import com.bravotec.glitch.R;
import com.bravotec.paplib.ui.FragmentMain;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPopupMenu;


/** Batch processing is a MAX item of the editor's menu: hidden from an unpaid user until MAX is bought. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BatchJobTest {

    @Test
    public void batchItemIsLockedForAnUnpaidUserAndOpensTheMultiPickerOnceMaxIsBought() throws Exception {
        GlitchActivity activity = SentPicture.open();

        activity.showMenu(activity.findViewById(R.id.container));
        Menu menu = ShadowPopupMenu.getLatestPopupMenu().getMenu();
        assertFalse(menu.findItem(R.id.max_only).isVisible());
        assertTrue(menu.findItem(R.id.upgrade).isVisible());

        activity.iapHandler.handlePurchase(new Purchase("{\"productId\":\"max\"}", ""), false);
        shadowOf(Looper.getMainLooper()).idle();
        activity.showMenu(activity.findViewById(R.id.container));
        menu = ShadowPopupMenu.getLatestPopupMenu().getMenu();
        assertTrue(menu.findItem(R.id.max_only).isVisible());
        assertFalse(menu.findItem(R.id.upgrade).isVisible());
        FragmentMain editor = (FragmentMain) activity.getFragmentManager().findFragmentById(R.id.container);
        editor.new RotateAction(90).run();
        menu.performIdentifierAction(R.id.max_only, 0);
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.POST_NOTIFICATIONS, asked.requestedPermissions[0]);
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[] {PackageManager.PERMISSION_GRANTED});
        Intent picker = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        assertTrue(picker.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, false));
    }
}
