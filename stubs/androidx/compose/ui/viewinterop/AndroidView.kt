// Stand-in for androidx.compose.ui.viewinterop.AndroidView: the factory's view is made once and kept in the composition.
package androidx.compose.ui.viewinterop

import android.content.Context
import android.view.View
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composition
import androidx.compose.ui.Modifier
import androidx.compose.ui.emit

@Composable
fun <T : View> AndroidView(factory: (Context) -> T, modifier: Modifier = Modifier, update: (T) -> Unit = {}) {
    val c = Composition.require()
    val view = c.slot(factory.javaClass) { factory(c.context) }
    emit(view, modifier)
    update(view)
}
