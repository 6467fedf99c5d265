// Stand-in for androidx.compose.ui.text.font (FontWeight, FontStyle).
package androidx.compose.ui.text.font

/**
 * Any weight is taken here, while Compose's FontWeight rejects weights outside 1 to 1000.
 */
class FontWeight(val weight: Int) {
    companion object {
        val Bold = FontWeight(700)
    }
}

class FontStyle private constructor(internal val italic: Boolean) {
    companion object {
        val Italic = FontStyle(true)
    }
}
