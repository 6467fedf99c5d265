package com.bravotec.paplib.engine

import com.bravotec.paplib.filter.Filter

/**
 * Call order is save, then animate for each frame, then restore. applyTo skips that bookkeeping
 * and writes directly into the filter it is given.
 */
abstract class AnimatedParameter(val label: String, val iconResId: Int, val targetFilter: Filter) {
    /** Returns true if the filter tree contains this parameter to animate. */
    abstract fun existsIn(): Boolean

    /** Records the current state of the parameter (e.g. originals) before animation starts. */
    abstract fun save()

    /** Mutates [targetFilter] to reflect the current animation frame [t]. */
    abstract fun animate(t: Float)

    /** Restores the modification made by [animate]. */
    abstract fun restore()

    /**
     * Writes this parameter's value at frame [t] into [targetFilter] without
     * tracking anything for [restore].
     */
    abstract fun applyTo(targetFilter: Filter, t: Float)
}
