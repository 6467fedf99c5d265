/*
 * Immutable record of one filter argument and the float value it held when captured, which
 * MoveAdjuster uses to restore or re-derive arguments.
 */
package com.bravotec.paplib.engine;

import com.bravotec.paplib.filter.Filter;

/**
 * Original value of a filter argument.
 */
public final class SavedArg {
    public final Filter filter;
    public final String argName;
    public final float originalValue;

    public SavedArg(Filter filter, String argName, float originalValue) {
        this.filter = filter;
        this.argName = argName;
        this.originalValue = originalValue;
    }

    /**
     * Equality and hash both cover the filter, the argument name and the value; Float.compare and
     * Float.hashCode both treat NaN as equal to itself and keep 0.0 and -0.0 apart, so the two
     * stay consistent.
     */
    public final int hashCode() {
        int result = filter.hashCode();
        result = 31 * result + argName.hashCode();
        result = 31 * result + Float.hashCode(originalValue);
        return result;
    }

    public final String toString() {
        String value = String.format("Saved(filter=%s, argName=%s, original=%s)", filter, argName, originalValue);
        return value;
    }

    public final boolean equals(Object other) {
        return this == other || (other instanceof SavedArg
                && this.filter.equals(((SavedArg) other).filter)
                && this.argName.equals(((SavedArg) other).argName)
                && Float.compare(this.originalValue, ((SavedArg) other).originalValue) == 0);
    }

}
