// Stand-in for androidx.compose.ui.graphics.painter.Painter: something an ImageView can show.
package androidx.compose.ui.graphics.painter

import android.widget.ImageView

abstract class Painter internal constructor() {
    internal abstract fun applyTo(view: ImageView)
}
