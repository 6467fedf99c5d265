/*
 * Maps an A, a B and a C to an R through one method, so a lambda can implement it.
 */
package com.bravotec.util;

/** A function of three arguments. */
public interface TypedFunction3<A, B, C, R> {
    R eval(A a, B b, C c);
}
