/*
 * Opens the settings page from the editor's menu, checks the bookmark setting starts off in the
 * model, then taps the show_bookmark_ui preference and expects the model's setting to turn on.
 */
package com.bravotec.glitch.jobs;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.bravotec.glitch.GlitchActivity;
import com.bravotec.glitch.R;
import com.bravotec.glitch.ui.FragmentSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** Settings: the screen the editor's menu shows, and a toggle there reaching the model's settings. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingsJobTest {

    @Test
    public void bookmarkToggleReachesTheModel() throws Exception {
        SentPictureEditor app = new SentPictureEditor();
        GlitchActivity activity = app.activity;

        Fingers.pick(Fingers.openMenu(app), R.id.menu_settings);
        FragmentSettings settings = (FragmentSettings) activity.getFragmentManager().findFragmentById(R.id.container);
        // The default is checked first, so the later true can only have come from the tap.
        assertFalse(activity.getModel().settings.showBookmarkUi);

        Fingers.pick(settings, "show_bookmark_ui");
        assertTrue(activity.getModel().settings.showBookmarkUi);
    }
}
