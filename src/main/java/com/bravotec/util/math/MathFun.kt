/*
 * Declares one method, get, that maps a Float to a Float.
 */
package com.bravotec.util.math

/** A real function of one variable. */
interface MathFun {
    fun get(x: Float): Float
}
