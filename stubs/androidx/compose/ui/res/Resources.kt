// Stand-in for androidx.compose.ui.res (stringResource, painterResource): read the app's resources through the composition's context.
package androidx.compose.ui.res

import android.widget.ImageView
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composition
import androidx.compose.ui.graphics.painter.Painter

@Composable
fun stringResource(id: Int): String = Composition.require().context.getString(id)

@Composable
fun stringResource(id: Int, vararg formatArgs: Any): String = Composition.require().context.getString(id, *formatArgs)

private class ResourcePainter(private val id: Int) : Painter() {
    override fun applyTo(view: ImageView) = view.setImageResource(id)
}

@Composable
fun painterResource(id: Int): Painter = ResourcePainter(id)
