/*
 * Reports a camera feature to the package manager, sets the second camera mode entry in settings,
 * goes back to the editor and presses the camera button. The camera permission request is granted
 * through the activity's callback. The test then plays the camera's part: it writes
 * OpenImageJobTest.writePicture's image to the capture intent's EXTRA_OUTPUT URI and delivers
 * RESULT_OK. It waits for a 40-wide result bitmap, checks a height of 30, and checks that the
 * source path ends as the output URI does.
 */
package com.bravotec.glitch.jobs;

import static com.bravotec.glitch.jobs.BookmarksJobTest.shown;
import static com.bravotec.glitch.jobs.SentPictureEditor.idleFor;
import static com.bravotec.glitch.jobs.ShownViews.button;
import static com.bravotec.glitch.jobs.ShownViews.touch;
import static com.bravotec.glitch.jobs.OpenImageJobTest.writePicture;
import static com.bravotec.glitch.jobs.SentPictureEditor.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;

import com.bravotec.glitch.R;
import com.bravotec.glitch.ui.FragmentSettings;
import com.bravotec.paplib.model.Settings;
import com.bravotec.paplib.ui.PapActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.OutputStream;

/** The system camera chosen on the settings screen, then the camera button: permission, capture intent, photo as the source. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CameraPhotoJobTest {

    @Test
    public void systemCameraPhotoBecomesTheSource() throws Exception {
        // The camera feature is declared before the editor starts, so any check the app makes at
        // start sees a camera.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true);
        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).mkdirs();
        SentPictureEditor app = new SentPictureEditor();
        ShadowActivity activity = shadowOf(app.activity);

        Fingers.pick(Fingers.openMenu(app), R.id.menu_settings);
        Fingers.pick((FragmentSettings) app.activity.getFragmentManager().findFragmentById(R.id.container), "camera_mode");
        // Entry 1 of the camera mode entries is picked; the assertion below requires it to give
        // SYSTEM_CAMERA.
        touch(shown(app.activity.getResources().getStringArray(R.array.pref_camera_mode_entries)[1]));
        idleFor(500);
        assertEquals(Settings.CameraMode.SYSTEM_CAMERA, app.model.settings.cameraMode);
        // back, as the system takes it: Robolectric's Activity shadow turns onBackPressed into finish()
        app.activity.getFragmentManager().popBackStackImmediate();
        idleFor(1000);

        // The camera button is found by its visible label string.
        View camera = button(app.editor.getView(), app.activity.getString(R.string.camera_button_label));
        ShownViews.inView(camera);
        touch(camera);
        ShadowActivity.PermissionsRequest request = activity.getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.CAMERA}, request.requestedPermissions);
        app.activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});

        // The capture is only recorded by the shadow; nothing is written to the output URI except
        // what the test writes next.
        ShadowActivity.IntentForResult capture = activity.getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        assertEquals(PapActivity.REQUEST_IMAGE_CAPTURE, capture.requestCode);
        Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (OutputStream out = app.activity.getContentResolver().openOutputStream(output)) {
            writePicture(out);
        }
        // No data intent is passed back, so the photo can be reached only through the output URI.
        activity.receiveResult(capture.intent, Activity.RESULT_OK, null);
        // The 40 by 30 size checked here and below is the size the assertions expect of the
        // written picture, which tells it apart from whatever was shown before.
        await(() -> app.model.resultBitmap != null && app.model.resultBitmap.getWidth() == 40);
        assertEquals(30, app.model.resultBitmap.getHeight());
        // Comparing last path segments ties the source to the capture file without depending on
        // the URI's scheme or authority.
        assertEquals(output.getLastPathSegment(), app.model.getSourcePath().getLastPathSegment());
    }
}
