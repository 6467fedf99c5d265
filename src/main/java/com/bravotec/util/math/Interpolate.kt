/*
 * Interpolates linearly over a sequence of float arrays: t picks a segment between two
 * neighbouring keyframes and a fraction within it, and every index is blended by that fraction.
 */
package com.bravotec.util.math

/**
 * Interpolates between keyframe arrays evenly spaced over t in [0, 1] (t is clamped). Each
 * keyframe counts as zero-padded to size; the result has size values.
 */
fun interpolateArrays(size: Int, t: Float, vararg keyframes: FloatArray): FloatArray {
    val result = FloatArray(size)
    if (keyframes.isEmpty()) return result
    if (keyframes.size == 1) {
        keyframes[0].copyInto(result, 0, 0, minOf(size, keyframes[0].size))
        return result
    }
    // With 3 keyframes and t = 0.75, pos = 1.5, so i = 1 and f = 0.5, halfway between keyframes 1
    // and 2.
    val pos = t.coerceIn(0f, 1f) * (keyframes.size - 1)
    // At t = 1, pos equals the last index. Capping i at size - 2 keeps b in range and gives f = 1,
    // which yields exactly the last keyframe.
    val i = minOf(pos.toInt(), keyframes.size - 2)
    val f = pos - i
    val a = keyframes[i]
    val b = keyframes[i + 1]
    for (k in 0 until size) {
        val va = if (k < a.size) a[k] else 0f
        val vb = if (k < b.size) b[k] else 0f
        result[k] = va + (vb - va) * f
    }
    return result
}
