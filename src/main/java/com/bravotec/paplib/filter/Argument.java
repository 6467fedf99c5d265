/*
 * Pairs a filter with the name of one of its arguments, both fixed at construction.
 */
package com.bravotec.paplib.filter;

/**
 * One named argument of a filter.
 */
public class Argument {

    public final Filter filter;
    public final String argName;

    public Argument(Filter filter, String argName) {
        this.filter = filter;
        this.argName = argName;
    }
}
