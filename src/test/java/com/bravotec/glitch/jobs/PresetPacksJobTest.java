package com.bravotec.glitch.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;

import com.bravotec.glitch.GlitchActivity;
import com.bravotec.glitch.R;
import com.bravotec.glitch.model.GlitchSettings;
import com.bravotec.glitch.ui.FragmentPurchasePresetPacks;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** Preset packs: the store page the schematics promo opens, and its buy button meeting a billing that reports no purchase. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PresetPacksJobTest {

    @Test
    public void schematicsPackStaysLockedAfterAnUnpaidBuy() {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "5ca1ab1e0dd1ce05");
        GlitchActivity activity = Robolectric.buildActivity(GlitchActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        activity.showPurchasePresetPacks("schematics");
        shadowOf(Looper.getMainLooper()).idle();
        Fragment page = activity.getFragmentManager().findFragmentById(R.id.container);
        assertTrue(page instanceof FragmentPurchasePresetPacks);
        View buy = page.getView().findViewById(R.id.pp_schematics_purchase_button);
        assertEquals(View.VISIBLE, buy.getVisibility());
        assertEquals(View.GONE, page.getView().findViewById(R.id.pp_schematics_activated).getVisibility());

        buy.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(((GlitchSettings) activity.getModel().settings).hasPresetPack("schematics"));
        ((FragmentPurchasePresetPacks) page).update();
        assertEquals(View.VISIBLE, buy.getVisibility());
    }
}
