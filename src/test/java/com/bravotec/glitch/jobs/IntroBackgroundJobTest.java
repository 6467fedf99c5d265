/*
 * Runs the intro against a real HTTP server in a child JVM and checks what the background shows.
 * The served test starts the server on a port found free, waits until it takes connections, points
 * the setting at it, and waits for the green picture to show. It then checks the stored file and
 * the stored label. The other test points the setting at a port with nothing listening and checks
 * that an asset background shows and stays, with no background URL stored. stopServer ends the
 * child process after each test, and await polls the main looper against the wall clock.
 */
package com.bravotec.glitch.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;

import com.bravotec.glitch.GlitchActivity;
import com.bravotec.glitch.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * The intro's background from the server (stubs/server/BackgroundServer.java, started on a free port of this
 * machine that the setting names): downloaded, stored and shown; with no server there, an asset background shows.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class IntroBackgroundJobTest {

    /**
     * The test application's default shared preferences, written by introBackground before the
     * activity starts and read back by the tests.
     */
    private final SharedPreferences preferences =
            PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    /**
     * Only the served test starts the server, and it stays null otherwise, which stopServer skips.
     */
    private Process server;

    @After
    public void stopServer() throws InterruptedException {
        if (server != null) {
            server.destroy();
            // Waits at most ten seconds for the process to exit, without failing if it does not.
            server.waitFor(10, TimeUnit.SECONDS);
        }
    }

    private static int freePort() throws IOException {
        // Port 0 asks the system for any free port on the loopback address. The socket closes on
        // return, so the port is only likely to stay free for whoever uses it next.
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            return socket.getLocalPort();
        }
    }

    /** Runs the main looper until done holds, for at most a minute (the server starts a JVM of its own). */
    private static void await(BooleanSupplier done) throws InterruptedException {
        // Checks done before each sleep, so a condition that already holds costs no wait.
        for (long end = System.currentTimeMillis() + 60_000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            // Lets the main looper run whatever was posted to it in the meantime.
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Fails when the minute runs out without done holding.
        assertTrue(done.getAsBoolean());
    }

    /** The app started with the setting pointing at this port of this machine: the intro's background view. */
    private ImageView introBackground(int port) {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "5ca1ab1e0dd1ce05");
        // commit writes the setting before returning, so it is in place before the activity is
        // built.
        preferences.edit().putString("background_image_server", "http://localhost:" + port + "/background").commit();
        GlitchActivity activity = Robolectric.buildActivity(GlitchActivity.class).setup().get();
        return activity.findViewById(R.id.background);
    }

    /** The colour in the middle of the picture the background shows, 0 while it shows none. */
    private static int shownColor(ImageView background) {
        Drawable d = background.getDrawable();
        // Gives 0 before a bitmap is shown, so a fully transparent shown colour would read the
        // same.
        if (!(d instanceof BitmapDrawable)) return 0;
        Bitmap bitmap = ((BitmapDrawable) d).getBitmap();
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    @Test
    public void introDownloadsStoresAndShowsTheServedBackground() throws Exception {
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "served.png");
        // A solid 32x32 green PNG, so any pixel read, whether middle or corner, is green.
        Bitmap green = Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888);
        green.eraseColor(Color.GREEN);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            green.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        int port = freePort();
        // Launches the server source file on the test's own Java, with the picture path, the label
        // and the port as arguments, and logs its output to a file under target.
        server = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
                "stubs/server/BackgroundServer.java", picture.getPath(), "Green", String.valueOf(port))
                .redirectErrorStream(true).redirectOutput(new File("target/background-server.log")).start();
        // Tries a connection every 100 ms for up to a minute, failing early if the process has
        // exited.
        for (long end = System.currentTimeMillis() + 60_000; ; Thread.sleep(100)) {
            try (Socket ignored = new Socket(InetAddress.getLoopbackAddress(), port)) {
                break;
            } catch (IOException notYet) {
                if (!server.isAlive() || System.currentTimeMillis() > end) fail("the background server did not start");
            }
        }

        ImageView background = introBackground(port);
        await(() -> shownColor(background) == Color.GREEN);
        File stored = new File(Environment.getExternalStorageDirectory(), "8bit_background.png");
        // Decodes the stored file again to check it holds the served picture.
        assertEquals(Color.GREEN, BitmapFactory.decodeFile(stored.getPath()).getPixel(0, 0));
        // The label given to the server is what ends up stored as the current label.
        assertEquals("Green", preferences.getString("currentBackgroundLabel", null));
        // this app hides the intro label: the label is stored, and no view of the intro shows it
        assertTrue(ShownViews.labelled(background.getRootView(), "Green").stream().noneMatch(View::isShown));
    }

    @Test
    public void withNoServerTheIntroShowsAnAssetBackground() throws Exception {
        Bitmap asset;
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open("background/background1.png")) {
            asset = BitmapFactory.decodeStream(in);
        }
        // The expected colour comes from the asset itself, so the test holds whatever the asset's
        // content is.
        int assetColor = asset.getPixel(asset.getWidth() / 2, asset.getHeight() / 2);

        // A fresh free port with nothing listening, so the request is refused.
        ImageView background = introBackground(freePort());
        await(() -> shownColor(background) == assetColor);
        // the refused request leaves it so, and stores nothing
        long end = System.currentTimeMillis() + 1000;
        // Keeps the looper running for one more second, so any late result of the request would
        // show before the checks.
        while (System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(assetColor, shownColor(background));
        assertNull(preferences.getString("currentBackgroundUrl", null));
    }
}
