/*
 * A single-method interface, so a lambda or method reference can implement it.
 */
package com.bravotec.util;

/** Produces a value on demand, e.g. a new filter each time an effect is chosen. */
public interface Generator<T> {
    T eval();
}
