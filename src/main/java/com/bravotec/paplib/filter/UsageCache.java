/*
 * Caches evaluation results under SHA-1 keys within a byte budget. set records each entry's cost
 * and byte size and evicts entries once the total passes maxBytes, and get refreshes an entry's
 * last use. freeMemory ranks all entries by worth and removes them from the bottom up. Special
 * priorities live in their own map, so they can be set before an entry exists and they survive
 * remove and clear.
 */
package com.bravotec.paplib.filter;

import android.graphics.Bitmap;

import com.bravotec.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

/**
 * A cache of evaluation results that holds at most maxBytes of bitmaps. When full, the entries
 * least worth keeping go first: an entry is worth its computation cost, times its special priority
 * (1 unless set), divided by the time since it was last used.
 */
public class UsageCache extends Cache {
    public static final String TAG = UsageCache.class.toString();

    protected static class Entry {
        Value value;
        double cost;
        /**
         * Bytes counted against maxBytes, fixed when the entry is stored.
         */
        long size;
        /**
         * System.nanoTime of the last store or get; silentGet leaves it unchanged.
         */
        long lastUse;
    }

    protected final long maxBytes;
    /**
     * Always equals the sum of the stored entries' sizes; set, remove and clear keep it that way.
     */
    protected long totalBytes = 0;
    protected final HashMap<String, Entry> entries = new HashMap<>();
    protected final HashMap<String, Double> specialPriorities = new HashMap<>();

    public UsageCache(long maxBytes) {
        this.maxBytes = maxBytes;
    }

    protected static long sizeOf(Object obj) {
        if (obj instanceof Bitmap)
            return ((Bitmap) obj).getByteCount();
        if (obj instanceof ScaledBitmap)
            return ((ScaledBitmap) obj).bitmap.getByteCount();
        // Anything that is not a bitmap counts as 64 bytes.
        return 64;
    }

    @Override
    public void set(String key, Object obj) {
        set(key, obj, 0.0);
    }

    @Override
    public void set(String key, Object obj, double timeTaken) {
        set(key, obj, timeTaken, sizeOf(obj));
    }

    @Override
    public synchronized void set(String key, Object obj, double timeTaken, long size) {
        // Removing first keeps an overwritten key from being counted twice in totalBytes.
        remove(key);
        Entry e = new Entry();
        // The key becomes the stored value's SHA-1.
        e.value = Value.createWithSHA1(obj, key);
        e.cost = timeTaken;
        e.size = size;
        e.lastUse = System.nanoTime();
        entries.put(key, e);
        totalBytes += size;
        // The new entry takes part in the ranking as well, so with a low cost it can be the one
        // evicted.
        if (totalBytes > maxBytes)
            freeMemory(totalBytes - maxBytes);
    }

    @Override
    public synchronized void remove(String key) {
        Entry e = entries.remove(key);
        if (e != null)
            totalBytes -= e.size;
    }

    @Override
    public synchronized Value get(String key) {
        Entry e = entries.get(key);
        if (e == null)
            return null;
        e.lastUse = System.nanoTime();
        return e.value;
    }

    /** Same as get, but the entry does not count as used. */
    public synchronized Value silentGet(String key) {
        Entry e = entries.get(key);
        return e == null ? null : e.value;
    }

    @Override
    public synchronized void clear() {
        entries.clear();
        totalBytes = 0;
    }

    public synchronized void setSpecialPriority(String key, double priority) {
        specialPriorities.put(key, priority);
    }

    public synchronized void removeSpecialPriority(String key) {
        specialPriorities.remove(key);
    }

    public synchronized void clearSpecialPriorities() {
        specialPriorities.clear();
    }

    protected double worth(String key, Entry e, long now) {
        Double priority = specialPriorities.get(key);
        // Age is the seconds since last use plus one, so an entry just used has age 1 rather than
        // 0.
        double age = (now - e.lastUse) * 1e-9 + 1.0;
        // The 1e-3 term keeps zero-cost entries ranked by age and priority. Example: cost 2 s,
        // last used 9 s ago, no priority gives 2.001 / 10 ≈ 0.2, while cost 0 and just used gives
        // 0.001.
        return (e.cost + 1e-3) * (priority == null ? 1.0 : priority) / age;
    }

    /** Removes the entries least worth keeping until total bytes are freed. */
    @Override
    public synchronized void freeMemory(long total) {
        // A single value of now for all comparisons keeps the ordering consistent throughout the
        // sort.
        final long now = System.nanoTime();
        ArrayList<Map.Entry<String, Entry>> sorted = new ArrayList<>(entries.entrySet());
        Collections.sort(sorted, new Comparator<Map.Entry<String, Entry>>() {
            @Override
            public int compare(Map.Entry<String, Entry> a, Map.Entry<String, Entry> b) {
                return Double.compare(worth(a.getKey(), a.getValue(), now), worth(b.getKey(), b.getValue(), now));
            }
        });
        long freed = 0;
        // Entries are sorted by ascending worth, so the least worth go first. Whole entries are
        // removed, so more than total may be freed.
        for (Map.Entry<String, Entry> e : sorted) {
            if (freed >= total)
                break;
            freed += e.getValue().size;
            remove(e.getKey());
        }
    }

    @Override
    public void freeMemory(float ratio) {
        // Example: ratio 0.5 with 3000001 bytes held frees at least ceil(1500000.5) = 1500001
        // bytes.
        freeMemory((long) Math.ceil(totalBytes * (double) ratio));
    }

    @Override
    public synchronized void debugLogContent() {
        Log.d(TAG, "UsageCache: " + entries.size() + " entries, " + totalBytes + " of " + maxBytes + " bytes");
    }
}
