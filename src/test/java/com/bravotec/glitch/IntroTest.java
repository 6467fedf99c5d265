package com.bravotec.glitch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import com.bravotec.glitch.ui.FragmentGlitch;
import com.bravotec.glitch.ui.FragmentIntro;
import com.bravotec.paplib.ui.LivePreviewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

/** The intro screen the launcher shows, and where each of its four buttons leads. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class IntroTest {

    private GlitchActivity activity;

    @Before
    public void start() {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "5ca1ab1e0dd1ce05");
        activity = Robolectric.buildActivity(GlitchActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
    }

    @Test
    public void galleryAndCameraButtonsOpenThePickerAndTheEffectCamera() {
        click(R.id.big_load_image_button);
        Intent picker = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        assertEquals("image/*", picker.getType());

        click(R.id.big_camera_button);
        Intent camera = shadowOf(activity).getNextStartedActivity();
        assertEquals(LivePreviewActivity.class.getName(), camera.getComponent().getClassName());
    }

    @Test
    public void generatorButtonOpensTheEditorOnAGeneratedSource() {
        assertTrue(activity.getFragmentManager().findFragmentById(R.id.container) instanceof FragmentIntro);
        click(R.id.big_generator_button);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getFragmentManager().findFragmentById(R.id.container) instanceof FragmentGlitch);
        assertNotNull(activity.getModel().sourceFilter);
    }
}
