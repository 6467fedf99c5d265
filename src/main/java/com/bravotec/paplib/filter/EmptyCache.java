/*
 * A cache that stores nothing: every lookup misses and every write, removal, clear and freeMemory
 * call is ignored, so callers recompute each value.
 */
package com.bravotec.paplib.filter;

public class EmptyCache extends Cache {

    @Override
    public Value get(String sha1)
    {
        // Always a miss, whatever key is given.
        return null;
    }
    @Override
    public void set(String sha1, Object value)
    {
    }
    @Override
    public void set(String sha1, Object value, double computationCost)
    {
    }
    @Override
    public void set(String sha1, Object value, double computationCost, long size)
    {
    }
    @Override
    public void remove(String sha1)
    {
    }
    @Override
    public synchronized void clear()
    {
    }
    @Override
    public synchronized void freeMemory(long toDealloc)
    {
    }
    @Override
    public void debugLogContent()
    {
    }
}
