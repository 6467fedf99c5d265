/*
 * Returns true or false for a T through one method, so a lambda can implement it.
 */
package com.bravotec.util;

/** Tests one value. */
public interface TypedPredicate<T> {
    boolean eval(T t);
}
