package com.bravotec.glitch.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import com.bravotec.glitch.GlitchActivity;
import com.bravotec.glitch.R;
import com.bravotec.glitch.ui.GlitchPurchaseActivity;
import com.bravotec.paplib.ui.PapActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;

/** Upgrade: the menu's upgrade entry opens the purchase screen, and buying MAX there meets a billing that reports no purchase. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PurchaseJobTest {

    @Test
    public void upgradeOpensThePurchaseScreenAndTheLocksStay() {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "5ca1ab1e0dd1ce05");
        GlitchActivity activity = Robolectric.buildActivity(GlitchActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        activity.showPurchase(new RoboMenuItem(R.id.upgrade));
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(GlitchPurchaseActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(PapActivity.REQUEST_COMPOSE_PURCHASE, started.requestCode);
        assertFalse(started.intent.getBooleanExtra(PapActivity.EXTRA_HAS_FULL, true));
        Robolectric.buildActivity(GlitchPurchaseActivity.class, started.intent).setup();

        shadowOf(activity).receiveResult(started.intent, PapActivity.RESULT_BUY_MAX, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.getModel().settings.hasMax());
        assertFalse(activity.getModel().settings.hasFull());
    }
}
