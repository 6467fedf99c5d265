// Stand-in for androidx.compose.ui.graphics.vector.ImageVector: names an icon drawn from a framework drawable.
package androidx.compose.ui.graphics.vector

class ImageVector internal constructor(val name: String, internal val resId: Int)
