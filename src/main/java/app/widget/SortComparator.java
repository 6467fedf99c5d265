/*
 * One Comparator whose ordering is chosen by kind: files with directories first and then by
 * lowercased name, prefetch tasks, ordered items by order, views by top edge, views by Z from
 * highest, program and shader entries newest first, and otherwise natural order. Each kind casts
 * both arguments to its own type, so an instance must only be given the type its kind expects.
 */
package app.widget;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.order.OrderedItem;
import app.recycler.PrefetchTask;
import app.render2.ProgramEntry;
import app.render2.ShaderEntry;
import app.view.ViewRegistry;
import app.view.ViewUtils;

import java.io.File;
import java.util.Comparator;
import java.util.WeakHashMap;

public final class SortComparator implements Comparator {
    public final int kind;

    public SortComparator(int i) {
        this.kind = i;
    }

    @Override
    public final int compare(Object obj, Object obj2) {
        int i = 0;
        switch (this.kind) {
            case 0:
                // Directories first, then case-insensitive by name
                File file = (File) obj;
                File file2 = (File) obj2;
                return file.isDirectory() && !file2.isDirectory() ? -1 : (file.isDirectory() || !file2.isDirectory()) ? file.getName().toLowerCase().compareTo(file2.getName().toLowerCase()) : 1;
            case 1:
                PrefetchTask prefetchTask = (PrefetchTask) obj;
                PrefetchTask prefetchTask2 = (PrefetchTask) obj2;
                RecyclerView recyclerView = prefetchTask.recyclerView;
                // Tasks with a RecyclerView come before those without, then urgent before
                // non-urgent, then higher velocity first, then smaller distance first; tasks equal
                // in all four give 0.
                if ((recyclerView == null) != (prefetchTask2.recyclerView == null)) {
                    return recyclerView == null ? 1 : -1;
                } else if (prefetchTask.urgent != prefetchTask2.urgent) {
                    return prefetchTask.urgent ? -1 : 1;
                } else {
                    i = prefetchTask2.velocity - prefetchTask.velocity;
                    if (i != 0) {
                        return i;
                    }
                    int i2 = prefetchTask.distance - prefetchTask2.distance;
                    if (i2 != 0) {
                        i = i2;
                    }
                    return i;
                }
            case 2:
                OrderedItem orderedItem = (OrderedItem) obj;
                OrderedItem orderedItem2 = (OrderedItem) obj2;
                // Ascending by order, so order 2 sorts before order 5.
                return orderedItem.order - orderedItem2.order;
            case 3:
                return ((View) obj).getTop() - ((View) obj2).getTop();
            case 4:
                WeakHashMap views = ViewRegistry.views;
                float m = ViewUtils.getZ((View) obj);
                float m2 = ViewUtils.getZ((View) obj2);
                // Higher Z sorts first, so the topmost view leads.
                if (m > m2) {
                    return -1;
                }
                return m < m2 ? 1 : 0;
            case 5:
                // Arguments are swapped so newer timestamps come first, and Long.signum turns the
                // long difference into -1, 0 or 1 for the int result.
                return Long.signum(((ProgramEntry) obj2).timestamp - ((ProgramEntry) obj).timestamp);
            case 6:
                return Long.signum(((ShaderEntry) obj2).timestamp - ((ShaderEntry) obj).timestamp);
            default:
                return ((Comparable) obj).compareTo((Comparable) obj2);
        }
    }
}
