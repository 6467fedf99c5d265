/*
 * Writes a solid red PNG of the given size, 64x48 by default, to the cache dir. Puts a fixed
 * ANDROID_ID into Settings.Secure. Launches GlitchActivity through Robolectric with an ACTION_SEND
 * intent carrying the file Uri as EXTRA_STREAM. Once setup is done, the main looper is idled so
 * work posted during startup has run before the activity is returned.
 */
package com.bravotec.glitch.jobs;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;

import com.bravotec.glitch.GlitchActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

/** Starts the app as a device with an ANDROID_ID does, sent a small picture, so the editor opens on it. */
public final class SentPicture {

    public static GlitchActivity open() throws Exception {
        return open(64, 48);
    }

    public static GlitchActivity open(int width, int height) throws Exception {
        // The ID is written before the activity is built, so any startup code that reads
        // ANDROID_ID finds this value and not an empty one.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "5ca1ab1e0dd1ce05");
        // Every call writes the same cache file, so a later open overwrites the earlier picture.
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picture.png");
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent send = new Intent(Intent.ACTION_SEND).setType("image/*")
                .putExtra(Intent.EXTRA_STREAM, Uri.fromFile(picture));
        GlitchActivity activity = Robolectric.buildActivity(GlitchActivity.class, send).setup().get();
        // setup drives the lifecycle to resumed, but work posted meanwhile waits on the paused
        // main looper until idle runs it.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }
}
