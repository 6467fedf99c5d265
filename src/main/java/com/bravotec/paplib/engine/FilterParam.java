/*
 * Holds a parameter's name, its index and its owning filter, all fixed when it is built.
 * Subclasses decide whether it is active, how a value or an adjustment reaches a filter, and how
 * it resets and releases.
 */
package com.bravotec.paplib.engine;

import com.bravotec.paplib.filter.Filter;

/**
 * Base for a named, indexed parameter of a filter.
 */
public abstract class FilterParam
{
    public final String name;
    public final int index;
    public final Filter filter;

    public FilterParam(Filter filter, int index, String name)
    {
        this.name = name;
        this.index = index;
        this.filter = filter;
    }

    public abstract boolean isActive();

    public abstract void applyToFilter(Filter filter, float adjust);

    public abstract void release();

    public abstract void applyValue(float value);

    public abstract void reset();
}
