/*
 * Animates one named float arg across a filter tree. save() walks the tree and records each
 * Constant-valued match with its value. animate(t) sets each recorded arg to its original plus
 * smoothNoise(2t, channel)·amplitude, and restore() writes the originals back. Calls must go save,
 * then any number of animate calls, then restore; without save, the other two do nothing. applyTo
 * skips that bookkeeping.
 */
package com.bravotec.paplib.engine

import com.bravotec.paplib.filter.Filter

/**
 * Animates every constant Float arg named [paramName] in the filter tree with [smoothNoise]
 * scaled by [amplitude]; [channel] selects the noise frequency.
 */
class FloatAnimatedParameter(
    private val paramName: String,
    private val amplitude: Float,
    private val channel: Int,
    label: String,
    iconResId: Int,
    targetFilter: Filter,
) : AnimatedParameter(label, iconResId, targetFilter) {
    /**
     * Keeps the owning filter, because matches can sit in any nested arg filter.
     */
    private data class Saved(val filter: Filter, val original: Float)
    private val saved = mutableListOf<Saved>()

    override fun applyTo(targetFilter: Filter, t: Float) {
        applyAnimatedValues(targetFilter, t)
    }

    override fun existsIn(): Boolean = hasArgInFilter(targetFilter, paramName)

    /**
     * Uses the arg's current value as the base, so no saved state is needed.
     */
    private fun applyAnimatedValues(filter: Filter, t: Float) {
        for (i in 0 until filter.argCount) {
            val n = filter.getArgName(i)
            if (n == paramName) {
                readFloat(filter, n)?.let { base ->
                    filter.setArg(paramName, base + smoothNoise(t * 2.0f, channel) * amplitude)
                }
            }
            // "source" is never descended into, so upstream inputs are left unchanged.
            if (n != "source") {
                filter.getArg(n)?.let { applyAnimatedValues(it, t) }
            }
        }
    }

    override fun save() {
        saved.clear()
        collectOriginals(targetFilter)
    }

    /**
     * At t = 0 every sine is 0, so values equal the originals. With amplitude 200, offsets stay
     * within about ±200.
     */
    override fun animate(t: Float) {
        for (item in saved) {
            item.filter.setArg(paramName, item.original + smoothNoise(t * 2.0f, channel) * amplitude)
        }
    }

    override fun restore() {
        for (item in saved) {
            item.filter.setArg(paramName, item.original)
        }
        // Clearing the list makes a second restore a no-op.
        saved.clear()
    }

    private fun collectOriginals(filter: Filter) {
        for (i in 0 until filter.argCount) {
            val n = filter.getArgName(i)
            if (n == paramName) {
                // Args that are not numeric Constants give null and are skipped.
                readFloat(filter, n)?.let { saved.add(Saved(filter, it)) }
            }
            if (n != "source") {
                filter.getArg(n)?.let { collectOriginals(it) }
            }
        }
    }
}
