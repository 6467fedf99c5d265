/*
 * Drives the editor's open button under Robolectric. Touching it must start a GET_CONTENT picker
 * for images. The shadow activity then hands back a 40x30 PNG, written to the cache dir, as the
 * picker's result. The test waits on the model until its result bitmap has the picked picture's
 * size, then checks the height and that the model's source path is the Uri handed back.
 */
package com.bravotec.glitch.jobs;

import static com.bravotec.glitch.jobs.ShownViews.button;
import static com.bravotec.glitch.jobs.SentPictureEditor.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;

import com.bravotec.glitch.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/** The top toolbar's open button: the picker is asked for an image and the picture it hands back becomes the source. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OpenImageJobTest {

    @Test
    public void pickedPictureBecomesTheSource() throws Exception {
        SentPictureEditor app = new SentPictureEditor();
        ShownViews.touch(button(app.editor.getView(), app.activity.getString(R.string.load_image_button_label)));
        // getNextStartedActivity takes the intent the touch started off the shadow's queue; if the
        // touch started nothing it is null and the next line fails.
        Intent picker = shadowOf(app.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        assertEquals("image/*", picker.getType());

        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
        try (OutputStream out = new FileOutputStream(picture)) {
            writePicture(out);
        }
        Uri uri = Uri.fromFile(picture);
        // receiveResult answers the picker intent with RESULT_OK, carrying the file: Uri of the
        // written picture as the data, as a real picker's reply would.
        shadowOf(app.activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(uri));
        // The editor already holds a 64x48 result, so a plain non-null check would pass at once;
        // width 40 only matches once the picked picture has been loaded.
        await(() -> app.model.resultBitmap != null && app.model.resultBitmap.getWidth() == 40);
        assertEquals(30, app.model.resultBitmap.getHeight());
        assertEquals(uri, app.model.getSourcePath());
    }

    /** A 40x30 blue PNG, as a gallery or a camera would hand one over. */
    static void writePicture(OutputStream out) {
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        // PNG is lossless, so the quality of 100 does not change the pixels, and the decoded
        // picture stays 40x30 solid blue.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
    }
}
