/*
 * Builds names for output files. displayNameOf derives a base name from a Uri, and
 * applyNameTemplate fills a template with that name, an index and a timestamp string such as one
 * made with TIMESTAMP_FORMAT.
 */
package com.bravotec.paplib.engine;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import com.bravotec.util.Log;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Static helpers for building output file names.
 */
public abstract class FileNames {
    public static final String TAG = FileNames.class.toString();
    /**
     * SimpleDateFormat is not thread-safe, so this shared instance should be used from one thread
     * at a time.
     */
    public static final SimpleDateFormat TIMESTAMP_FORMAT = new SimpleDateFormat("yyMMdd-HHmmss", Locale.US);

    public static String displayNameOf(Context context, Uri uri) {
        String displayName = null;

        // Only content URIs are queried for a display name; other schemes, or a failed or empty
        // query, fall back to the last path segment.
        if ("content".equals(uri.getScheme())) {
            try (Cursor cursor = context.getContentResolver()
                    .query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    int idx = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                    if (idx >= 0) {
                        displayName = cursor.getString(idx);
                    }
                }
            } catch (Exception e) {
                Log.d(TAG, "Failed to query display name: " + e.getMessage());
            }
        }

        if (displayName == null) {
            displayName = uri.getLastPathSegment();
        }

        if (displayName == null) {
            return "image";
        }

        // Strip file extension
        int dot = displayName.lastIndexOf('.');
        // dot > 0 keeps a name that starts with a dot, such as .hidden, whole; photo.tar.gz
        // becomes photo.tar.
        if (dot > 0) {
            displayName = displayName.substring(0, dot);
        }
        // Replace unsafe filename characters
        displayName = displayName.replaceAll("[/\\\\:*?\"<>|]", "_");
        // A name left empty here, such as an empty display name, falls back to image.
        return displayName.isEmpty() ? "image" : displayName;
    }

    /**
     * Each placeholder is replaced wherever it occurs, with index zero-padded to two digits:
     * "{original}_{index}" with photo and 3 gives photo_03.
     */
    public static String applyNameTemplate(String template, String baseName, int index, String timestamp) {
        return template
                .replace("{timestamp}", timestamp)
                .replace("{original}", baseName)
                .replace("{index}", String.format(Locale.US, "%02d", index));
    }

}
