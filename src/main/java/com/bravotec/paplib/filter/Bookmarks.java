/*
 * Keeps a list of bookmarks, each a filter state with a name, a random key and usage data. The
 * list is stored in a private shared-preferences file under per-index keys. Lookups go by position
 * from either end, or by key, and all changes work on the same list under the object's lock.
 * deleteBookmarks trims unprotected entries by a score that mixes age and use. The two save
 * methods write either everything or only the extras, which loadFromSharedPreferences reads back.
 */
package com.bravotec.paplib.filter;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.UUID;

/**
 * The saved filter states (bookmarks), in the order they were added, kept in the shared
 * preferences. A bookmark with a priority above 0 is protected from deletion.
 */
public class Bookmarks {
    public static final String PREFERENCES = "bookmarks";

    /**
     * key is a fresh random UUID and saveDate is the creation time; loading overwrites both with
     * saved values when they are present.
     */
    public static class Bookmark {
        public FilterState state;
        public String name;
        public String key;
        /**
         * A value above 0 protects the bookmark from deleteBookmarks; 0 or less leaves it
         * deletable.
         */
        public int priority = 0;
        public int accessCount = 0;
        public long saveDate;

        public Bookmark(FilterState state, String name) {
            this.state = state;
            this.name = name;
            this.key = UUID.randomUUID().toString();
            this.saveDate = System.currentTimeMillis();
        }

        /** The name, as the bookmark tiles label it. */
        @Override
        public String toString() {
            return name;
        }
    }

    /**
     * Kept in insertion order, so index 0 is the oldest and getBookmarkByOrderFromEnd(0) is the
     * newest.
     */
    protected ArrayList<Bookmark> bookmarks = new ArrayList<>();
    /**
     * Only grows. It is neither saved nor reset by loading, so names already in the list are
     * skipped through hasName.
     */
    protected int nameCounter = 0;

    public Bookmarks() {
    }

    /** An empty list, to be filled by loadFromSharedPreferences. */
    public static Bookmarks notYetLoaded() {
        return new Bookmarks();
    }

    public synchronized void addBookmark(Bookmark bookmark) {
        bookmarks.add(bookmark);
    }

    public synchronized int getBookmarkCount() {
        return bookmarks.size();
    }

    public int size() {
        return getBookmarkCount();
    }

    public synchronized Bookmark getBookmarkByOrder(int i) {
        return bookmarks.get(i);
    }

    public synchronized Bookmark getBookmarkByOrderFromEnd(int i) {
        // i = 0 gives the last bookmark added; an i at or past the count falls outside the list,
        // and get throws.
        return bookmarks.get(bookmarks.size() - 1 - i);
    }

    public synchronized Bookmark getBookmarkByKey(String key) {
        for (Bookmark b : bookmarks)
            if (b.key.equals(key))
                return b;
        return null;
    }

    /** Whether a bookmark with the same result (by SHA-1) is already saved. */
    public synchronized boolean contains(Bookmark bookmark) {
        // The given bookmark must have a state and a result; stored ones without them are skipped
        // rather than compared.
        String sha1 = bookmark.state.result.getSHA1();
        for (Bookmark b : bookmarks)
            if (b.state != null && b.state.result != null && b.state.result.getSHA1().equals(sha1))
                return true;
        return false;
    }

    public synchronized boolean setNameAndPriority(String key, String name, int priority) {
        Bookmark b = getBookmarkByKey(key);
        if (b == null)
            return false;
        b.name = name;
        b.priority = priority;
        return true;
    }

    public synchronized String generateName() {
        String name;
        do {
            // With "Bookmark 1" and "Bookmark 2" taken and nameCounter at 0, this tries 1 and 2,
            // returns "Bookmark 3" and leaves the counter at 3.
            name = "Bookmark " + (++nameCounter);
        } while (hasName(name));
        return name;
    }

    protected boolean hasName(String name) {
        for (Bookmark b : bookmarks)
            if (name.equals(b.name))
                return true;
        return false;
    }

    public synchronized void delete(String key) {
        Bookmark b = getBookmarkByKey(key);
        if (b != null)
            bookmarks.remove(b);
    }

    public synchronized int getProtectedCount() {
        int count = 0;
        for (Bookmark b : bookmarks)
            if (b.priority > 0)
                count++;
        return count;
    }

    public synchronized int getDeletableCount() {
        return bookmarks.size() - getProtectedCount();
    }

    /**
     * Deletes up to count unprotected bookmarks, the oldest (weighted by ageWeight) and least used
     * (weighted by usageWeight) first. Returns how many were deleted.
     */
    public synchronized int deleteBookmarks(int count, final float ageWeight, final float usageWeight) {
        ArrayList<Bookmark> deletable = new ArrayList<>();
        for (Bookmark b : bookmarks)
            if (b.priority <= 0)
                deletable.add(b);
        // byAge is a snapshot of the full list in insertion order, so a bookmark's index there is
        // its age rank, 0 for the oldest.
        final ArrayList<Bookmark> byAge = new ArrayList<>(bookmarks);
        // Sorted in ascending order of keep score, so the lowest scores are deleted first.
        Collections.sort(deletable, new Comparator<Bookmark>() {
            @Override
            public int compare(Bookmark a, Bookmark b) {
                return Float.compare(keepScore(a, byAge, ageWeight, usageWeight), keepScore(b, byAge, ageWeight, usageWeight));
            }
        });
        int deleted = 0;
        for (Bookmark b : deletable) {
            if (deleted >= count)
                break;
            bookmarks.remove(b);
            deleted++;
        }
        return deleted;
    }

    protected float keepScore(Bookmark b, ArrayList<Bookmark> byAge, float ageWeight, float usageWeight) {
        // With ageWeight 1 and usageWeight 2, the oldest bookmark used 4 times scores 0 + 8 = 8.
        // One at index 3 used once scores 3 + 2 = 5, so the newer, less used one goes first.
        return ageWeight * byAge.indexOf(b) + usageWeight * b.accessCount;
    }

    protected static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    /** Saves every bookmark with its state. */
    public synchronized void saveToSharedPreferences(Context context) {
        // clear() drops every key left from an earlier, possibly longer list before the new count
        // and entries are written.
        SharedPreferences.Editor editor = preferences(context).edit().clear();
        editor.putInt("count", bookmarks.size());
        for (int i = 0; i < bookmarks.size(); i++) {
            Bookmark b = bookmarks.get(i);
            // A bookmark with no state or result gets no state_ key and loads back with a null
            // state.
            if (b.state != null && b.state.result != null)
                editor.putString("state_" + i, b.state.outJSON());
            putExtra(editor, i, b);
        }
        editor.apply();
    }

    /** Saves the names, keys, priorities, access counts and dates, not the states. */
    public synchronized void saveExtraToSharedPreferences(Context context) {
        // Keys are by position and count is not rewritten, so this suits a list whose order and
        // length match the last full save.
        SharedPreferences.Editor editor = preferences(context).edit();
        for (int i = 0; i < bookmarks.size(); i++)
            putExtra(editor, i, bookmarks.get(i));
        editor.apply();
    }

    protected void putExtra(SharedPreferences.Editor editor, int i, Bookmark b) {
        editor.putString("name_" + i, b.name);
        editor.putString("key_" + i, b.key);
        editor.putInt("priority_" + i, b.priority);
        editor.putInt("access_" + i, b.accessCount);
        editor.putLong("date_" + i, b.saveDate);
    }

    /** Replaces the list by the saved one. A state that cannot be read is left null. */
    public synchronized void loadFromSharedPreferences(Context context) {
        SharedPreferences prefs = preferences(context);
        ArrayList<Bookmark> loaded = new ArrayList<>();
        int count = prefs.getInt("count", 0);
        for (int i = 0; i < count; i++) {
            FilterState state = null;
            String json = prefs.getString("state_" + i, null);
            if (json != null) {
                try {
                    // Only IllegalArgumentException is caught here; the bookmark is still kept,
                    // with a null state.
                    state = FilterState.inJSON(json);
                } catch (IllegalArgumentException e) {
                    state = null;
                }
            }
            // The constructor's fresh key and current time serve as defaults when key_ or date_ is
            // missing.
            Bookmark b = new Bookmark(state, prefs.getString("name_" + i, null));
            b.key = prefs.getString("key_" + i, b.key);
            b.priority = prefs.getInt("priority_" + i, 0);
            b.accessCount = prefs.getInt("access_" + i, 0);
            b.saveDate = prefs.getLong("date_" + i, b.saveDate);
            loaded.add(b);
        }
        // The loaded list replaces the old one in a single assignment, under the lock.
        bookmarks = loaded;
    }
}
