// Stand-in for androidx.compose.ui.graphics (Color, Brush, Shape, ImageBitmap): colours are ARGB ints, brushes and shapes make drawables.
package androidx.compose.ui.graphics

import android.graphics.Bitmap
import android.graphics.LinearGradient
import android.graphics.Shader
import android.graphics.drawable.Drawable
import android.graphics.drawable.PaintDrawable
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.RectShape
import kotlin.math.roundToInt

/**
 * value holds the ARGB int in its low 32 bits, unlike Compose, which keeps an sRGB colour in the
 * high 32 bits with its colour space below.
 */
@JvmInline
value class Color(val value: ULong) {
    fun copy(alpha: Float): Color =
        Color(((alpha.coerceIn(0f, 1f) * 255).roundToInt() shl 24) or (value.toInt() and 0xFFFFFF))

    companion object {
        val Black = Color(0xFF000000)
        val DarkGray = Color(0xFF444444)
        val Gray = Color(0xFF888888)
        val LightGray = Color(0xFFCCCCCC)
        val White = Color(0xFFFFFFFF)
        val Red = Color(0xFFFF0000)
        val Transparent = Color(0x00000000)
        @get:JvmName("getUnspecified")
        val Unspecified = Color(0x1_0000_0000uL)
    }
}

fun Color(color: Long): Color = Color((color and 0xFFFFFFFFL).toULong())
fun Color(color: Int): Color = Color(color.toLong())

internal val Color.isSpecified: Boolean get() = value < 0x1_0000_0000uL
internal fun Color.toArgb(): Int = value.toInt()

/**
 * Only a rounded rectangle with one radius can be described here, unlike Compose, whose Shape
 * builds any outline for a size and layout direction.
 */
abstract class Shape internal constructor() {
    /** Corner radius in pixels; larger than half a side means fully rounded. */
    internal abstract fun radiusPx(density: Float): Float
}

val RectangleShape: Shape = object : Shape() {
    override fun radiusPx(density: Float) = 0f
}

abstract class Brush internal constructor() {
    internal abstract fun drawable(radius: Float): Drawable

    companion object {
        fun verticalGradient(vararg colorStops: Pair<Float, Color>): Brush = VerticalGradient(colorStops.toList())
    }
}

private class VerticalGradient(private val stops: List<Pair<Float, Color>>) : Brush() {
    override fun drawable(radius: Float): Drawable = PaintDrawable().apply {
        setCornerRadius(radius)
        // A drawable with no shape paints without its shader.
        if (shape == null) shape = RectShape()
        shaderFactory = object : ShapeDrawable.ShaderFactory() {
            override fun resize(width: Int, height: Int): Shader = LinearGradient(
                0f, 0f, 0f, height.toFloat(),
                stops.map { it.second.toArgb() }.toIntArray(), stops.map { it.first }.toFloatArray(),
                Shader.TileMode.CLAMP
            )
        }
    }
}

class ImageBitmap internal constructor(internal val bitmap: Bitmap)

fun Bitmap.asImageBitmap(): ImageBitmap = ImageBitmap(this)
