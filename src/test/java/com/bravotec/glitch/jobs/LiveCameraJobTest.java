package com.bravotec.glitch.jobs;

import static com.bravotec.glitch.jobs.SentPictureEditor.await;
import static com.bravotec.glitch.jobs.SentPictureEditor.idleFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaFormat;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;

import androidx.camera.view.PreviewView;
import com.bravotec.glitch.R;
import com.bravotec.paplib.engine.Task;
import com.bravotec.paplib.filter.EvalContext;
import com.bravotec.paplib.filter.Filter;
import com.bravotec.paplib.filter.ImageTransform;
import com.bravotec.paplib.filter.Value;
import com.bravotec.paplib.ui.LivePreviewActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaCodec;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.Semaphore;
import java.util.concurrent.atomic.AtomicBoolean;

/** The live effect camera: the editor's camera button opens it on the chosen effect; its capture becomes the source, its video goes to the gallery. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LiveCameraJobTest {

    /** The clickable view holding the icon described so. */
    private static View button(View screen, String description) {
        ArrayList<View> icons = new ArrayList<>();
        screen.findViewsWithText(icons, description, View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        return (View) icons.get(0).getParent();
    }

    private static boolean shows(View screen, String text, int how) {
        ArrayList<View> views = new ArrayList<>();
        screen.findViewsWithText(views, text, how);
        return !views.isEmpty();
    }

    /** The capture (or record) button, in the middle of the row that ends with the camera switch. */
    private static View shutter(View screen) {
        ViewGroup row = (ViewGroup) button(screen, "Switch camera").getParent();
        return ((ViewGroup) row.getChildAt(1)).getChildAt(0);
    }

    /** A step that passes its source on, taking 800 ms a frame once slow is set. */
    private static final class SlowStep extends ImageTransform {
        private final AtomicBoolean slow;

        SlowStep(AtomicBoolean slow) {
            this.slow = slow;
        }

        @Override
        public Filter copy() {
            SlowStep copy = new SlowStep(slow);
            copyChildren(copy);
            return copy;
        }

        @Override
        public String getName() {
            return "slow_step";
        }

        @Override
        public Bitmap eval(Task task, Bitmap source, float xMag, float yMag, HashMap<String, Value> args,
                String sha1, EvalContext evalContext) {
            if (slow.get()) {
                try {
                    Thread.sleep(800);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
            return source;
        }
    }

    private SentPictureEditor app;
    private ShadowActivity.IntentForResult started;
    private Filter effect;
    private ActivityController<LivePreviewActivity> camera;
    /** When set, put under the confirmed effect before the camera opens, so the camera's frames go through it. */
    private Filter stepUnderEffect;

    /** The camera screen closes as the app's lifecycle closes it, so its camera stops sending frames. */
    @After
    public void closeCamera() {
        if (camera != null) camera.pause().stop().destroy();
    }

    /** Chooses an effect in the editor, confirms it, and opens the live camera with the camera button then shown. */
    private LivePreviewActivity openOnAnEffect() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        app = new SentPictureEditor();
        ShownViews.touch(app.named("ColorButton"));
        idleFor(1000);
        effect = app.model.resultFilter.getArg("source");
        ShownViews.touch(app.named("confirmButton"));
        idleFor(1000);
        if (stepUnderEffect != null) {
            Filter confirmed = app.model.resultFilter.fastForward();
            stepUnderEffect.setArg("source", confirmed.getArg("source"));
            confirmed.setArg("source", stepUnderEffect);
        }
        ShownViews.touch(ShownViews.button(app.activity.getWindow().getDecorView(),
                app.activity.getString(R.string.camera_button_label)));
        idleFor(100);
        started = shadowOf(app.activity).getNextStartedActivityForResult();
        camera = Robolectric.buildActivity(LivePreviewActivity.class, started.intent).setup();
        return camera.get();
    }

    private ByteArrayOutputStream gallery;
    private File movies;

    /** Opens the camera on an effect, turns to video mode with the sound muted and records until the movie has data. */
    private LivePreviewActivity startRecording() throws Exception {
        LivePreviewActivity live = openOnAnEffect();
        View screen = live.getWindow().getDecorView();
        // Video mode is offered once the first frames show the filter is fast enough.
        await(() -> shows(screen, "Video mode", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION));
        ShownViews.touch(button(screen, "Video mode"));
        idleFor(100);
        ShownViews.touch(button(screen, "Toggle mute"));
        idleFor(100);
        gallery = new ByteArrayOutputStream();
        shadowOf(live.getContentResolver()).registerOutputStream(
                ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, 1), gallery);
        ShownViews.touch(shutter(screen));
        movies = live.getExternalFilesDir(Environment.DIRECTORY_MOVIES);
        await(() -> movies.listFiles().length == 1 && movies.listFiles()[0].length() > 0);
        return live;
    }

    @Test
    public void cameraButtonOpensTheEffectCameraWhoseCaptureBecomesTheSource() throws Exception {
        LivePreviewActivity live = openOnAnEffect();
        assertEquals(LivePreviewActivity.REQUEST_CODE, started.requestCode);
        assertEquals(LivePreviewActivity.class.getName(),
                app.activity.getPackageManager().resolveActivity(started.intent, 0).activityInfo.name);
        View screen = live.getWindow().getDecorView();
        // The camera preview hides under the frames the effect's filter gives back.
        await(() -> !ShownViews.all(screen, v -> v instanceof PreviewView && v.getAlpha() == 0f).isEmpty());

        ShownViews.touch(shutter(screen));
        assertEquals(Activity.RESULT_OK, shadowOf(live).getResultCode());
        Intent result = shadowOf(live).getResultIntent();
        File picture = new File(result.getStringExtra(LivePreviewActivity.EXTRA_IMAGE_PATH));
        assertTrue(picture.length() > 0);

        shadowOf(app.activity).receiveResult(started.intent, Activity.RESULT_OK, result);
        await(() -> picture.getName().equals(app.model.getSourceFileName()));
        // the confirmed effect stays on the captured source
        assertEquals(effect.getClass(), app.model.resultFilter.fastForward().getClass());
    }

    /** A frame of the camera's 640x480 YUV, the buffer size of the encoders below. */
    private static final int FRAME_BYTES = 640 * 480 * 3 / 2;

    /** A device's H.264 encoder, here one that passes its frames on. */
    private static void addPassingEncoder() {
        ShadowMediaCodec.addEncoder(MediaFormat.MIMETYPE_VIDEO_AVC,
                new ShadowMediaCodec.CodecConfig(FRAME_BYTES, FRAME_BYTES, (in, out) -> out.put(in)));
    }

    @Test
    public void videoModeRecordsTheFilteredFramesIntoTheGallery() throws Exception {
        addPassingEncoder();
        LivePreviewActivity live = startRecording();
        View screen = live.getWindow().getDecorView();
        ShownViews.touch(shutter(screen));

        String folder = app.activity.getApp().getSaveVideoDir();
        await(() -> shows(screen, "Video saved to gallery folder '" + folder + "'", View.FIND_VIEWS_WITH_TEXT));
        assertArrayEquals(Files.readAllBytes(movies.listFiles()[0].toPath()), gallery.toByteArray());
        ContentValues values = shadowOf(live.getContentResolver()).getInsertStatements().get(0).getContentValues();
        assertEquals("video/mp4", values.getAsString(MediaStore.Video.Media.MIME_TYPE));
        assertEquals(Environment.DIRECTORY_MOVIES + "/" + folder, values.getAsString(MediaStore.Video.Media.RELATIVE_PATH));
    }

    @Test
    public void videoStoppedAsTheScreenClosesStillGoesToTheGallery() throws Exception {
        Semaphore encoder = new Semaphore(1);
        ShadowMediaCodec.addEncoder(MediaFormat.MIMETYPE_VIDEO_AVC,
                new ShadowMediaCodec.CodecConfig(FRAME_BYTES, FRAME_BYTES, (in, out) -> {
                    encoder.acquireUninterruptibly();
                    encoder.release();
                    out.put(in);
                }));
        LivePreviewActivity live = startRecording();
        View screen = live.getWindow().getDecorView();

        // the video is still being finished when the user stops it and leaves the screen
        encoder.acquireUninterruptibly();
        ShownViews.touch(shutter(screen));
        camera.pause().stop().destroy();
        camera = null;
        encoder.release();
        await(() -> gallery.size() > 0 && gallery.size() == movies.listFiles()[0].length());
        assertArrayEquals(Files.readAllBytes(movies.listFiles()[0].toPath()), gallery.toByteArray());
    }

    @Test
    public void aFilterTooSlowDuringARecordingStopsItIntoTheGalleryBackInPhotoMode() throws Exception {
        addPassingEncoder();
        AtomicBoolean slow = new AtomicBoolean();
        stepUnderEffect = new SlowStep(slow);
        LivePreviewActivity live = startRecording();
        View screen = live.getWindow().getDecorView();

        // the filter now takes longer for a frame than the camera allows, so it is switched off
        slow.set(true);
        String folder = app.activity.getApp().getSaveVideoDir();
        await(() -> shows(screen, "Video saved to gallery folder '" + folder + "'", View.FIND_VIEWS_WITH_TEXT));
        assertArrayEquals(Files.readAllBytes(movies.listFiles()[0].toPath()), gallery.toByteArray());
        // the mute toggle shows in video mode only
        assertFalse(shows(screen, "Toggle mute", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION));
    }
}
