/*
 * Linear function with intercept a and slope b, e.g. a=1, b=2 gives get(3)=7.
 */
package com.bravotec.util.math

public data class Tangent(val a: Float, val b: Float) {

    // Mathematics .................................................................................

    public operator fun get(x: Float): Float = a + b * x
}
