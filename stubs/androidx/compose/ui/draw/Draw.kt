// Stand-in for androidx.compose.ui.draw (clip, alpha).
package androidx.compose.ui.draw

import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.view

fun Modifier.clip(shape: Shape): Modifier = view { clip(shape) }

fun Modifier.alpha(alpha: Float): Modifier = view { this.alpha *= alpha }
