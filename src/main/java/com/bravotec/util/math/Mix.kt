/*
 * Blends f1 and f2 with weights linear in x, so get(x1) equals f1(x1) and get(x2) equals f2(x2).
 */
package com.bravotec.util.math

public class Mix(val f1: MathFun, val f2: MathFun, val x1: Float, val x2: Float) : MathFun {

    // Mathematics .................................................................................

    override fun get(x: Float): Float = ((x - x1)/(x2 - x1) * f2.get(x)) + ((x - x2)/(x1 - x2) * f1.get(x))
}
