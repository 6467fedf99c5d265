package com.bravotec.paplib.engine

import com.bravotec.paplib.R
import com.bravotec.paplib.filter.Filter

/**
 * Animates every "random_seed" argument in the filter tree (not following "source" inputs)
 * by setting it to the elapsed time t.
 */
class RandomSeedAnimatedParameter(targetFilter: Filter)
    : AnimatedParameter("RNG", R.drawable.ic_dice5, targetFilter) {

    override fun animate(t: Float) {
        setInFilter(targetFilter, t)
    }

    override fun applyTo(targetFilter: Filter, t: Float) {
        setInFilter(targetFilter, t)
    }

    override fun existsIn() = hasArgInFilter(targetFilter, "random_seed")

    override fun save() { /* no state to save */ }

    override fun restore() { /* no state to restore */ }

    /**
     * "source" args are not followed, so upstream chain nodes keep their seeds while every other
     * nested filter is searched. The seed becomes the elapsed seconds, so it changes every frame.
     */
    private fun setInFilter(filter: Filter, value: Float) {
        for (i in 0 until filter.getArgCount()) {
            val argName = filter.getArgName(i)
            if (argName == "random_seed") filter.setArg(argName, value)
            if (argName != "source") {
                val nested = filter.getArg(argName)
                if (nested != null) setInFilter(nested, value)
            }
        }
    }
}
