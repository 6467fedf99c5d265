// Stand-in for androidx.compose.foundation.shape (RoundedCornerShape, CircleShape).
package androidx.compose.foundation.shape

import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.Dp

/** Corners of radiusDp; NaN is fully rounded (a circle on a square view). */
class RoundedCornerShape internal constructor(private val radiusDp: Float) : Shape() {
    override fun radiusPx(density: Float): Float = if (radiusDp.isNaN()) Float.MAX_VALUE / 4 else radiusDp * density
}

@JvmName("RoundedCornerShape")
fun RoundedCornerShape(size: Dp): RoundedCornerShape = RoundedCornerShape(size.value)

val CircleShape: RoundedCornerShape = RoundedCornerShape(Float.NaN)
