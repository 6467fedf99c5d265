/*
 * Abstract key-value store whose set variants can also record time taken and CPU time. The
 * ratio-based freeMemory, the tagging and the garbage-collection controls do nothing here, and
 * subclasses may override them.
 */
package com.bravotec.paplib.filter;

import com.bravotec.paplib.memory.MemoryFreeable;

public abstract class Cache implements MemoryFreeable {

    public abstract void set(String key, Object obj);

    public abstract void set(String key, Object obj, double timeTaken);

    public abstract void set(String key, Object obj, double timeTaken, long cpuTime);

    public abstract void remove(String key);

    public abstract Value get(String key);

    public abstract void clear();

    public abstract void debugLogContent();

    public abstract void freeMemory(long total);

    @Override
    public void freeMemory(float ratio) {
    }

    public void addTag(String key, String tag, String value) {
    }

    public void startGarbageCollection() {
    }

    public void stopGarbageCollection() {
    }
}
