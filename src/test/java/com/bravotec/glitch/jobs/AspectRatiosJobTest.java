package com.bravotec.glitch.jobs;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.preference.Preference;
import android.provider.Settings;

import com.bravotec.glitch.GlitchActivity;
import com.bravotec.glitch.R;
import com.bravotec.glitch.ui.FragmentSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** Custom aspect ratios: a user without MAX finds the settings entry locked and marked MAX. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AspectRatiosJobTest {

    @Test
    public void customRatiosEntryIsLockedBehindMax() {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "5ca1ab1e0dd1ce05");
        GlitchActivity activity = Robolectric.buildActivity(GlitchActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        activity.showSettings();
        shadowOf(Looper.getMainLooper()).idle();
        FragmentSettings settings = (FragmentSettings) activity.getFragmentManager().findFragmentById(R.id.container);
        Preference ratios = settings.findPreference("custom_aspect_ratios");
        assertFalse(activity.getModel().settings.hasMax());
        assertFalse(ratios.isEnabled());
        assertTrue(ratios.getSummary().toString().endsWith("(MAX)"));
        assertNull(ratios.getOnPreferenceClickListener());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
