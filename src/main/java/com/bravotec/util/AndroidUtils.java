/*
 * Groups static Android helpers: a few forward to AppUtils methods, and the rest read assets,
 * preferences and MIME types, query intents, toggle the keep-screen-on flag and build clickable
 * text. None of them keeps state.
 */
package com.bravotec.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.WindowManager;
import android.webkit.MimeTypeMap;

import app.render2.AppUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/** Android helpers, under the names the program calls them (some bodies in AppUtils). */
public abstract class AndroidUtils extends AppUtils {

    public static String getApplicationName(Context context) {
        return getAppName(context);
    }

    public static Bitmap getBitmapFromAsset(Context context, String path) {
        return loadAsset(context, path);
    }

    public static void showHtmlNotice(Activity activity, String html) {
        showHtmlDialog(activity, html);
    }

    /** The asset's text (UTF-8), or null if it cannot be read. */
    public static String assetToString(Context context, String path) {
        // try-with-resources closes the stream on every path, including the null return.
        try (InputStream is = context.getAssets().open(path)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            // The asset is read 8 KB at a time until read returns -1, and the bytes are decoded as
            // UTF-8 only at the end, so a multibyte character split across chunks stays intact.
            while ((n = is.read(buffer)) > 0)
                out.write(buffer, 0, n);
            return out.toString("UTF-8");
        } catch (IOException e) {
            return null;
        }
    }

    public static void setDefaultPreference(Context context, String key, boolean value) {
        // apply writes the change in the background without returning a result.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(key, value).apply();
    }

    /** The content's MIME type, else the one of the file extension, else null. */
    public static String getMimeType(Context context, Uri uri) {
        String type = context.getContentResolver().getType(uri);
        if (type == null) {
            String extension = MimeTypeMap.getFileExtensionFromUrl(uri.toString());
            if (extension != null)
                type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase());
        }
        return type;
    }

    public static boolean isIntentAvailable(Context context, Intent intent) {
        // Returns true when at least one activity resolves the intent.
        return !context.getPackageManager().queryIntentActivities(intent, 0).isEmpty();
    }

    public static void keepScreenOn(final Activity activity, final boolean on) {
        // Posted to the UI thread, so this can be called from any thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (on)
                    activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                else
                    activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
        });
    }

    /** The text without its two '#' marks; the part between them runs onClick when tapped. */
    public static SpannableString makeClickableBetweenHash(String text, final Runnable onClick) {
        int start = text.indexOf('#');
        int end = start < 0 ? -1 : text.indexOf('#', start + 1);
        // With fewer than two marks, the text is returned unchanged and without a span.
        if (end < 0)
            return new SpannableString(text);
        // For "Tap #here# now", start is 4 and end is 9, so the text becomes "Tap here now" and
        // the span [4, 8) covers "here". The end - 1 accounts for the first mark having been
        // removed.
        SpannableString s = new SpannableString(text.substring(0, start) + text.substring(start + 1, end) + text.substring(end + 1));
        s.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                onClick.run();
            }
        }, start, end - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return s;
    }
}
