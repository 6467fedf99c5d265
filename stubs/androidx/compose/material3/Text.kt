// Stand-in for androidx.compose.material3 Text and Icon: a TextView and an ImageView.
package androidx.compose.material3

import android.graphics.PorterDuff
import android.graphics.Typeface
import android.util.TypedValue
import android.widget.ImageView
import android.widget.TextView
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composition
import androidx.compose.ui.Modifier
import androidx.compose.ui.emit
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.isSpecified
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.px

@Composable
@JvmName("Text")
@JvmOverloads
fun Text(
    text: String,
    modifier: Modifier = Modifier,
    color: Color = Color.Unspecified,
    fontSize: TextUnit = TextUnit.Unspecified,
    fontStyle: FontStyle? = null,
    fontWeight: FontWeight? = null,
    textAlign: TextAlign? = null,
) {
    val view = TextView(Composition.require().context)
    view.text = text
    view.setTextColor((if (color.isSpecified) color else Ambient.contentColor).toArgb())
    view.setTextSize(TypedValue.COMPLEX_UNIT_SP, if (fontSize.value.isNaN()) Ambient.textSizeSp else fontSize.value)
    // Only two looks exist: weights of 600 and above are bold, everything below is normal. The
    // library renders the requested weight.
    val bold = fontWeight != null && fontWeight.weight >= 600
    val italic = fontStyle?.italic == true
    view.setTypeface(Typeface.DEFAULT, (if (bold) Typeface.BOLD else 0) or (if (italic) Typeface.ITALIC else 0))
    if (textAlign != null) view.gravity = textAlign.gravity
    emit(view, modifier)
}

private fun icon(contentDescription: String?, modifier: Modifier, tint: Color, show: (ImageView) -> Unit) {
    val view = ImageView(Composition.require().context)
    view.contentDescription = contentDescription
    view.scaleType = ImageView.ScaleType.FIT_CENTER
    show(view)
    // An unspecified tint falls back to the content colour; in the library, a tint of
    // Color.Unspecified applies no tint at all.
    val color = if (tint.isSpecified) tint else Ambient.contentColor
    view.setColorFilter(color.toArgb(), PorterDuff.Mode.SRC_IN)
    emit(view, modifier, init = {
        width = 24.dp.px(density)
        height = 24.dp.px(density)
    })
}

@Composable
@JvmName("Icon")
@JvmOverloads
fun Icon(imageVector: ImageVector, contentDescription: String?, modifier: Modifier = Modifier, tint: Color = Color.Unspecified) =
    icon(contentDescription, modifier, tint) { it.setImageResource(imageVector.resId) }

@Composable
fun Icon(painter: Painter, contentDescription: String?, modifier: Modifier = Modifier, tint: Color = Color.Unspecified) =
    icon(contentDescription, modifier, tint) { painter.applyTo(it) }
