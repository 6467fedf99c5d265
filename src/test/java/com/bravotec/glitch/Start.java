/*
 * Launches the app's launcher activity on Robolectric and takes three screenshots of its window,
 * one second apart. The activity is started from the manifest's launch intent or, when an image
 * path is given, from an ACTION_SEND or ACTION_VIEW intent aimed at the same activity. Before each
 * shot, real time passes for the app's threads and the main looper runs a second of fake time.
 * write then copies the decor view into an ARGB bitmap via PixelCopy and saves it as PNG. The
 * output directory comes from the start.out property, defaulting to target/start.
 */
package com.bravotec.glitch;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.view.PixelCopy;
import android.view.View;
import android.view.Window;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part of a start, on Robolectric: the launcher activity of the manifest goes through
 * its lifecycle, optionally with an image handed over as the system would (-Dimage=FILE, sent with
 * ACTION_SEND, or viewed with -Daction=view), and what the window shows is written as PNG files
 * under target/start/, copied from the window through the hardware renderer as a device draws it
 * (each view on its own canvas). Run with: mvn -B test -Dtest=Start [-Dimage=picture.jpg]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // A device has an id of its own; the app salts its stored flags with it.
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "5ca1ab1e0dd1ce05");
        // The manifest's launch intent is both the default intent and the only source of the
        // launcher's class name.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        String image = System.getProperty("image", "");
        // An empty image property, the default, means a plain launch.
        if (!image.isEmpty()) {
            // getAbsoluteFile resolves a relative path against the directory the test runs in, so
            // the file: URI is complete.
            Uri uri = Uri.fromFile(new File(image).getAbsoluteFile());
            if ("view".equals(System.getProperty("action"))) {
                intent = new Intent(Intent.ACTION_VIEW).setDataAndType(uri, "image/*");
            } else {
                intent = new Intent(Intent.ACTION_SEND).setType("image/*").putExtra(Intent.EXTRA_STREAM, uri);
            }
            // The new intent has no component of its own. Without this, intent.getComponent()
            // below would be null.
            intent.setClassName(context, context.getPackageManager()
                    .getLaunchIntentForPackage(context.getPackageName()).getComponent().getClassName());
        }
        // Class.forName returns Class<?>, so an unchecked cast is needed to hand it to
        // buildActivity.
        @SuppressWarnings("unchecked")
        Class<? extends Activity> launcher =
                (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        // setup() drives create, start, postCreate, resume and visible, so the window has a
        // laid-out decor view before the first shot.
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(launcher, intent).setup();

        File out = new File(System.getProperty("start.out", "target/start"));
        out.mkdirs();
        // Shots 1 to 3 become screen1.png to screen3.png; each later shot shows the state after
        // more time and posted work have run.
        for (int shot = 1; shot <= 3; shot++) {
            // Let the app's own threads and posted work run, as a device would between frames.
            Thread.sleep(1000);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            write(controller.get().getWindow(), new File(out, "screen" + shot + ".png"));
        }
    }

    private static void write(Window window, File file) throws Exception {
        View root = window.getDecorView();
        // Math.max(1, …) keeps the bitmap at least 1×1, because createBitmap rejects a zero width
        // or height, as an unlaid-out decor view would give.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
                Bitmap.Config.ARGB_8888);
        // Under NATIVE graphics Robolectric 4.18.1 copies the window through its hardware renderer
        // (robolectric.pixelCopyRenderMode, "hardware" unless set otherwise), on the main looper.
        PixelCopy.request(window, bitmap, result -> { }, new Handler(Looper.getMainLooper()));
        // The copy completes on the main looper, so idling it here fills the bitmap before it is
        // compressed.
        shadowOf(Looper.getMainLooper()).idle();
        try (FileOutputStream stream = new FileOutputStream(file)) {
            // The quality argument is ignored for PNG, which is lossless.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("wrote " + file.getAbsolutePath());
    }
}
