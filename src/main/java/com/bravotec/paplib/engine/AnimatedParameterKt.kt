@file:JvmName("AnimatedParameterKt")

package com.bravotec.paplib.engine

import com.bravotec.paplib.R
import com.bravotec.paplib.filter.Constant
import com.bravotec.paplib.filter.Filter
import kotlin.math.sin

/**
 * Detects animatable parameters present in the filter tree.
 * Supports RandomSeed, Transform offsets and Intensity.
 *
 * When [exposedParams] is non-null, only the parameters whose source-argument name appears
 * in that list are detected, except for [TransformAnimatedParameter], which is always included.
 */
fun detectAnimatedParameters(rootFilter: Filter, exposedParams: List<String>? = null): List<AnimatedParameter> {
    // Detection runs on the fast-forwarded tree, so the parameters found target that tree rather
    // than rootFilter itself.
    val root = rootFilter.fastForward()
    val list = mutableListOf<AnimatedParameter>()

    if (exposedParams == null || "random_seed" in exposedParams) list.add(RandomSeedAnimatedParameter(root))
    // Added whatever exposedParams holds. The existsIn filter below still drops it when the tree
    // lacks its args.
    list.add(TransformAnimatedParameter(root))

    if (exposedParams == null || "intensity" in exposedParams) {
        // Swings intensity by at most 200 around its base, because smoothNoise stays within [-1,
        // 1]. Uses noise channel 4.
        list.add(FloatAnimatedParameter("intensity", 200f, 4, "INTNS", R.drawable.ic_intensity, root))
    }

    // Filter out parameters that don't exist in this specific filter tree
    return list.filter { it.existsIn() }
}

/** True if [argName] is an arg of [filter] or of any arg filter below it, not descending into "source". */
internal fun hasArgInFilter(filter: Filter, argName: String): Boolean {
    for (i in 0 until filter.argCount) {
        val n = filter.getArgName(i)
        if (n == argName) return true
        // Does not follow the "source" arg, so args of the filter feeding this one are never
        // matched.
        if (n != "source") {
            val arg = filter.getArg(n)
            if (arg != null && hasArgInFilter(arg, argName)) return true
        }
    }
    return false
}

/** Reads the numeric Constant value of [filter]'s arg [argName] as a Float, or null. */
internal fun readFloat(filter: Filter, argName: String): Float? {
    val arg = filter.getArg(argName) ?: return null
    // Only a Constant holding a Number yields a value. Any other arg gives null and is left
    // unanimated.
    return if (arg is Constant) (arg.value?.value as? Number)?.toFloat() else null
}

/** Returns a smooth oscillating value roughly between -1 and 1 for a given phase. */
fun smoothNoise(t: Float, channel: Int): Float {
    // Channel 4 gives a freq of 0.13 + 0.28 = 0.41. The weights 0.5 + 0.3 + 0.2 sum to 1, which
    // bounds the result.
    val freq = 0.13f + (channel * 0.07f)
    // Combine sines with irrational ratios to avoid simple repetition
    return 0.5f * sin(freq * t) +
            0.3f * sin(1.618f * freq * t) +
            0.2f * sin(2.879f * freq * t)
}
