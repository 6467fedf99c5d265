/*
 * Takes an A and returns nothing. Being a single-method interface, it can be implemented by a
 * lambda.
 */
package com.bravotec.util;

/** An action on one argument. */
public interface TypedThunk1<A> {
    void eval(A a);
}
