package com.bravotec.paplib.engine;

import android.app.Activity;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;

import com.bravotec.glitch.GlitchActivity;
import com.bravotec.paplib.filter.Value;

import app.render2.Supplier;

import logging.Logger2;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

/**
 * Provides data streams for Filter functions.
 */
public final class DataProvider {

    public static final String TAG = DataProvider.class.toString();
    /**
     * Maps a key from keyFor to its descriptor. save and load persist this map.
     */
    public HashMap<String, DataProvider$DataDescriptor> descriptors;
    public GlitchActivity activity;
    public File cacheDir;
    public HashMap<String, VideoFrameCache> frameCaches;

    /**
     * Returns a key for a supplied input that can be passed to Filters as an
     * image filename arg.
     */
    public static String keyFor(Object found) {
        // Files use their canonical path, so two paths to the same file get one key. Other types,
        // or a failed canonicalization, give null.
        String basis = null;
        if (found instanceof File)
            try {
                basis = ((File) found).getCanonicalPath();
            } catch (Exception e) {
                basis = null;
            }
        else if (found instanceof Uri)
            basis = found.toString();
        else if (found instanceof AssetPath)
            basis = ((AssetPath) found).path;
        if (basis == null) return null;
        // The hash gives a fixed-form key, and cacheLocally also uses it as a file name.
        return Value.getSHA1(basis);
    }

    /**
     * If the key's data is not cached, copies it into the cache directory and
     * switches its descriptor to type FILE.
     */
    public synchronized void cacheLocally(String key) throws Exception {
        // The key must be registered; otherwise uriDescriptor is null here.
        var uriDescriptor = descriptors.get(key);
        if (uriDescriptor.isCached())
            return;
        // The cached copy is named after the key inside cacheDir.
        var cachedFile = new File(cacheDir, key);

        // The source is opened before the output file is created, so an unreadable source leaves
        // no empty file behind.
        var inputStream = openStream(key);
        if (inputStream == null)
            throw new Exception("Can't access inputstream for " + key);
        var fop = new FileOutputStream(cachedFile);

        //get the content bytes
        int content;
        byte[] bytes = new byte[1024];
        // Copies in 1 KB chunks until read returns -1. Only the count actually read is written.
        while ((content = inputStream.read(bytes)) != -1) {
            fop.write(bytes, 0, content);
        }
        fop.close();
        inputStream.close();

        // originalPath is left unchanged.
        uriDescriptor.path = cachedFile.getAbsolutePath();
        // From here on openStream reads the local copy through FileStreamSupplier.
        uriDescriptor.type = DataProvider$Type.FILE;
        Logger2.x(TAG, "Made cached copy of " + key + " to " + cachedFile);
    }

    /**
     * Cache all uncached files.
     */
    public synchronized void cacheAllUncached() {
        // Each key is tried separately, so one failing source is logged and does not stop the
        // others.
        for (var key : descriptors.keySet()) {
            try {
                cacheLocally(key);
            } catch (Throwable e) {
                Logger2.x(TAG, "cacheCopyAllUncached: skipping " + key + " (" + e + ")");
            }
        }
    }


    /**
     * Returns an inputstream to the registered data or null if not registered.
     */
    public synchronized InputStream openStream(String key) {
        var streamSupplier = resolveSupplier(key);
        // The caller must close the returned stream.
        return streamSupplier == null ? null : (InputStream) streamSupplier.eval();
    }

    public Supplier resolveSupplier(String key) {
        var descriptor = descriptors.get(key);
        if (descriptor == null)
            return null;
        // This switches on ordinal, so it depends on the declaration order FILE, URI, ASSET in
        // DataProvider$Type. Reordering those constants changes which supplier is built.
        return switch (descriptor.type.ordinal()) {
            case 0 -> new FileStreamSupplier(descriptor);
            case 1 -> new UriAssetStreamSupplier(this, descriptor, 0);
            case 2 -> new UriAssetStreamSupplier(this, descriptor, 1);
            default -> null;
        };
    }

    /**
     * Gets the original path for the key. Returns null for unregistered keys.
     */
    public String getOriginalPath(String key) {
        var descriptor = descriptors.get(key);
        return descriptor == null ? null : descriptor.originalPath;
    }

    /**
     * Returns the frame of the video registered under {@code videoKey} at
     * {@code time} (0 to 1 over the frame count). Below Android P a blank
     * 100x100 bitmap is returned.
     */
    public Bitmap getVideoFrame(String videoKey, float time) {
        Bitmap result;
        // getFrameAtIndex and getFramesAtIndex need API 28, which is why older versions get the
        // blank bitmap.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            var cache = frameCaches.get(videoKey);
            if (cache == null) {
                cache = new VideoFrameCache();
                cache.frameCache = new HashMap();
                frameCaches.put(videoKey, cache);
            }
            if (cache.retriever == null) {
                // The retriever is reused, but its data source is set again on every call.
                cache.retriever = new MediaMetadataRetriever();
            }
            var type = descriptors.get(videoKey) == null ? null : descriptors.get(videoKey).type;
            var path = descriptors.get(videoKey) == null ? null : descriptors.get(videoKey).path;
            if (type == DataProvider$Type.FILE)
                cache.retriever.setDataSource(path);
            else {
                var pathName = Uri.parse(path);
                cache.retriever.setDataSource(activity, pathName);
            }
            // Both metadata values are parsed as longs. A missing value makes parseLong throw.
            var duration = Long.parseLong(cache.retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            Logger2.x(TAG, "$$$$$$$$$$$ duration: " + duration);
            var frames = Long.parseLong(cache.retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_FRAME_COUNT));
            Logger2.x(TAG, "$$$$$$$$$$$ frames: " + frames);
            // time 0 selects the first frame and 1 the last. With 101 frames and time 0.5, this
            // gives round(100 * 0.5) = 50.
            var frameIndex = Math.round((frames - 1) * time);

            if (cache.frameCache.containsKey(frameIndex))
                result = (Bitmap) cache.frameCache.get(frameIndex);
            else {
                // we will use the main frame
                result = cache.retriever.getFrameAtIndex(frameIndex);

                // cache the extras: this will cache the main frame too
                var num = (int) Math.min(1, frames - frameIndex);
                var i = frameIndex;
                for (var frame : cache.retriever.getFramesAtIndex(frameIndex, num)) {
                    if (i == frameIndex)
                        result = frame;
                    cache.frameCache.put(i++, frame);
                }

                // now prune the frame cache to leave at most 5 frames
                if (cache.frameCache.size() > 5) {
                    // Keys are sorted ascending, so the lowest indexes go first. With cached keys
                    // 10 to 16, keys 10 and 11 are removed.
                    int removed = 0;
                    var keys = new ArrayList(cache.frameCache.keySet()); // can't sort a key set
                    Collections.sort(keys);
                    for (i = 0; cache.frameCache.size() > 5 && i < keys.size(); ++i) {
                        cache.frameCache.remove(keys.get(i));
                        ++removed;
                    }
                    Logger2.x(TAG, "$$$$$$$$$$$ removed " + removed + " frames from cache");
                }
            }

        } else {
            // The bitmap is blank and the video is not read at all.
            result = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        }
        return result;
    }

    /**
     * Load all keys from shared preferences.
     */
    public synchronized void load(GlitchActivity activity) {
        // Mode 0 is a private preferences file. save writes to the same "data" file and
        // "dataProvider" entry.
        var prefs = activity.getSharedPreferences("data", 0);
        var json = prefs.getString("dataProvider", "{}");
        try {
            var obj = new p4.d_2().b(json, new DataProvider$4().b);
            // If parsing fails or gives something other than a HashMap, the existing descriptors
            // are kept.
            if (obj instanceof HashMap)
                descriptors = (HashMap<String, DataProvider$DataDescriptor>) obj;
            Logger2.x(TAG, "Loaded " + descriptors.size() + " keys to dataProvider");
        } catch (Exception e) {
        }
    }

    /**
     * Register one input, which must be a File, Uri or AssetPath. If its key
     * is already registered, nothing changes. Returns the key for use by
     * filters.
     */
    public synchronized String register(Object found) {
        // An input that is already registered returns its key without replacing its descriptor, so
        // a switch to FILE made by cacheLocally survives.
        var result = keyFor(found);
        if (!descriptors.containsKey(result)) {
            if (found instanceof File)
                descriptors.put(result, new DataProvider$DataDescriptor(Uri.fromFile((File) found).toString(), DataProvider$Type.FILE, Uri.fromFile((File) found).toString()));
            else if (found instanceof Uri)
                descriptors.put(result, new DataProvider$DataDescriptor(found.toString(), DataProvider$Type.URI, found.toString()));
            else if (found instanceof AssetPath)
                descriptors.put(result, new DataProvider$DataDescriptor(((AssetPath) found).path, DataProvider$Type.ASSET, ((AssetPath) found).path));
        }
        return result;
    }

    /**
     * Save all keys to shared preferences.
     */
    public synchronized void save(Activity activity) {
        var prefs = activity.getSharedPreferences("data", 0);
        var json = "{}";
        try {
            // If serialization fails, "{}" is stored and replaces any previously saved keys.
            json = new p4.d_2().g(descriptors);
        } catch (Exception e) {
        }
        Logger2.x(TAG, "DataProvider saved : " + json);
        // apply writes to disk asynchronously.
        prefs.edit().putString("dataProvider", json).apply();
    }

}
