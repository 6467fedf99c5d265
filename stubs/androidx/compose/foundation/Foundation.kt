// Stand-in for androidx.compose.foundation (background, border, clickable, Image, scrolling, BorderStroke).
package androidx.compose.foundation

import android.widget.ImageView
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composition
import androidx.compose.ui.Modifier
import androidx.compose.ui.emit
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.px
import androidx.compose.ui.view

@RequiresOptIn
@Retention(AnnotationRetention.BINARY)
annotation class ExperimentalFoundationApi

class BorderStroke(val width: Dp, val color: Color)

@JvmName("background")
fun Modifier.background(color: Color, shape: Shape = RectangleShape): Modifier =
    view { background(color, if (shape === RectangleShape) null else shape) }

fun Modifier.background(brush: Brush): Modifier = view { background(brush) }

fun Modifier.border(width: Dp, color: Color, shape: Shape = RectangleShape): Modifier =
    view { border(width.px(density), color, shape) }

fun Modifier.clickable(enabled: Boolean = true, onClick: () -> Unit): Modifier =
    view { if (enabled) this.onClick = onClick }

fun Modifier.combinedClickable(onLongClick: (() -> Unit)? = null, onClick: () -> Unit): Modifier =
    view {
        this.onClick = onClick
        this.onLongClick = onLongClick
    }

/**
 * Holds no scroll position here; Compose's ScrollState tracks it in value and can scroll from
 * code.
 */
class ScrollState internal constructor()

@Composable
fun rememberScrollState(): ScrollState = Composition.require().slot(ScrollState::class.java) { ScrollState() }

/** The view is put in a vertical ScrollView. */
fun Modifier.verticalScroll(state: ScrollState): Modifier = view { scroll = true }

private fun image(contentDescription: String?, modifier: Modifier, contentScale: ContentScale, show: (ImageView) -> Unit) {
    val view = ImageView(Composition.require().context)
    view.scaleType = contentScale.scaleType
    view.adjustViewBounds = contentScale.adjustBounds
    view.contentDescription = contentDescription
    show(view)
    emit(view, modifier)
}

@Composable
fun Image(painter: Painter, contentDescription: String?, modifier: Modifier = Modifier, contentScale: ContentScale = ContentScale.Fit) =
    image(contentDescription, modifier, contentScale) { painter.applyTo(it) }

@Composable
fun Image(bitmap: ImageBitmap, contentDescription: String?, modifier: Modifier = Modifier, contentScale: ContentScale = ContentScale.Fit) =
    image(contentDescription, modifier, contentScale) { it.setImageBitmap(bitmap.bitmap) }
