// Stand-in for androidx.compose.ui.Alignment: each alignment is an Android Gravity.
package androidx.compose.ui

import android.view.Gravity

/**
 * There is no align method here, unlike Compose, where an Alignment works out an offset from sizes
 * and layout direction, so placement rests on the view's gravity alone.
 */
interface Alignment {
    interface Horizontal
    interface Vertical

    companion object {
        val TopStart: Alignment = GravityAlignment(Gravity.TOP or Gravity.START)
        val TopCenter: Alignment = GravityAlignment(Gravity.TOP or Gravity.CENTER_HORIZONTAL)
        val CenterStart: Alignment = GravityAlignment(Gravity.CENTER_VERTICAL or Gravity.START)
        val Center: Alignment = GravityAlignment(Gravity.CENTER)
        val CenterEnd: Alignment = GravityAlignment(Gravity.CENTER_VERTICAL or Gravity.END)
        val BottomCenter: Alignment = GravityAlignment(Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL)
        val Top: Vertical = GravityAlignment(Gravity.TOP)
        val CenterVertically: Vertical = GravityAlignment(Gravity.CENTER_VERTICAL)
        val Bottom: Vertical = GravityAlignment(Gravity.BOTTOM)
        val Start: Horizontal = GravityAlignment(Gravity.START)
        val CenterHorizontally: Horizontal = GravityAlignment(Gravity.CENTER_HORIZONTAL)
    }
}

internal class GravityAlignment(val gravity: Int) : Alignment, Alignment.Horizontal, Alignment.Vertical

internal val Alignment.gravity: Int get() = (this as GravityAlignment).gravity
internal val Alignment.Horizontal.gravity: Int get() = (this as GravityAlignment).gravity
internal val Alignment.Vertical.gravity: Int get() = (this as GravityAlignment).gravity
