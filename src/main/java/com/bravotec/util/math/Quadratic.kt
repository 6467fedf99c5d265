package com.bravotec.util.math

import android.graphics.PointF

// Lagrange interpolation through three points
public data class Quadratic(val a: PointF, val b: PointF, val c: PointF) : MathFun {

    // Mathematics .................................................................................

    override fun get(x: Float): Float = ((a.y * (x - b.x) * (x - c.x) / ((a.x - b.x) * (a.x - c.x)))
                                      + (b.y * (x - a.x) * (x - c.x) / ((b.x - a.x) * (b.x - c.x)))
                                      + (c.y * (x - a.x) * (x - b.x) / ((c.x - a.x) * (c.x - b.x))))
}
