/*
 * Opens the editor on a sent picture and touches the share button. It polls up to 10 s for a
 * started ACTION_CHOOSER intent. The wrapped ACTION_SEND must carry image/jpeg and a content Uri
 * from the app's provider, naming the share file in the model's share dir. That file on disk must
 * start with the JPEG marker bytes.
 */
package com.bravotec.glitch.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.bravotec.glitch.GlitchActivity;
import com.bravotec.glitch.R;
import com.bravotec.paplib.Constants;
import com.bravotec.paplib.model.Model;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.file.Files;

/** Sharing the edited picture: the share button's call ends in an ACTION_SEND chooser. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareJobTest {

    @Test
    public void shareSendsTheResultAsJpegThroughTheFileProvider() throws Exception {
        GlitchActivity activity = SentPicture.open();
        assertNotNull(activity.getModel().resultBitmap);

        ShownViews.touch(ShownViews.inView(ShownViews.button(activity.getWindow().getDecorView(),
                activity.getString(R.string.share_button_label))));
        // The share file may be written on a background thread before the chooser starts, so each
        // round sleeps 20 ms and idles the looper before checking.
        Intent chooser = null;
        for (long end = System.currentTimeMillis() + 10000; chooser == null && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            chooser = shadowOf(activity).getNextStartedActivity();
        }
        assertNotNull(chooser);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("image/jpeg", share.getType());
        Uri uri = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        assertEquals("com.bravotec.glitch.provider", uri.getAuthority());
        // The provider's Uri ends in the file's name, so matching the last path segment ties the
        // shared Uri to the file read below.
        File shared = new File(Model.getShareDir(activity), Constants.SHARE_FILENAME + ".jpg");
        assertEquals(shared.getName(), uri.getLastPathSegment());
        byte[] bytes = Files.readAllBytes(shared.toPath());
        // 0xFF 0xD8 opens every JPEG, which shows the file was written as JPEG and not just named
        // .jpg.
        assertEquals((byte) 0xFF, bytes[0]);
        assertEquals((byte) 0xD8, bytes[1]);
    }
}
