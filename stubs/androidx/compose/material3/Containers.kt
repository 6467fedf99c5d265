// Stand-in for androidx.compose.material3 containers (Card, Scaffold, TopAppBar and their defaults).
package androidx.compose.material3

import android.view.Gravity
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.widget.LinearLayout
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.linear
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composition
import androidx.compose.ui.BoxLayout
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.emit
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.px
import androidx.compose.ui.view

@RequiresOptIn
@Retention(AnnotationRetention.BINARY)
annotation class ExperimentalMaterial3Api

class CardColors internal constructor(internal val containerColor: Color, internal val contentColor: Color)

object CardDefaults {
    /**
     * The content colour is always onSurface, whatever container colour is given, and there is no
     * contentColor parameter; the library's cardColors takes one and by default derives it from
     * the container colour.
     */
    fun cardColors(containerColor: Color = MaterialTheme.colorScheme.surfaceVariant): CardColors =
        CardColors(containerColor, MaterialTheme.colorScheme.onSurface)
}

private object CardColumnScope : ColumnScope

@Composable
@JvmOverloads
fun Card(modifier: Modifier = Modifier, shape: Shape = RoundedCornerShape(12.dp), colors: CardColors = CardDefaults.cardColors(),
         content: @Composable ColumnScope.() -> Unit) {
    linear(LinearLayout.VERTICAL, Arrangement.Top, Gravity.START, modifier.clip(shape).background(colors.containerColor, shape)) {
        Ambient.with(colors.contentColor) { CardColumnScope.content() }
    }
}

/** The top bar above, the content below it in the rest of the height. */
@Composable
fun Scaffold(topBar: @Composable () -> Unit = {}, containerColor: Color = MaterialTheme.colorScheme.background,
             content: @Composable (PaddingValues) -> Unit) {
    val fill = Modifier.view {
        width = MATCH_PARENT
        height = MATCH_PARENT
    }
    linear(LinearLayout.VERTICAL, Arrangement.Top, Gravity.START, fill.background(containerColor)) {
        Ambient.with(MaterialTheme.colorScheme.onBackground) {
            topBar()
            // The content always gets zero padding, because the top bar is laid out above its box;
            // the library's Scaffold passes padding that makes room for the bars.
            emit(BoxLayout(Composition.require().context, Gravity.TOP or Gravity.START), Modifier.view {
                width = MATCH_PARENT
                weight = 1f
            }) { content(PaddingValues()) }
        }
    }
}

class TopAppBarColors internal constructor(internal val containerColor: Color)

object TopAppBarDefaults {
    fun topAppBarColors(containerColor: Color = MaterialTheme.colorScheme.surface): TopAppBarColors = TopAppBarColors(containerColor)
}

@ExperimentalMaterial3Api
@Composable
@JvmOverloads
fun TopAppBar(title: @Composable () -> Unit, navigationIcon: @Composable () -> Unit = {},
              colors: TopAppBarColors = TopAppBarDefaults.topAppBarColors()) {
    val bar = Modifier.view {
        width = MATCH_PARENT
        height = 64.dp.px(density)
    }.background(colors.containerColor)
    linear(LinearLayout.HORIZONTAL, Arrangement.spacedBy(16.dp), Gravity.CENTER_VERTICAL, bar, init = {
        val d = it.resources.displayMetrics.density
        it.setPadding(4.dp.px(d), 0, 16.dp.px(d), 0)
    }) {
        Ambient.with(MaterialTheme.colorScheme.onSurface, 22f) {
            navigationIcon()
            title()
        }
    }
}
