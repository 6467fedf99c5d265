// Stand-in for androidx.compose.material.icons.Icons: the icon sets the screens name.
package androidx.compose.material.icons

object Icons {
    object Filled

    val Default = Filled

    object AutoMirrored {
        object Filled
    }
}
