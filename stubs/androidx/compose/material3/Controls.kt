// Stand-in for androidx.compose.material3 controls: Switch is an android.widget.Switch, DropdownMenu a PopupWindow,
// the progress indicators ProgressBars.
package androidx.compose.material3

import android.content.res.ColorStateList
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.ProgressBar
import android.widget.Switch
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.linear
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composition
import androidx.compose.runtime.Forgettable
import androidx.compose.ui.Modifier
import androidx.compose.ui.emit
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.px

class SwitchColors internal constructor(internal val thumb: ColorStateList, internal val track: ColorStateList)

object SwitchDefaults {
    private fun states(checked: Color, unchecked: Color, disabledChecked: Color, disabledUnchecked: Color) = ColorStateList(
        arrayOf(
            intArrayOf(-android.R.attr.state_enabled, android.R.attr.state_checked),
            intArrayOf(-android.R.attr.state_enabled),
            intArrayOf(android.R.attr.state_checked),
            intArrayOf(),
        ),
        intArrayOf(disabledChecked.toArgb(), disabledUnchecked.toArgb(), checked.toArgb(), unchecked.toArgb())
    )

    fun colors(
        checkedThumbColor: Color = MaterialTheme.colorScheme.onPrimary,
        checkedTrackColor: Color = MaterialTheme.colorScheme.primary,
        uncheckedThumbColor: Color = MaterialTheme.colorScheme.onSurface,
        uncheckedTrackColor: Color = MaterialTheme.colorScheme.surfaceVariant,
        disabledCheckedThumbColor: Color = checkedThumbColor.copy(alpha = 0.38f),
        disabledCheckedTrackColor: Color = checkedTrackColor.copy(alpha = 0.12f),
        disabledUncheckedThumbColor: Color = uncheckedThumbColor.copy(alpha = 0.38f),
        disabledUncheckedTrackColor: Color = uncheckedTrackColor.copy(alpha = 0.12f),
    ): SwitchColors = SwitchColors(
        states(checkedThumbColor, uncheckedThumbColor, disabledCheckedThumbColor, disabledUncheckedThumbColor),
        states(checkedTrackColor, uncheckedTrackColor, disabledCheckedTrackColor, disabledUncheckedTrackColor)
    )
}

/** Shows checked; a tap asks onCheckedChange for the other value and the switch shows whatever the state then says. */
@Composable
@JvmOverloads
fun Switch(checked: Boolean, onCheckedChange: ((Boolean) -> Unit)?, modifier: Modifier = Modifier, enabled: Boolean = true,
           colors: SwitchColors = SwitchDefaults.colors()) {
    val view = Switch(Composition.require().context)
    view.isChecked = checked
    // A null onCheckedChange disables the switch and gives it the disabled colours; the library's
    // Switch then only stops toggling and keeps the enabled look.
    view.isEnabled = enabled && onCheckedChange != null
    view.thumbTintList = colors.thumb
    view.trackTintList = colors.track
    view.setOnCheckedChangeListener { button, isChecked ->
        if (isChecked != checked) {
            onCheckedChange?.invoke(isChecked)
            button.isChecked = checked
        }
    }
    emit(view, modifier)
}

private class MenuPopup(val popup: PopupWindow, val items: LinearLayout) : Forgettable {
    var showing = false

    override fun forget() {
        showing = false
        popup.dismiss()
    }
}

private object MenuColumnScope : ColumnScope

/** While expanded, a popup below the enclosing view lists the items; a touch outside asks onDismissRequest. */
@Composable
fun DropdownMenu(expanded: Boolean, onDismissRequest: () -> Unit, modifier: Modifier = Modifier,
                 content: @Composable ColumnScope.() -> Unit) {
    // The modifier is never applied here, unlike the library's DropdownMenu, which applies it to
    // the menu's content.
    val c = Composition.require()
    val anchor = c.parent
    val menu = c.slot(content.javaClass) {
        val items = LinearLayout(c.context).apply { orientation = LinearLayout.VERTICAL }
        val popup = PopupWindow(items, WRAP_CONTENT, WRAP_CONTENT, true)
        popup.setBackgroundDrawable(ColorDrawable(MaterialTheme.colorScheme.surface.toArgb()))
        MenuPopup(popup, items)
    }
    menu.popup.setOnDismissListener {
        if (menu.showing) {
            menu.showing = false
            onDismissRequest()
        }
    }
    if (!expanded) {
        menu.forget()
        return
    }
    val previous = c.parent
    c.parent = menu.items
    menu.items.removeAllViews()
    try {
        Ambient.with(MaterialTheme.colorScheme.onSurface) { MenuColumnScope.content() }
    } finally {
        c.parent = previous
    }
    if (!menu.showing) {
        menu.showing = true
        anchor.post { if (menu.showing && !menu.popup.isShowing) menu.popup.showAsDropDown(anchor) }
    }
}

@Composable
fun DropdownMenuItem(text: @Composable () -> Unit, onClick: () -> Unit, modifier: Modifier = Modifier,
                     leadingIcon: (@Composable () -> Unit)? = null) {
    linear(LinearLayout.HORIZONTAL, Arrangement.spacedBy(12.dp), Gravity.CENTER_VERTICAL, modifier.clickable(onClick = onClick), init = {
        val d = it.resources.displayMetrics.density
        it.minimumHeight = 48.dp.px(d)
        it.setPadding(12.dp.px(d), 0, 12.dp.px(d), 0)
    }) {
        leadingIcon?.invoke()
        text()
    }
}

@Composable
fun CircularProgressIndicator(modifier: Modifier = Modifier, color: Color = MaterialTheme.colorScheme.primary, strokeWidth: Dp = 4.dp) {
    // strokeWidth is ignored and the size is a fixed 40dp; the library's indicator draws its arc
    // with the given stroke width.
    val view = ProgressBar(Composition.require().context)
    view.isIndeterminate = true
    view.indeterminateTintList = ColorStateList.valueOf(color.toArgb())
    emit(view, modifier, init = {
        width = 40.dp.px(density)
        height = 40.dp.px(density)
    })
}

@Composable
fun LinearProgressIndicator(progress: () -> Float, modifier: Modifier = Modifier, color: Color = MaterialTheme.colorScheme.primary,
                            trackColor: Color = MaterialTheme.colorScheme.surfaceVariant) {
    val view = ProgressBar(Composition.require().context, null, android.R.attr.progressBarStyleHorizontal)
    view.isIndeterminate = false
    view.max = 1000
    // Progress is read once per pass and truncated to steps of 1/1000, so 0.4567 shows as
    // 456/1000; the library draws the exact fraction.
    view.progress = (progress().coerceIn(0f, 1f) * 1000).toInt()
    view.progressTintList = ColorStateList.valueOf(color.toArgb())
    view.progressBackgroundTintList = ColorStateList.valueOf(trackColor.toArgb())
    emit(view, modifier, init = { height = 4.dp.px(density) })
}
