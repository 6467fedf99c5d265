/*
 * Produces GLSL fragment code that fills a heart using an even-odd point-in-polygon test. One
 * cubic Bezier cage forms the left half, and its mirror about x = 70 forms the right half. The two
 * curves are sampled into a closed polygon of 56 points. The polygon is centred and scaled so its
 * larger dimension spans [-0.92, 0.92]. Each non-horizontal edge then becomes one emitted test
 * that toggles the `odd` flag.
 */
package com.bravotec.paplib.filter.shapes.modes

import com.bravotec.paplib.filter.EvalContext
import com.bravotec.paplib.filter.Value
import com.bravotec.paplib.filter.shapes.Mode
import com.bravotec.paplib.filter.shapes.Shapes

import java.util.HashMap
import java.util.Locale

/**
 * Heart
 */
class Heart : Mode() {
    override fun getName(): String = Shapes.HEART.toString()

    override fun getInsideCode(
        args: HashMap<String, Value>,
        evalContext: EvalContext
    ): String {
        // Bezier based.
        val contour: Array<DoubleArray> = arrayOf(
            doubleArrayOf(70.0,  40.0 ),
            doubleArrayOf(40.0, -8.0),
            doubleArrayOf(-12.0, 55.0),
            doubleArrayOf(70.0,  92.0),
        )
        // Generate mirrored cage using symmetry around a midline
        val leftCage = contour
        // The cage is reversed before mirroring with x' = 140 - x, which gives (70,92), (152,55),
        // (100,-8), (70,40). The right curve therefore starts where the left one ends and ends
        // where it starts, which closes the outline.
        val rightCage = leftCage.reversed().map { pt ->
            val base = 70.0
            doubleArrayOf(2.0 * base - pt[0], pt[1])
        }

        // Both halves of the outline
        val cages = arrayOf(leftCage, rightCage.toTypedArray())

        // Sample Bezier segments of the cages
        val stepsPerSegment = 28
        val sampledPoints = mutableListOf<DoubleArray>()

        for (cage in cages) {
            // t runs from 0 to 27/28 and never reaches 1. Each segment's endpoint is the next
            // segment's first sample, so no point is duplicated and each half contributes 28
            // points.
            for (i in 0 until stepsPerSegment) {
                val t = i.toDouble() / stepsPerSegment
                val mt = 1.0 - t
                val b0 = mt * mt * mt
                val b1 = 3.0 * mt * mt * t
                val b2 = 3.0 * mt * t * t
                val b3 = t * t * t
                val x = b0 * cage[0][0] + b1 * cage[1][0] + b2 * cage[2][0] + b3 * cage[3][0]
                val yVal = b0 * cage[0][1] + b1 * cage[1][1] + b2 * cage[2][1] + b3 * cage[3][1]
                sampledPoints.add(doubleArrayOf(x, yVal))
            }
        }

        // Scale points to range to [-1,1] in both dimensions
        var minX = Double.MAX_VALUE
        var maxX = -Double.MAX_VALUE
        var minY = Double.MAX_VALUE
        var maxY = -Double.MAX_VALUE
        for (point in sampledPoints) {
            minX = Math.min(minX, point[0])
            maxX = Math.max(maxX, point[0])
            minY = Math.min(minY, point[1])
            maxY = Math.max(maxY, point[1])
        }

        val cx = (minX + maxX) / 2.0
        val cy = (minY + maxY) / 2.0
        val extent = Math.max(maxX - minX, maxY - minY) / 2.0
        // Both axes use the larger half-extent, which keeps the heart's proportions. The wider
        // side lands exactly on ±0.92.
        val scale = 0.92 / extent

        // Generate the even-odd edge crossing tests, skipping horizontal edges.
        val n = sampledPoints.size
        val sb = StringBuilder()
        for (i in 0 until n) {
            // The modulo links the last point back to the first, closing the polygon.
            val j = (i + 1) % n
            val y0 = (sampledPoints[i][1] - cy) * scale
            val y1 = (sampledPoints[j][1] - cy) * scale
            val deltaY = y1 - y0
            // The emitted code divides by deltaY, so near-flat edges are dropped. For a truly flat
            // edge the straddle test is always false anyway.
            if (Math.abs(deltaY) < 1.0e-6)
                continue
            val x0 = (sampledPoints[i][0] - cx) * scale
            val x1 = (sampledPoints[j][0] - cx) * scale
            // The emitted test checks that the edge straddles u.y and that u.x lies left of the
            // edge at that height, where that x is x0 + (x1-x0)*(u.y-y0)/deltaY. `Locale.US` keeps
            // the decimal point as '.', which GLSL requires.
            sb.append(
                String.format(
                    Locale.US,
                    "    if (((%.5f>u.y)!=(%.5f>u.y)) && (u.x < (%.5f)*(u.y-(%.5f))/(%.5f)+(%.5f))) odd=!odd;\n",
                    y0, y1, x1 - x0, y0, deltaY, x0,
                )
            )
        }

        // The snippet reads `u` but does not declare it, so it must be inserted where `u` is in
        // scope. A point inside the heart gets alpha 1 and a point outside gets alpha 0.
        return """
    bool odd = false;
""" + sb +
                """    float inside = odd ? 1.0 : 0.0;
    return vec4(0.0, 0.0, 0.0, inside);
            """

    }
}
