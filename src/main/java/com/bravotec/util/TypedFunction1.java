/*
 * Maps an A to an R through one method, so a lambda can implement it.
 */
package com.bravotec.util;

/** A function of one argument. */
public interface TypedFunction1<A, R> {
    R eval(A a);
}
