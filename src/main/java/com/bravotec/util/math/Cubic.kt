package com.bravotec.util.math

import android.graphics.PointF

// Lagrange interpolation through four points
public data class Cubic(val a: PointF, val b: PointF, val c: PointF, val d: PointF) : MathFun {

    // Mathematics .................................................................................

    override fun get(x: Float): Float = ((a.y * (x - b.x) * (x - c.x) * (x - d.x) / ((a.x - b.x) * (a.x - c.x)  * (a.x - d.x)))
                                       + (b.y * (x - a.x) * (x - c.x) * (x - d.x) / ((b.x - a.x) * (b.x - c.x)  * (b.x - d.x)))
                                       + (c.y * (x - a.x) * (x - b.x) * (x - d.x) / ((c.x - a.x) * (c.x - b.x)  * (c.x - d.x)))
                                       + (d.y * (x - a.x) * (x - b.x) * (x - c.x) / ((d.x - a.x) * (d.x - b.x)  * (d.x - c.x))))
}
