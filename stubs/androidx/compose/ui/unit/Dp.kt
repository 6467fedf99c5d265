// Stand-in for androidx.compose.ui.unit (Dp, TextUnit, .dp, .sp).
package androidx.compose.ui.unit

import kotlin.math.roundToInt

@JvmInline
value class Dp(val value: Float) {
    companion object {
        val Unspecified = Dp(Float.NaN)
    }
}

val Int.dp: Dp get() = Dp(toFloat())
val Double.dp: Dp get() = Dp(toFloat())

internal fun Dp.px(density: Float): Int = (value * density).roundToInt()

/**
 * Keeps only the number; Compose's TextUnit also records sp or em.
 */
@JvmInline
value class TextUnit(val value: Float) {
    companion object {
        val Unspecified = TextUnit(Float.NaN)
    }
}

val Int.sp: TextUnit get() = TextUnit(toFloat())
