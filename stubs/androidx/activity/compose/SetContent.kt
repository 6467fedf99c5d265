// Stand-in for androidx.activity.compose.setContent: the composition's views become the activity's content view.
package androidx.activity.compose

import android.widget.FrameLayout
import androidx.activity.ComponentActivity
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composition
import androidx.lifecycle.Lifecycle

/**
 * A fresh root is made on every call, whereas androidx reuses an existing ComposeView.
 */
fun ComponentActivity.setContent(content: @Composable () -> Unit) {
    val root = FrameLayout(this)
    val composition = Composition(this, root, content)
    setContentView(root)
    lifecycle.addObserver { _, event -> if (event == Lifecycle.Event.ON_DESTROY) composition.dispose() }
    composition.compose()
}
