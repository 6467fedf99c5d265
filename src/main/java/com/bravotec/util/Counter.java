/*
 * Keeps a per-name tally in a map; inc and toString share the object's monitor, so concurrent
 * increments never lose a count.
 */
package com.bravotec.util;

import java.util.HashMap;

/** Counts occurrences by name. */
public class Counter {
    protected final HashMap<String, Integer> counts = new HashMap<>();

    public synchronized int inc(String name) {
        Integer c = counts.get(name);
        int n = c == null ? 1 : c + 1;
        counts.put(name, n);
        return n;
    }

    @Override
    public synchronized String toString() {
        return counts.toString();
    }
}
