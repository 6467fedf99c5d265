// Stand-in for androidx.compose.material3 theming (MaterialTheme, ColorScheme, darkColorScheme) and the content colour that
// containers hand to the Text and Icon inside them.
package androidx.compose.material3

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

class ColorScheme internal constructor(
    val primary: Color,
    val onPrimary: Color,
    val background: Color,
    val onBackground: Color,
    val surface: Color,
    @get:JvmName("getOnSurface") val onSurface: Color,
    @get:JvmName("getSurfaceVariant") val surfaceVariant: Color,
    val error: Color,
)

private val LightScheme = ColorScheme(
    Color(0xFF6750A4), Color(0xFFFFFFFF), Color(0xFFFFFBFE), Color(0xFF1C1B1F),
    Color(0xFFFFFBFE), Color(0xFF1C1B1F), Color(0xFFE7E0EC), Color(0xFFB3261E),
)

/**
 * Only five colours can be set; onBackground, onSurface and error are fixed, whereas material3's
 * darkColorScheme takes each role.
 */
fun darkColorScheme(
    primary: Color = Color(0xFFD0BCFF),
    onPrimary: Color = Color(0xFF381E72),
    background: Color = Color(0xFF1C1B1F),
    surface: Color = Color(0xFF1C1B1F),
    surfaceVariant: Color = Color(0xFF49454F),
): ColorScheme = ColorScheme(primary, onPrimary, background, Color(0xFFE6E1E5), surface, Color(0xFFE6E1E5), surfaceVariant,
    Color(0xFFF2B8B5))

/** What the composables running now inherit from the containers around them. */
internal object Ambient {
    var colorScheme = LightScheme
    var contentColor = Color.Black
    var textSizeSp = 14f

    inline fun <T> with(contentColor: Color, textSizeSp: Float = this.textSizeSp, block: () -> T): T {
        val color = this.contentColor
        val size = this.textSizeSp
        this.contentColor = contentColor
        this.textSizeSp = textSizeSp
        try {
            return block()
        } finally {
            this.contentColor = color
            this.textSizeSp = size
        }
    }
}

object MaterialTheme {
    val colorScheme: ColorScheme
        get() = Ambient.colorScheme
}

/**
 * Takes only a colour scheme; material3's MaterialTheme also takes shapes and typography.
 */
@Composable
fun MaterialTheme(colorScheme: ColorScheme = MaterialTheme.colorScheme, content: @Composable () -> Unit) {
    val previous = Ambient.colorScheme
    Ambient.colorScheme = colorScheme
    try {
        Ambient.with(colorScheme.onBackground) { content() }
    } finally {
        Ambient.colorScheme = previous
    }
}
