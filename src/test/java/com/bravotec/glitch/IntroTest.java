/*
 * Robolectric tests for the first screen GlitchActivity shows. Setup writes a small PNG to the
 * cache directory and registers a media provider that answers every query with that file's path
 * while hasPicture is true. It then builds the activity and lets the main looper run. touch
 * presses a button and moves the looper clock past its delayed action. The tests then check which
 * intent each of the gallery, camera and generator buttons starts, or which fragment it swaps in.
 * The last two tests cover the recent button: it loads the picture once reading is granted, and it
 * hides and shows again as the picture vanishes and returns across pause and resume.
 */
package com.bravotec.glitch;

import static com.bravotec.glitch.jobs.SentPictureEditor.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;

import com.bravotec.glitch.jobs.ShownViews;
import com.bravotec.glitch.ui.FragmentGlitch;
import com.bravotec.glitch.ui.FragmentIntro;
import com.bravotec.paplib.ui.LivePreviewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowContentResolver;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/** The intro screen the launcher shows on a device holding one picture, and where a finger on each of its four buttons leads. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class IntroTest {

    /**
     * Kept so that a test can pause and resume the activity through its lifecycle.
     */
    private ActivityController<GlitchActivity> intro;
    private GlitchActivity activity;
    /**
     * The provider reads this on each query, so flipping it changes what the next lookup finds.
     */
    private boolean hasPicture = true;
    private File recent;

    @Before
    public void start() throws Exception {
        // Fixes the device id before the activity starts, so any code that reads ANDROID_ID sees
        // the same value on every run.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "5ca1ab1e0dd1ce05");
        recent = new File(RuntimeEnvironment.getApplication().getCacheDir(), "recent.png");
        try (FileOutputStream out = new FileOutputStream(recent)) {
            // A 20 x 10 ARGB image saved as PNG, which ignores the quality argument, so the file
            // decodes as a real picture.
            Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The device's image collection, newest first, as the media provider answers.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new ContentProvider() {
            @Override public boolean onCreate() { return true; }
            @Override public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) {
                // The row holds a single value, so this answers queries that project exactly one
                // column, which is taken as the file path.
                MatrixCursor cursor = new MatrixCursor(columns);
                if (hasPicture) cursor.addRow(new Object[] { recent.getPath() });
                return cursor;
            }
            @Override public String getType(Uri uri) { return null; }
            @Override public Uri insert(Uri uri, ContentValues values) { return null; }
            @Override public int delete(Uri uri, String where, String[] args) { return 0; }
            @Override public int update(Uri uri, ContentValues values, String where, String[] args) { return 0; }
        });
        // setup takes the activity through create, start and resume and makes its window visible.
        intro = Robolectric.buildActivity(GlitchActivity.class).setup();
        activity = intro.get();
        // Runs the tasks posted during startup, so the intro has settled before each test.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A finger on the button, then the 300 ms its action waits. */
    private void touch(int id) {
        ShownViews.touch(activity.findViewById(id));
        // Moving the clock 400 ms runs every task due in that window, which covers the action's
        // wait.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
    }

    @Test
    public void galleryAndCameraButtonsOpenThePickerAndTheEffectCamera() {
        touch(R.id.big_load_image_button);
        // getNextStartedActivity returns the oldest intent not yet read, so each touch's intent is
        // checked in turn.
        Intent picker = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        assertEquals("image/*", picker.getType());

        touch(R.id.big_camera_button);
        Intent camera = shadowOf(activity).getNextStartedActivity();
        // The camera is checked by the component's class name, because its intent names
        // LivePreviewActivity directly.
        assertEquals(LivePreviewActivity.class.getName(), camera.getComponent().getClassName());
    }

    @Test
    public void generatorButtonOpensTheEditorOnAGeneratedSource() {
        assertTrue(activity.getFragmentManager().findFragmentById(R.id.container) instanceof FragmentIntro);
        touch(R.id.big_generator_button);
        // A further idle lets the fragment change complete before the container is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getFragmentManager().findFragmentById(R.id.container) instanceof FragmentGlitch);
        assertNotNull(activity.getModel().sourceFilter);
    }

    @Test
    public void recentButtonOpensTheNewestPictureOnceReadingIsAllowed() throws Exception {
        // Granted before the touch, so the button's action can read storage at once without a
        // permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        touch(R.id.big_recent_button);
        // Waits on the condition rather than for a fixed time before comparing the path with the
        // PNG's file URI.
        await(() -> activity.getModel().getSourcePath() != null);
        assertEquals(Uri.fromFile(recent), activity.getModel().getSourcePath());
        assertTrue(activity.getFragmentManager().findFragmentById(R.id.container) instanceof FragmentGlitch);
    }

    @Test
    public void recentButtonShowsAPictureTakenWhileTheIntroWasAway() throws Exception {
        View button = activity.findViewById(R.id.big_recent_button);
        // Back on the intro once the device holds no picture, then once one is taken.
        hasPicture = false;
        // Pausing and resuming makes the intro look again, and with no row from the provider the
        // recent button is expected to become GONE.
        intro.pause().resume();
        await(() -> button.getVisibility() == View.GONE);
        assertEquals(View.GONE, button.getVisibility());
        intro.pause();
        // Flipped while the activity is paused, so only the following resume sees the new picture.
        hasPicture = true;
        intro.resume();
        await(() -> button.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, button.getVisibility());
    }
}
