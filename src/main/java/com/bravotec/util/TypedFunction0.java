/*
 * Returns a value of type R from no arguments. Being a single-method interface, it can be
 * implemented by a lambda.
 */
package com.bravotec.util;

/** A function of no argument. */
public interface TypedFunction0<R> {
    R eval();
}
