package com.bravotec.glitch.jobs;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.preference.CheckBoxPreference;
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

/** Settings: the screen the activity shows, and a toggle there reaching the model's settings. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingsJobTest {

    @Test
    public void bookmarkToggleReachesTheModel() {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "5ca1ab1e0dd1ce05");
        GlitchActivity activity = Robolectric.buildActivity(GlitchActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        activity.showSettings();
        shadowOf(Looper.getMainLooper()).idle();
        FragmentSettings settings = (FragmentSettings) activity.getFragmentManager().findFragmentById(R.id.container);
        assertFalse(activity.getModel().settings.showBookmarkUi);

        CheckBoxPreference bookmarks = (CheckBoxPreference) settings.findPreference("show_bookmark_ui");
        bookmarks.setChecked(true);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getModel().settings.showBookmarkUi);
    }
}
