/*
 * Pairs a filter with one float argument value so it can be written back later; equality and hash
 * use both fields.
 */
package com.bravotec.paplib.engine;

import com.bravotec.paplib.filter.Filter;

import kotlin.jvm.internal.Intrinsics;

/**
 * Original argument value of a filter, kept so that it can be restored.
 */
public final class SavedFilter {
    public final Filter filter;
    public final float original;

    public SavedFilter(Filter filter, float original) {
        this.filter = filter;
        this.original = original;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof SavedFilter)) return false;
        var that = (SavedFilter) other;
        // Intrinsics.areEqual treats two nulls as equal and otherwise calls equals.
        if (!Intrinsics.areEqual(filter, that.filter)) return false;
        // Float.compare makes NaN equal to NaN and 0.0 differ from -0.0, matching floatToIntBits
        // in hashCode.
        return Float.compare(original, that.original) == 0;
    }

    @Override
    public int hashCode() {
        return Float.floatToIntBits(original) + filter.hashCode() * 31;
    }

    @Override
    public String toString() {
        return "Saved(filter=" + filter + ", original=" + original + ')';
    }
}
