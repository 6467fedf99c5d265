package com.bravotec.paplib.engine;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;

import com.bravotec.paplib.filter.Value;
import com.bravotec.util.Log;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import app.render2.Supplier;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

/**
 * Provides data streams for Filter functions.
 */
public final class DataProvider {

    public static final String TAG = DataProvider.class.toString();

    /** Declaration order matters: getSource switches on the ordinal. */
    public enum Type {
        FILE,
        URI,
        ASSET
    }

    /** A path inside the app's assets folder. */
    public static final class Asset {
        public final String path;

        public Asset(String path) {
            this.path = path;
        }

        @Override
        public String toString() {
            return path;
        }
    }

    /**
     * Where the data of a key is: path is what is read now (a local copy once cached), and
     * originalPath where it came from.
     */
    public static final class DataDescriptor {
        public String path;
        public Type type;
        public String originalPath;

        public DataDescriptor(String path, Type type, String originalPath) {
            this.path = path;
            this.type = type;
            this.originalPath = originalPath;
        }

        /** Assets ship with the app and local files stay; only URIs need a copy. */
        public boolean isCached() {
            return type != Type.URI;
        }
    }

    /** Assets named through getKey, the same for every provider. */
    protected static final HashMap<String, DataDescriptor> assets = new HashMap<>();

    /**
     * Maps a key from getKey to its descriptor. saveToSharedPreferences and
     * loadFromSharedPreferences persist this map.
     */
    public HashMap<String, DataDescriptor> descriptors = new HashMap<>();
    public Context context;
    public File cacheDir;
    public HashMap<String, VideoFrameCache> frameCaches = new HashMap<>();

    public DataProvider(Context context, File cacheDir) {
        this.context = context;
        this.cacheDir = cacheDir;
        cacheDir.mkdirs();
    }

    /**
     * Returns a key for a supplied input (File, Uri or Asset) that can be passed to Filters as an
     * image filename arg. An asset's key can be used by any provider.
     */
    public static String getKey(Object found) {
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
        else if (found instanceof Asset)
            basis = ((Asset) found).path;
        if (basis == null) return null;
        // The hash gives a fixed-form key, and cacheCopy also uses it as a file name.
        String key = Value.getSHA1(basis);
        if (found instanceof Asset) {
            synchronized (assets) {
                if (!assets.containsKey(key))
                    assets.put(key, new DataDescriptor(basis, Type.ASSET, basis));
            }
        }
        return key;
    }

    /**
     * If the key's data is not cached, copies it into the cache directory and
     * switches its descriptor to type FILE.
     */
    public synchronized void cacheCopy(String key) throws Exception {
        // The key must be registered; otherwise uriDescriptor is null here.
        var uriDescriptor = getDescriptor(key);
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
        uriDescriptor.type = Type.FILE;
        Log.d(TAG, "Made cached copy of " + key + " to " + cachedFile);
    }

    /**
     * Cache all uncached files.
     */
    public synchronized void cacheCopyAllUncached() {
        // Each key is tried separately, so one failing source is logged and does not stop the
        // others.
        for (var key : descriptors.keySet()) {
            try {
                cacheCopy(key);
            } catch (Throwable e) {
                Log.d(TAG, "cacheCopyAllUncached: skipping " + key + " (" + e + ")");
            }
        }
    }


    /**
     * Returns an inputstream to the registered data or null if not registered.
     */
    public synchronized InputStream openStream(String key) {
        var streamSupplier = getSource(key);
        // The caller must close the returned stream.
        return streamSupplier == null ? null : (InputStream) streamSupplier.eval();
    }

    /** The stream source of a key, null if the key is unknown. */
    public Supplier getSource(String key) {
        var descriptor = getDescriptor(key);
        if (descriptor == null)
            return null;
        // This switches on ordinal, so it depends on the declaration order FILE, URI, ASSET in
        // Type. Reordering those constants changes which supplier is built.
        return switch (descriptor.type.ordinal()) {
            case 0 -> new FileStreamSupplier(descriptor);
            case 1 -> new UriAssetStreamSupplier(this, descriptor, 0);
            case 2 -> new UriAssetStreamSupplier(this, descriptor, 1);
            default -> null;
        };
    }

    /** The descriptor put for the key, or the asset named by it. */
    protected synchronized DataDescriptor getDescriptor(String key) {
        var descriptor = descriptors.get(key);
        if (descriptor == null) {
            synchronized (assets) {
                descriptor = assets.get(key);
            }
        }
        return descriptor;
    }

    /**
     * Records an asset key made by getKey with this provider, so that it is saved with the rest.
     */
    public synchronized void prepare(String key) {
        if (!descriptors.containsKey(key)) {
            var descriptor = getDescriptor(key);
            if (descriptor != null) descriptors.put(key, descriptor);
        }
    }

    /**
     * Gets the original path for the key. Returns null for unregistered keys.
     */
    public String getOriginalPath(String key) {
        var descriptor = getDescriptor(key);
        return descriptor == null ? null : descriptor.originalPath;
    }

    /**
     * Returns the frame of the video registered under {@code videoKey} at
     * {@code time} (0 to 1 over the frame count). Below Android P a blank
     * 100x100 bitmap is returned.
     */
    public Bitmap getFrame(String videoKey, float time) {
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
            var descriptor = getDescriptor(videoKey);
            var type = descriptor == null ? null : descriptor.type;
            var path = descriptor == null ? null : descriptor.path;
            if (type == Type.FILE)
                cache.retriever.setDataSource(path);
            else if (type == Type.ASSET) {
                try (AssetFileDescriptor afd = context.getAssets().openFd(path)) {
                    cache.retriever.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                } catch (IOException e) {
                    throw new IllegalArgumentException(e);
                }
            } else {
                var pathName = Uri.parse(path);
                cache.retriever.setDataSource(context, pathName);
            }
            // Both metadata values are parsed as longs. A missing value makes parseLong throw.
            var duration = Long.parseLong(cache.retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            Log.d(TAG, "$$$$$$$$$$$ duration: " + duration);
            var frames = Long.parseLong(cache.retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_FRAME_COUNT));
            Log.d(TAG, "$$$$$$$$$$$ frames: " + frames);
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
                    Log.d(TAG, "$$$$$$$$$$$ removed " + removed + " frames from cache");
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
    public synchronized void loadFromSharedPreferences(Context context) {
        // Mode 0 is a private preferences file. saveToSharedPreferences writes to the same "data"
        // file and "dataProvider" entry.
        var prefs = context.getSharedPreferences("data", 0);
        var json = prefs.getString("dataProvider", "{}");
        try {
            Object obj = new Gson().fromJson(json, new TypeToken<HashMap<String, DataDescriptor>>() {}.getType());
            // If parsing fails or gives something other than a HashMap, the existing descriptors
            // are kept.
            if (obj instanceof HashMap)
                descriptors = (HashMap<String, DataDescriptor>) obj;
            Log.d(TAG, "Loaded " + descriptors.size() + " keys to dataProvider");
        } catch (Exception e) {
        }
    }

    /**
     * Register one input, which must be a File, Uri or Asset. If its key
     * is already registered, nothing changes. Returns the key for use by
     * filters.
     */
    public synchronized String putData(Object found) {
        // An input that is already registered returns its key without replacing its descriptor, so
        // a switch to FILE made by cacheCopy survives.
        var result = getKey(found);
        if (!descriptors.containsKey(result)) {
            if (found instanceof File)
                descriptors.put(result, new DataDescriptor(((File) found).getAbsolutePath(), Type.FILE, Uri.fromFile((File) found).toString()));
            else if (found instanceof Uri)
                descriptors.put(result, new DataDescriptor(found.toString(), Type.URI, found.toString()));
            else if (found instanceof Asset)
                descriptors.put(result, new DataDescriptor(((Asset) found).path, Type.ASSET, ((Asset) found).path));
        }
        return result;
    }

    /**
     * Save all keys to shared preferences.
     */
    public synchronized void saveToSharedPreferences(Context context) {
        var prefs = context.getSharedPreferences("data", 0);
        var json = "{}";
        try {
            // If serialization fails, "{}" is stored and replaces any previously saved keys.
            json = new Gson().toJson(descriptors);
        } catch (Exception e) {
        }
        Log.d(TAG, "DataProvider saved : " + json);
        // apply writes to disk asynchronously.
        prefs.edit().putString("dataProvider", json).apply();
    }

}
