/*
 * Converts a digit character to its integer value, finds the maximum element together with its
 * selector value in one pass, and times a block with System.nanoTime, handing the elapsed
 * milliseconds or nanoseconds to a callback before returning the block's result.
 */
package com.bravotec.util

/**
 * Extension used by Kotlin to directly handle Char.
 */
fun Char.getNumericValue(): Int {
    // Let's not handle signs and decimal separators
    // Only base 10 supported
    if (this !in '0'..'9')
        // Any character outside '0'..'9' fails, including signs, spaces and separators.
        throw NumberFormatException()
    // Char minus Char yields the code distance, e.g. '7' - '0' = 7.
    return this - '0'
}

inline fun <T, R : Comparable<R>> Iterable<T>.maxByWithValue(selector: (T) -> R): Pair<T, R>? {
    val iterator = iterator()
    // Empty input gives null and the selector is never called.
    if (!iterator.hasNext()) return null
    var maxElem = iterator.next()
    var maxValue = selector(maxElem)
    if (!iterator.hasNext()) return Pair(maxElem, maxValue)
    do {
        val e = iterator.next()
        val v = selector(e)
        // Strict comparison keeps the first of equal maxima.
        if (maxValue < v) {
            maxElem = e
            maxValue = v
        }
    } while (iterator.hasNext())
    return Pair(maxElem, maxValue)
}

fun runTimingTest() {
    val t = 1700
    val timeStart = System.nanoTime()
    // Run test

    var sum = 0.0;
    for (i in 0..t) {
        val start = t.toDouble()/2.0
        val offset1 = t.toDouble()/2.0
        val offset2 = t.toDouble()/2.0
        for (j in 0..t) {
            val firstPos = start + (i - start)/offset1*offset1
            val secondPos = start + (j - start)/offset2*offset2
            // Each coordinate is clamped to 0..t-1, so i = t = 1700 contributes 1699.
            sum += MathUtils.clamp(firstPos, 0.0, t.toDouble()-1.0) +MathUtils.clamp(secondPos, 0.0, t.toDouble()-1.0)
        }
    }


    Log.d("TEST", "sum=$sum")

    val timeEnd = System.nanoTime()
    val elapsedTime = timeEnd - timeStart

    // Output
    Log.d("TEST", "Loop in ${elapsedTime.toDouble() * 1e-6} ms")
}

public fun <T> withTimeInMs(blockToTime: () -> T, withTime: (Double) -> Unit) : T {
    val timeStart = System.nanoTime()
    val result = blockToTime.invoke()
    val timeEnd = System.nanoTime()
    // Nanosecond difference times 1e-6 gives milliseconds, and the callback runs before the result
    // is returned.
    withTime.invoke(((timeEnd - timeStart).toDouble() * 1e-6))
    return result
}

public fun <T> withTimeInNs(blockToTime: () -> T, withTime: (Long) -> Unit) : T {
    val timeStart = System.nanoTime()
    val result = blockToTime.invoke()
    val timeEnd = System.nanoTime()
    withTime.invoke((timeEnd - timeStart))
    return result
}
