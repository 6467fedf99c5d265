/*
 * Each test opens the editor on a sent picture and touches save, then runs the export the activity
 * queued. runExport takes the started ExportService intent, builds the service and calls
 * onStartCommand itself. It then waits for the model's resultPath and for the service to stop
 * running, and checks the file opens with the JPEG start bytes. Quick save must write into the
 * model's result dir. With quick_save off, the dialog must list JPEG and PNG, with its type
 * spinner disabled on JPEG, and the typed name must become the file name.
 */
package com.bravotec.glitch.jobs;

import static com.bravotec.glitch.jobs.ShownViews.button;
import static com.bravotec.glitch.jobs.ShownViews.inView;
import static com.bravotec.glitch.jobs.ShownViews.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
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
import java.nio.file.Files;

/** Saving the edited picture as an unpaid user: quick save, and the save dialog's own choices. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SaveJobTest {

    private GlitchActivity activity;

    @Before
    public void openSharedPicture() throws Exception {
        // Runs before each test, so every test has its own activity and its own queued service
        // intent.
        activity = SentPicture.open();
    }

    /** Runs the export the activity queued on ExportService and waits for the saved file. */
    private File runExport() throws Exception {
        // The save touch only queues the service intent; nothing runs it until it is started by
        // hand below.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(ExportService.class.getName(), started.getComponent().getClassName());
        ExportService service = Robolectric.buildService(ExportService.class, started).create().get();
        service.onStartCommand(started, 0, 1);
        // Polls every 20 ms for up to 10 s of real time, idling the main looper each round so work
        // the export posts back can set resultPath.
        for (long end = System.currentTimeMillis() + 10000;
                activity.getModel().resultPath == null && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(activity.getModel().resultPath);
        // The file is read only after the service stops running or 10 s pass, so the bytes checked
        // come after the export ended.
        for (long end = System.currentTimeMillis() + 10000; service.running && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
        }
        File saved = new File(activity.getModel().resultPath);
        byte[] bytes = Files.readAllBytes(saved.toPath());
        // 0xFF 0xD8 is the start-of-image marker that every JPEG file opens with.
        assertEquals((byte) 0xFF, bytes[0]);
        assertEquals((byte) 0xD8, bytes[1]);
        return saved;
    }

    /** Touches the top toolbar's save button. */
    private void touchSave() {
        touch(inView(button(activity.getWindow().getDecorView(), activity.getString(R.string.save_button_label))));
    }

    @Test
    public void quickSaveWritesAJpegThroughTheExportService() throws Exception {
        touchSave();
        File saved = runExport();
        assertEquals(Model.getResultDir(activity), saved.getParentFile());
    }

    @Test
    public void saveDialogOffersJpegAndPngOnlyLockedToJpegAndSavesTheNameTyped() throws Exception {
        // commit writes synchronously, so the preference is in place before save is touched and
        // the dialog is shown in place of a quick save.
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean("quick_save", false).commit();
        touchSave();
        AlertDialog dialog = null;
        // The dialog can appear only after posted work runs, so the looper is idled and the latest
        // dialog polled for up to 10 s.
        for (long end = System.currentTimeMillis() + 10000; dialog == null && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            dialog = ShadowAlertDialog.getLatestAlertDialog();
        }
        assertNotNull(dialog);
        Spinner type = dialog.findViewById(R.id.type_spinner);
        assertEquals(2, type.getAdapter().getCount());
        assertEquals("JPEG", type.getAdapter().getItem(0));
        assertEquals("PNG", type.getAdapter().getItem(1));
        // For an unpaid user the spinner is disabled, so JPEG is the only format that can be
        // chosen even though PNG is listed.
        assertFalse(type.isEnabled());
        assertEquals("JPEG", type.getSelectedItem());
        EditText name = dialog.findViewById(R.id.filename_edittext);
        // The typed name carries the extension, and the export must keep it as is for the name
        // check below.
        name.setText("mine.jpg");

        touch(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        File saved = runExport();
        assertEquals("mine.jpg", saved.getName());
        assertTrue(saved.length() > 0);
    }
}
