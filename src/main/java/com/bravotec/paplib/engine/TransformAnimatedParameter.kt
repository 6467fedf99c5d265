/*
 * Gives a filter tree a drifting position, scale and angle. save() walks the tree and records each
 * of the four transform arguments that holds a float. animate(t) then sets each recorded argument
 * to its saved value plus a noise offset, and restore() writes the saved values back. save() must
 * run before animate(), because animate() only touches recorded entries. applyTo() works on any
 * tree without using the saved list.
 */
package com.bravotec.paplib.engine

import com.bravotec.paplib.R
import com.bravotec.paplib.filter.Filter

/**
 * Animates "model_x", "model_y", "model_scale", "model_angle" using smooth-noise drift.
 * x and y drift ±0.5, scale ±0.5, angle ±1.0, each on its own [smoothNoise] channel.
 */
class TransformAnimatedParameter(targetFilter: Filter)
    : AnimatedParameter("MOVE", R.drawable.ic_pan, targetFilter) {

    /**
     * Keeping the original lets every frame offset from the same base, so the drift does not build
     * up over frames.
     */
    private data class Saved(val filter: Filter, val argName: String, val original: Float)
    private val saved = mutableListOf<Saved>()

    private val argNames = setOf("model_x", "model_y", "model_scale", "model_angle")

    // ±0.5 for position/scale, ±1.0 for angle
    private val amplitudes = mapOf("model_x" to 0.5f, "model_y" to 0.5f, "model_scale" to 0.5f, "model_angle" to 1.0f)

    // Each arg uses a different noise channel so arguments don't all move in lockstep
    private val channels = mapOf("model_x" to 0, "model_y" to 1, "model_scale" to 2, "model_angle" to 3)

    override fun animate(t: Float) {
        for (entry in saved) {
            val amp = amplitudes[entry.argName] ?: 0.05f
            val channel = channels[entry.argName] ?: 0
            // Noise is sampled at four times the elapsed time. At t = 2 it is sampled at 8, and
            // model_x with original 1.0 becomes 1.0 + noise × 0.5.
            entry.filter.setArg(entry.argName, entry.original + smoothNoise(t * 4f, channel) * amp)
        }
    }

    /**
     * The base is whatever value each node holds when this is called, so a second call on the same
     * tree offsets from values that were already moved.
     */
    override fun applyTo(targetFilter: Filter, t: Float) {
        applyAnimatedValues(targetFilter, t)
    }

    override fun existsIn() = argNames.any { hasArgInFilter(targetFilter, it) }

    override fun save() {
        // Clearing first stops a repeated save from recording the same argument twice.
        saved.clear()
        collectOriginals(targetFilter)
    }

    override fun restore() {
        for (entry in saved) entry.filter.setArg(entry.argName, entry.original)
        // After this, animate() changes nothing until save() runs again.
        saved.clear()
    }

    private fun applyAnimatedValues(filter: Filter, t: Float) {
        for (i in 0 until filter.getArgCount()) {
            val argName = filter.getArgName(i)
            if (argName in argNames) {
                val original = readFloat(filter, argName!!)
                if (original != null) {
                    val amp = amplitudes[argName] ?: 0.05f
                    val channel = channels[argName] ?: 0
                    filter.setArg(argName, original + smoothNoise(t * 4f, channel) * amp)
                }
            }
            // Arguments named "source" are not followed, so their inputs keep their values.
            if (argName != "source") {
                val nested = filter.getArg(argName)
                if (nested != null) applyAnimatedValues(nested, t)
            }
        }
    }

    private fun collectOriginals(filter: Filter) {
        for (i in 0 until filter.getArgCount()) {
            val argName = filter.getArgName(i)
            if (argName in argNames) {
                val original = readFloat(filter, argName!!)
                if (original != null) {
                    saved.add(Saved(filter, argName, original))
                }
            }
            if (argName != "source") {
                val nested = filter.getArg(argName)
                if (nested != null) collectOriginals(nested)
            }
        }
    }
}
