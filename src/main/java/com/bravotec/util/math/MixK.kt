/*
 * Blends two functions with a fixed weight, e.g. k=0.25 gives 0.75·f1 + 0.25·f2.
 */
package com.bravotec.util.math

public class MixK(val f1: MathFun, val f2: MathFun, val k: Float) : MathFun {

    // Mathematics .................................................................................

    override fun get(x: Float): Float =  (k*f2.get(x)) + ((1-k)*f1.get(x))
}
