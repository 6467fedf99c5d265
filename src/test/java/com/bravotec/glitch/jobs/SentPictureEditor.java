package com.bravotec.glitch.jobs;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;

import app.widget.ViewAnimationRecord;
import com.bravotec.glitch.GlitchActivity;
import com.bravotec.glitch.R;
import com.bravotec.paplib.model.Model;
import com.bravotec.paplib.ui.FragmentMain;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** The editor as the job tests reach it: GlitchActivity started with a picture sent to it. */
final class SentPictureEditor {

    final GlitchActivity activity;
    final FragmentMain editor;
    final Model model;

    SentPictureEditor() throws IOException {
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
        editor = (FragmentMain) activity.getFragmentManager().findFragmentById(R.id.container);
        model = activity.getModel();
    }

    /** The view the editor's ViewManager holds under this name. */
    View named(String tag) {
        for (ViewAnimationRecord record : editor.getViewManager().viewRecords.values()) {
            if (tag.equals(record.tag)) return record.view;
        }
        throw new AssertionError("no view " + tag);
    }

    /** Lets the main looper run for this long (a page that opens ignores back for 600 ms). */
    static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Waits for the model's copy thread and the main looper until done holds. */
    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            idleFor(50);
        }
        assertTrue(done.getAsBoolean());
    }
}
