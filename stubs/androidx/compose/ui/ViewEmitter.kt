// Stand-in for the Compose UI layout node: what a composable emits is an Android view, placed in the current parent
// with the sizes, padding, background, clip, alpha and clicks its Modifier asks for.
package androidx.compose.ui

import android.content.Context
import android.graphics.Outline
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.view.ViewOutlineProvider
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ScrollView
import androidx.compose.runtime.Composition
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.toArgb
import kotlin.math.min

/** What a chain of modifiers asks of one view. Padding before any background, border or clip is margin. */
internal class ViewSpec(val density: Float) {
    var width = WRAP_CONTENT
    var height = WRAP_CONTENT
    var widthFraction = 0f
    var heightFraction = 0f
    var maxWidth = 0
    var aspectRatio = 0f
    var weight = 0f
    var gravity = -1
    val margin = IntArray(4)
    val padding = IntArray(4)
    private var decorated = false
    private val backgrounds = ArrayList<Drawable>()
    private var clipRadius = -1f
    var alpha = 1f
    var onClick: (() -> Unit)? = null
    var onLongClick: (() -> Unit)? = null
    var scroll = false
    var cutoutPadding = false

    /**
     * Only a background, border or clip makes later padding inner. After a size or a click it
     * still becomes margin, so a set width leaves it out and clicks miss it. In Compose, padding
     * after size or clickable lies inside that size and click area.
     */
    fun pad(start: Int, top: Int, end: Int, bottom: Int) {
        val a = if (decorated) padding else margin
        a[0] += start; a[1] += top; a[2] += end; a[3] += bottom
    }

    private fun radius(shape: Shape?): Float = shape?.radiusPx(density) ?: maxOf(clipRadius, 0f)

    fun background(color: Color, shape: Shape?) {
        decorated = true
        backgrounds.add(GradientDrawable().apply { setColor(color.toArgb()); cornerRadius = radius(shape) })
    }

    fun background(brush: Brush) {
        decorated = true
        backgrounds.add(brush.drawable(radius(null)))
    }

    fun border(widthPx: Int, color: Color, shape: Shape) {
        decorated = true
        backgrounds.add(GradientDrawable().apply {
            setColor(0)
            setStroke(widthPx, color.toArgb())
            cornerRadius = radius(shape)
        })
    }

    fun clip(shape: Shape) {
        decorated = true
        clipRadius = shape.radiusPx(density)
    }

    val needsFrame: Boolean
        get() = (widthFraction > 0f && widthFraction < 1f) || (heightFraction > 0f && heightFraction < 1f) ||
            maxWidth > 0 || aspectRatio > 0f

    fun applyTo(view: View) {
        if (padding.any { it != 0 }) {
            view.setPadding(view.paddingLeft + padding[0], view.paddingTop + padding[1],
                view.paddingRight + padding[2], view.paddingBottom + padding[3])
        }
        if (backgrounds.isNotEmpty()) {
            // Every background and border here fills the whole view, even one added after inner
            // padding, unlike Compose, where a background after padding is drawn only inside that
            // padding.
            view.background = if (backgrounds.size == 1) backgrounds[0] else LayerDrawable(backgrounds.toTypedArray())
        }
        // The outline clips the whole view, backgrounds added before clip included, unlike
        // Compose, where clip cuts only what comes after it in the chain.
        if (clipRadius >= 0f) {
            val r = clipRadius
            view.outlineProvider = object : ViewOutlineProvider() {
                override fun getOutline(v: View, outline: Outline) =
                    outline.setRoundRect(0, 0, v.width, v.height, min(r, min(v.width, v.height) / 2f))
            }
            view.clipToOutline = true
        }
        if (alpha != 1f) view.alpha = alpha
        onClick?.let { f -> view.setOnClickListener { f() } }
        onLongClick?.let { f -> view.setOnLongClickListener { f(); true } }
        if (cutoutPadding) {
            val base = intArrayOf(view.paddingLeft, view.paddingTop, view.paddingRight, view.paddingBottom)
            view.setOnApplyWindowInsetsListener { v, insets ->
                val cut = insets.displayCutout
                v.setPadding(base[0] + (cut?.safeInsetLeft ?: 0), base[1] + (cut?.safeInsetTop ?: 0),
                    base[2] + (cut?.safeInsetRight ?: 0), base[3] + (cut?.safeInsetBottom ?: 0))
                insets
            }
        }
    }

    fun layoutParams(parent: ViewGroup): ViewGroup.LayoutParams {
        val lp: ViewGroup.MarginLayoutParams = when (parent) {
            is LinearLayout -> LinearLayout.LayoutParams(width, height).also {
                if (weight > 0f) {
                    it.weight = weight
                    if (parent.orientation == LinearLayout.HORIZONTAL) it.width = 0 else it.height = 0
                }
                it.gravity = gravity
            }
            is FrameLayout -> FrameLayout.LayoutParams(width, height).also {
                it.gravity = if (gravity != -1) gravity else (parent as? BoxLayout)?.contentGravity ?: (Gravity.TOP or Gravity.START)
            }
            else -> ViewGroup.MarginLayoutParams(width, height)
        }
        lp.setMargins(margin[0], margin[1], margin[2], margin[3])
        return lp
    }
}

internal class ViewModifier(val update: ViewSpec.() -> Unit) : Modifier.Element

/** Adds an element that changes what the emitted view gets. */
internal fun Modifier.view(update: ViewSpec.() -> Unit): Modifier = this then ViewModifier(update)

/** A FrameLayout whose children default to one gravity (a Box's contentAlignment). */
internal open class BoxLayout(context: Context, val contentGravity: Int) : FrameLayout(context)

/** Holds a view that must be a fraction of the room it gets, at most some width, or of some aspect ratio. */
private class SizedFrame(context: Context, private val spec: ViewSpec) : FrameLayout(context) {
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        var ws = widthMeasureSpec
        var hs = heightMeasureSpec
        if (spec.widthFraction > 0f && MeasureSpec.getMode(ws) != MeasureSpec.UNSPECIFIED) {
            ws = MeasureSpec.makeMeasureSpec((MeasureSpec.getSize(ws) * spec.widthFraction).toInt(), MeasureSpec.EXACTLY)
        }
        if (spec.heightFraction > 0f && MeasureSpec.getMode(hs) != MeasureSpec.UNSPECIFIED) {
            hs = MeasureSpec.makeMeasureSpec((MeasureSpec.getSize(hs) * spec.heightFraction).toInt(), MeasureSpec.EXACTLY)
        }
        if (spec.maxWidth > 0 && (MeasureSpec.getMode(ws) == MeasureSpec.UNSPECIFIED || MeasureSpec.getSize(ws) > spec.maxWidth)) {
            val mode = if (MeasureSpec.getMode(ws) == MeasureSpec.EXACTLY) MeasureSpec.EXACTLY else MeasureSpec.AT_MOST
            ws = MeasureSpec.makeMeasureSpec(spec.maxWidth, mode)
        }
        // Height always follows width here and nothing happens when width is unbounded, unlike
        // Compose's aspectRatio, which may derive width from a bounded height instead.
        if (spec.aspectRatio > 0f && MeasureSpec.getMode(ws) != MeasureSpec.UNSPECIFIED) {
            hs = MeasureSpec.makeMeasureSpec((MeasureSpec.getSize(ws) / spec.aspectRatio).toInt(), MeasureSpec.EXACTLY)
        }
        super.onMeasure(ws, hs)
    }
}

/**
 * Places view in the current parent as modifier asks (after the composable's own defaults in init), then runs
 * content with view as the parent of what it emits.
 */
internal fun <V : View> emit(view: V, modifier: Modifier, init: (ViewSpec.() -> Unit)? = null, content: (() -> Unit)? = null): V {
    val c = Composition.require()
    val spec = ViewSpec(c.density)
    init?.invoke(spec)
    modifier.foldIn(spec) { s, e -> (e as? ViewModifier)?.update?.invoke(s); s }
    (view.parent as? ViewGroup)?.removeView(view)
    spec.applyTo(view)
    var outer: View = view
    if (spec.scroll) {
        outer = ScrollView(c.context).apply { addView(view, FrameLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT)) }
    }
    if (spec.needsFrame) {
        val inner = outer
        outer = SizedFrame(c.context, spec).apply { addView(inner, FrameLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT)) }
    }
    c.parent.addView(outer, spec.layoutParams(c.parent))
    if (content != null) {
        val previous = c.parent
        c.parent = view as ViewGroup
        try {
            content()
        } finally {
            c.parent = previous
        }
    }
    return view
}
