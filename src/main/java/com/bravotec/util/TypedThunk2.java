/*
 * Takes an A and a B and returns nothing, so a lambda can implement it.
 */
package com.bravotec.util;

/** An action on two arguments. */
public interface TypedThunk2<A, B> {
    void eval(A a, B b);
}
