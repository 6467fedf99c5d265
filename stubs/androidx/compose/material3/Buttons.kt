// Stand-in for androidx.compose.material3 buttons (Button, OutlinedButton, IconButton, ButtonDefaults): clickable views
// that run their onClick and lay out their content.
package androidx.compose.material3

import android.view.Gravity
import android.widget.LinearLayout
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.linear
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composition
import androidx.compose.ui.BoxLayout
import androidx.compose.ui.Modifier
import androidx.compose.ui.emit
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.px

class ButtonColors internal constructor(
    internal val containerColor: Color,
    internal val contentColor: Color,
    internal val disabledContainerColor: Color,
    internal val disabledContentColor: Color,
)

object ButtonDefaults {
    fun buttonColors(
        containerColor: Color = MaterialTheme.colorScheme.primary,
        contentColor: Color = MaterialTheme.colorScheme.onPrimary,
        disabledContainerColor: Color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.12f),
        disabledContentColor: Color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.38f),
    ): ButtonColors = ButtonColors(containerColor, contentColor, disabledContainerColor, disabledContentColor)
}

private object ButtonRowScope : RowScope

private fun button(onClick: () -> Unit, modifier: Modifier, enabled: Boolean, shape: Shape, container: Color, content: Color,
                   border: BorderStroke?, body: @Composable RowScope.() -> Unit) {
    var m: Modifier = Modifier.background(container, shape)
    if (border != null) m = m.border(border.width, border.color, shape)
    if (enabled) m = m.clickable(onClick = onClick)
    // Compose also gives buttons a 58 dp minimum width; only the minimum height is set here.
    linear(LinearLayout.HORIZONTAL, Arrangement.Center, Gravity.CENTER_VERTICAL, modifier.then(m), init = {
        val d = it.resources.displayMetrics.density
        it.minimumHeight = 40.dp.px(d)
        it.setPadding(24.dp.px(d), 8.dp.px(d), 24.dp.px(d), 8.dp.px(d))
        it.isEnabled = enabled
    }) {
        Ambient.with(content) { ButtonRowScope.body() }
    }
}

@Composable
@JvmOverloads
fun Button(
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    shape: Shape = CircleShape,
    colors: ButtonColors = ButtonDefaults.buttonColors(),
    border: BorderStroke? = null,
    content: @Composable RowScope.() -> Unit,
) = button(onClick, modifier, enabled, shape,
    if (enabled) colors.containerColor else colors.disabledContainerColor,
    if (enabled) colors.contentColor else colors.disabledContentColor, border, content)

@Composable
fun OutlinedButton(onClick: () -> Unit, modifier: Modifier = Modifier, enabled: Boolean = true,
                   content: @Composable RowScope.() -> Unit) =
    button(onClick, modifier, enabled, CircleShape, Color.Transparent, MaterialTheme.colorScheme.primary,
        BorderStroke(1.dp, MaterialTheme.colorScheme.onSurface.copy(alpha = 0.38f)), content)

@Composable
fun IconButton(onClick: () -> Unit, modifier: Modifier = Modifier, enabled: Boolean = true, content: @Composable () -> Unit) {
    val view = BoxLayout(Composition.require().context, Gravity.CENTER)
    view.isEnabled = enabled
    val m = if (enabled) modifier.clickable(onClick = onClick) else modifier
    val color = if (enabled) Ambient.contentColor else Ambient.contentColor.copy(alpha = 0.38f)
    emit(view, m, init = {
        width = 40.dp.px(density)
        height = 40.dp.px(density)
    }) {
        Ambient.with(color) { content() }
    }
}
