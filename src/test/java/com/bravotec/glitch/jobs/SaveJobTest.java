package com.bravotec.glitch.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.widget.EditText;
import android.widget.Spinner;

import com.bravotec.glitch.GlitchActivity;
import com.bravotec.glitch.R;
import com.bravotec.paplib.engine.ExportService;
import com.bravotec.paplib.model.Model;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

/** Saving the edited picture as an unpaid user: quick save, and the save dialog's own choices. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SaveJobTest {

    private GlitchActivity activity;

    @Before
    public void openSharedPicture() throws Exception {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "5ca1ab1e0dd1ce05");
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picture.png");
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent send = new Intent(Intent.ACTION_SEND).setType("image/*")
                .putExtra(Intent.EXTRA_STREAM, Uri.fromFile(picture));
        activity = Robolectric.buildActivity(GlitchActivity.class, send).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the export the activity queued on ExportService and waits for the saved file. */
    private File runExport() throws Exception {
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(ExportService.class.getName(), started.getComponent().getClassName());
        ExportService service = Robolectric.buildService(ExportService.class, started).create().get();
        service.onStartCommand(started, 0, 1);
        for (long end = SystemClock.uptimeMillis() + 10000;
                activity.getModel().resultPath == null && SystemClock.uptimeMillis() < end; ) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(activity.getModel().resultPath);
        File saved = new File(activity.getModel().resultPath);
        byte[] bytes = Files.readAllBytes(saved.toPath());
        assertEquals((byte) 0xFF, bytes[0]);
        assertEquals((byte) 0xD8, bytes[1]);
        return saved;
    }

    @Test
    public void quickSaveWritesAJpegThroughTheExportService() throws Exception {
        activity.doSave();
        File saved = runExport();
        assertEquals(Model.getResultDir(activity), saved.getParentFile());
    }

    @Test
    public void saveDialogOffersJpegAndPngOnlyLockedToJpegAndSavesTheNameTyped() throws Exception {
        activity.showSaveDialog();
        AlertDialog dialog = null;
        for (long end = SystemClock.uptimeMillis() + 10000; dialog == null && SystemClock.uptimeMillis() < end; ) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            dialog = ShadowAlertDialog.getLatestAlertDialog();
        }
        assertNotNull(dialog);
        Spinner type = dialog.findViewById(R.id.type_spinner);
        assertEquals(2, type.getAdapter().getCount());
        assertEquals("JPEG", type.getAdapter().getItem(0));
        assertEquals("PNG", type.getAdapter().getItem(1));
        assertFalse(type.isEnabled());
        assertEquals("JPEG", type.getSelectedItem());
        EditText name = dialog.findViewById(R.id.filename_edittext);
        name.setText("mine.jpg");

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        File saved = runExport();
        assertEquals("mine.jpg", saved.getName());
        assertTrue(saved.length() > 0);
    }
}
