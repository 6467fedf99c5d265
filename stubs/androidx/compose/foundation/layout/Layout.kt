// Stand-in for androidx.compose.foundation.layout: Box is a FrameLayout, Column and Row a LinearLayout, Spacer a View;
// the size, padding and inset modifiers act on the emitted view.
package androidx.compose.foundation.layout

import android.graphics.drawable.ShapeDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.widget.LinearLayout
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composition
import androidx.compose.ui.Alignment
import androidx.compose.ui.BoxLayout
import androidx.compose.ui.Modifier
import androidx.compose.ui.emit
import androidx.compose.ui.gravity
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.px
import androidx.compose.ui.view

object Arrangement {
    interface Horizontal
    interface Vertical
    interface HorizontalOrVertical : Horizontal, Vertical

    val Start: Horizontal = Spacing(0.dp, false)
    val Top: Vertical = Spacing(0.dp, false)
    val Center: HorizontalOrVertical = Spacing(0.dp, true)

    @JvmName("spacedBy")
    fun spacedBy(space: Dp): HorizontalOrVertical = Spacing(space, false)
}

/** Children centred along the main axis, or packed from its start with space between them. */
internal class Spacing(val space: Dp, val centered: Boolean) : Arrangement.HorizontalOrVertical

internal fun LinearLayout.arrange(arrangement: Any, crossGravity: Int, density: Float) {
    // Only Spacing gets through this cast, so any other arrangement fails here; Compose accepts
    // any Arrangement implementation.
    val spacing = arrangement as Spacing
    val main = if (orientation == LinearLayout.VERTICAL) {
        if (spacing.centered) Gravity.CENTER_VERTICAL else Gravity.TOP
    } else {
        if (spacing.centered) Gravity.CENTER_HORIZONTAL else Gravity.START
    }
    gravity = main or crossGravity
    val px = spacing.space.px(density)
    if (px > 0) {
        dividerDrawable = ShapeDrawable().apply {
            intrinsicWidth = px
            intrinsicHeight = px
            paint.color = 0
        }
        showDividers = LinearLayout.SHOW_DIVIDER_MIDDLE
    }
}

class PaddingValues(val start: Dp = 0.dp, val top: Dp = 0.dp, val end: Dp = 0.dp, val bottom: Dp = 0.dp)

enum class IntrinsicSize { Min, Max }

/** Insets the window reports; the only set the screens ask for is the display cutout. */
class WindowInsets private constructor() {
    companion object {
        internal val cutout = WindowInsets()
    }
}

val WindowInsets.Companion.displayCutout: WindowInsets get() = WindowInsets.cutout

interface BoxScope {
    fun Modifier.align(alignment: Alignment): Modifier = view { gravity = alignment.gravity }
    fun Modifier.matchParentSize(): Modifier = view {
        width = MATCH_PARENT
        height = MATCH_PARENT
    }
}

/**
 * Gives no constraints here; Compose's scope also exposes the incoming minimum and maximum width
 * and height.
 */
interface BoxWithConstraintsScope : BoxScope

private object BoxScopeInstance : BoxWithConstraintsScope

interface ColumnScope {
    fun Modifier.align(alignment: Alignment.Horizontal): Modifier = view { gravity = alignment.gravity }
}

private object ColumnScopeInstance : ColumnScope

interface RowScope {
    /**
     * fill is ignored, so the child always takes its whole share; Compose does that only when fill
     * is true.
     */
    fun Modifier.weight(weight: Float, fill: Boolean = true): Modifier = view { this.weight = weight }
}

private object RowScopeInstance : RowScope

@Composable
fun Box(modifier: Modifier = Modifier, contentAlignment: Alignment = Alignment.TopStart, content: @Composable BoxScope.() -> Unit = {}) {
    emit(BoxLayout(Composition.require().context, contentAlignment.gravity), modifier) { BoxScopeInstance.content() }
}

@Composable
fun BoxWithConstraints(modifier: Modifier = Modifier, contentAlignment: Alignment = Alignment.TopStart,
                       content: @Composable BoxWithConstraintsScope.() -> Unit) {
    emit(BoxLayout(Composition.require().context, contentAlignment.gravity), modifier) { BoxScopeInstance.content() }
}

internal fun linear(orientation: Int, arrangement: Any, crossGravity: Int, modifier: Modifier, init: (LinearLayout) -> Unit = {},
                    content: () -> Unit) {
    val c = Composition.require()
    val layout = LinearLayout(c.context)
    layout.orientation = orientation
    layout.arrange(arrangement, crossGravity, c.density)
    init(layout)
    emit(layout, modifier, content = content)
}

@Composable
fun Column(modifier: Modifier = Modifier, verticalArrangement: Arrangement.Vertical = Arrangement.Top,
           horizontalAlignment: Alignment.Horizontal = Alignment.Start, content: @Composable ColumnScope.() -> Unit) =
    linear(LinearLayout.VERTICAL, verticalArrangement, horizontalAlignment.gravity, modifier) { ColumnScopeInstance.content() }

@Composable
fun Row(modifier: Modifier = Modifier, horizontalArrangement: Arrangement.Horizontal = Arrangement.Start,
        verticalAlignment: Alignment.Vertical = Alignment.Top, content: @Composable RowScope.() -> Unit) =
    linear(LinearLayout.HORIZONTAL, horizontalArrangement, verticalAlignment.gravity, modifier) { RowScopeInstance.content() }

/** Has no size but what its modifier gives it. */
@Composable
fun Spacer(modifier: Modifier) {
    emit(View(Composition.require().context), modifier, init = {
        width = 0
        height = 0
    })
}

fun Modifier.padding(all: Dp): Modifier = padding(all, all, all, all)

@JvmName("padding")
fun Modifier.padding(horizontal: Dp = 0.dp, vertical: Dp = 0.dp): Modifier = padding(horizontal, vertical, horizontal, vertical)

@JvmName("padding")
fun Modifier.padding(start: Dp = 0.dp, top: Dp = 0.dp, end: Dp = 0.dp, bottom: Dp = 0.dp): Modifier =
    view { pad(start.px(density), top.px(density), end.px(density), bottom.px(density)) }

fun Modifier.padding(paddingValues: PaddingValues): Modifier =
    padding(paddingValues.start, paddingValues.top, paddingValues.end, paddingValues.bottom)

fun Modifier.fillMaxWidth(fraction: Float = 1f): Modifier = view {
    width = MATCH_PARENT
    widthFraction = fraction
}

fun Modifier.fillMaxHeight(fraction: Float = 1f): Modifier = view {
    height = MATCH_PARENT
    heightFraction = fraction
}

fun Modifier.fillMaxSize(fraction: Float = 1f): Modifier = fillMaxWidth(fraction).fillMaxHeight(fraction)

fun Modifier.width(width: Dp): Modifier = view { this.width = width.px(density) }

fun Modifier.height(height: Dp): Modifier = view { this.height = height.px(density) }

/** Min keeps the row as tall as its tallest child, which a LinearLayout already does. */
fun Modifier.height(intrinsicSize: IntrinsicSize): Modifier = this

fun Modifier.size(size: Dp): Modifier = width(size).height(size)

fun Modifier.widthIn(max: Dp = Dp.Unspecified): Modifier = view { if (!max.value.isNaN()) maxWidth = max.px(density) }

fun Modifier.aspectRatio(ratio: Float): Modifier = view { aspectRatio = ratio }

/** Pads the view by the part of those insets the window reports for it. */
fun Modifier.windowInsetsPadding(insets: WindowInsets): Modifier = view { cutoutPadding = true }
