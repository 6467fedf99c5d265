/*
 * Records a video between two bookmarks of the colour effect through the app's own UI. Two
 * bookmarks are saved with different vignetting, and the movie dialog gets both as key frames. Its
 * second pane is set to the lowest resolution and duration. A shadow H.264 encoder that copies its
 * input is registered before the write starts. The test then waits for the saved message or a
 * problem dialog, and checks the first rendered frame and the file on disk.
 */
package com.bravotec.glitch.jobs;

import static com.bravotec.glitch.jobs.ShownViews.button;
import static com.bravotec.glitch.jobs.ShownViews.inView;
import static com.bravotec.glitch.jobs.ShownViews.touch;
import static com.bravotec.glitch.jobs.SentPictureEditor.await;
import static com.bravotec.glitch.jobs.SentPictureEditor.idleFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.media.MediaFormat;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bravotec.glitch.R;
import com.bravotec.gui.FluidSelector;
import com.bravotec.gui.Toolbar;
import com.bravotec.paplib.model.Model;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaCodec;

import java.io.File;

/**
 * A video between two bookmarks of one effect: the top toolbar's movie button, the dialog's two panes, the MP4 file.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VideoJobTest {

    @Test
    public void videoBetweenTwoBookmarksIsWritten() throws Exception {
        // Committed before the editor is built, so the setting is already stored when it starts.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .edit().putBoolean("show_bookmark_ui", true).commit();
        SentPictureEditor app = new SentPictureEditor();
        Model model = app.model;
        touch(app.named("ColorButton"));
        idleFor(1000);
        touch(inView(app.named("bookmarkAddCCButton")));
        // The result's output at the first bookmark; the second is added only after the output has
        // changed, so the two key frames differ.
        String first = model.resultFilter.out();
        touch(app.named("ASvignettingButton"));
        Fingers.slideTo((FluidSelector) app.named("ASvignettingSelector"), 60f);
        await(() -> !first.equals(model.resultFilter.out()));
        touch(inView(app.named("bookmarkAddCCButton")));
        touch(((Toolbar) app.named("cancelConfirmToolbar")).leftRow.getChildAt(0)); // cancel
        idleFor(1000);

        touch(inView(button(app.editor.getView(), app.activity.getString(R.string.movie_button_label))));
        AlertDialog pane1 = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        ViewGroup keyFrames = pane1.findViewById(R.id.keyframes_container);
        // The key frame selector is the container's last child.
        FluidSelector frames = (FluidSelector) keyFrames.getChildAt(keyFrames.getChildCount() - 1);
        touch(frames, model.filterBookmarks.getBookmarkByOrder(0));
        touch(frames, model.filterBookmarks.getBookmarkByOrder(1));
        // The neutral button leads on to the second pane, which is read back as the latest dialog.
        touch(pane1.getButton(DialogInterface.BUTTON_NEUTRAL));
        AlertDialog pane2 = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        for (int bar : new int[] {R.id.resolution_seekbar, R.id.duration_seekbar}) {
            View seekBar = Fingers.scrolledTo(pane2.findViewById(bar));
            // Each bar is first scrolled into view, then dragged left by its whole width from its
            // middle, which puts it at its minimum.
            Fingers.drag(seekBar, seekBar.getWidth() / 2f, seekBar.getHeight() / 2f, -seekBar.getWidth(), 0);
        }
        // The lowest resolution: 320 × 240 is 76,800 pixels, shown rounded as 0.08 megapixels.
        assertEquals("320 x 240 : 0.08mp", ((TextView) pane2.findViewById(R.id.resolution_textview)).getText().toString());
        String name = ((TextView) pane2.findViewById(R.id.filename_edittext)).getText().toString();
        assertTrue(name.endsWith(".mp4"));

        Bitmap shown = model.resultBitmap;
        Bitmap[] frame = {null};
        // Keeps only the first bitmap the model reports from here on, which is the first frame
        // rendered for the video.
        model.addObserver((o, arg) -> { if (frame[0] == null) frame[0] = model.resultBitmap; });
        // In YUV 4:2:0 a 320 × 240 frame is 76,800 bytes of luma plus two quarter-size planes,
        // 115,200 bytes in all, used here for both input and output buffers.
        int frameBytes = 320 * 240 * 3 / 2; // a device's H.264 encoder, here one that passes its frames on
        ShadowMediaCodec.addEncoder(MediaFormat.MIMETYPE_VIDEO_AVC,
                new ShadowMediaCodec.CodecConfig(frameBytes, frameBytes, (in, out) -> out.put(in)));
        touch(pane2.getButton(DialogInterface.BUTTON_POSITIVE));
        File video = new File(Model.getVideoDir(app.activity), name);
        View window = app.activity.getWindow().getDecorView();
        String saved = app.activity.getString(R.string.video_saved_text);
        // The wait also ends on an alert whose message starts with Problem, so a failed write
        // stops it early.
        await(() -> !ShownViews.labelled(window, saved).isEmpty() 
                || String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()).startsWith("Problem"));
        // The saved label, and not a problem alert, must be what ended the wait.
        assertFalse(ShownViews.labelled(window, saved).isEmpty());
        assertNotSame(shown, frame[0]);
        // The frame must be 4:3; for 320 × 240, 320 × 3 and 240 × 4 are both 960.
        assertEquals(frame[0].getWidth() * 3, frame[0].getHeight() * 4);
        assertTrue(video.length() > 0);
    }
}
