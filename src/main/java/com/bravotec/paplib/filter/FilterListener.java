/*
 * Callback interface with one method, which receives the changed filter and the aux object.
 */
package com.bravotec.paplib.filter;

/**
 * Told when a filter, or anything below it, changes. aux is what the setter passed along.
 */
public interface FilterListener {

    void onChange(Filter filter, Object aux);
}
