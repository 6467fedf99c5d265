/*
 * Evaluates the straight line through a and b in two-point Lagrange form, e.g. a=(0,1) and b=(2,5)
 * give get(1)=3.
 */
package com.bravotec.util.math

import android.graphics.PointF

public data class Line(val a: PointF, val b: PointF) : MathFun {

    // Mathematics .................................................................................

    override fun get(x: Float): Float = (a.y * (x - b.x) / (a.x - b.x)) + (b.y * (x - a.x) / (b.x - a.x))
}
