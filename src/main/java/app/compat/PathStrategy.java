/*
 * Resolves a content URI to a File under one of several named base directories, and refuses any
 * result outside that directory. getFileForUri splits the URI path into a root name and a suffix,
 * looks the name up in roots, canonicalizes the joined path and checks it with isChildPath.
 */
package app.compat;

import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

public final class PathStrategy {
    /**
     * Maps a root name, the first segment of a URI path, to the base directory it resolves under;
     * lookups cast the value to File.
     */
    public final HashMap roots = new HashMap();
    public final String authority;

    public PathStrategy(String authority) {
        this.authority = authority;
    }

    /**
     * True when path equals rootPath or lies below it, with both compared after the same
     * FileProvider.a call; the added "/" stops "/data/app2" from matching the root "/data/app".
     */
    public static boolean isChildPath(String path, String rootPath) {
        String canonicalPath = FileProvider.a(path);
        String canonicalRoot = FileProvider.a(rootPath);
        return canonicalPath.equals(canonicalRoot) || canonicalPath.startsWith(canonicalRoot + "/");
    }

    public final File getFileForUri(Uri uri) {
        String encodedPath = uri.getEncodedPath();
        // For "/images/a/b.png" this gives the root "images" and the suffix "a/b.png"; the encoded
        // path must contain a second slash.
        int firstSlash = encodedPath.indexOf('/', 1);
        String rootName = Uri.decode(encodedPath.substring(1, firstSlash));
        String pathSuffix = Uri.decode(encodedPath.substring(firstSlash + 1));
        File baseDir = (File) this.roots.get(rootName);
        if (baseDir != null) {
            File file = new File(baseDir, pathSuffix);
            try {
                file = file.getCanonicalFile();
                // Reject paths that escape the configured root, e.g. through ".."
                if (isChildPath(file.getPath(), baseDir.getPath())) {
                    return file;
                }
                // SecurityException is not an IOException, so the catch below lets it reach the
                // caller.
                throw new SecurityException("Resolved path jumped beyond configured root");
            } catch (IOException e) {
                throw new IllegalArgumentException("Failed to resolve canonical path for " + file);
            }
        }
        throw new IllegalArgumentException("Unable to find configured root for " + uri);
    }
}
