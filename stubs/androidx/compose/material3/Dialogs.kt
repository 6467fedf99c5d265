// Stand-in for androidx.compose.material3 AlertDialog, OutlinedTextField, FloatingActionButton and the Scaffold that
// holds a floating action button: an android.app.Dialog, an EditText, a round clickable box.
package androidx.compose.material3

import android.app.Dialog
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.Window
import android.widget.EditText
import android.widget.LinearLayout
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.linear
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composition
import androidx.compose.runtime.Forgettable
import androidx.compose.ui.BoxLayout
import androidx.compose.ui.Modifier
import androidx.compose.ui.emit
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.px
import androidx.compose.ui.view

private class DialogSlot(val dialog: Dialog, val body: LinearLayout) : Forgettable {
    var onDismissRequest: () -> Unit = {}

    override fun forget() = dialog.dismiss()
}

/**
 * Shown while it is composed; back or a touch outside asks onDismissRequest. The title, the text and the buttons
 * (dismiss before confirm, at the end) are built in the dialog's own view.
 */
@Composable
fun AlertDialog(onDismissRequest: () -> Unit, confirmButton: @Composable () -> Unit, modifier: Modifier = Modifier,
                dismissButton: (@Composable () -> Unit)? = null, title: (@Composable () -> Unit)? = null,
                text: (@Composable () -> Unit)? = null) {
    val c = Composition.require()
    val slot = c.slot(confirmButton.javaClass) {
        val d = c.density
        val body = LinearLayout(c.context).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(24.dp.px(d), 24.dp.px(d), 24.dp.px(d), 18.dp.px(d))
            background = GradientDrawable().apply {
                setColor(MaterialTheme.colorScheme.surface.toArgb())
                cornerRadius = 28.dp.px(d).toFloat()
            }
        }
        val dialog = Dialog(c.context)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(body)
        dialog.window?.setBackgroundDrawable(ColorDrawable(0))
        DialogSlot(dialog, body)
    }
    slot.onDismissRequest = onDismissRequest
    // An Android Dialog that is cancelled by back or an outside touch dismisses itself before
    // onDismissRequest runs, and is shown again only on the next pass. The library's dialog stays
    // up until it leaves the composition.
    slot.dialog.setOnCancelListener { slot.onDismissRequest() }
    // The content is built again on each pass; the field that had the focus gets it back.
    val focused = slot.body.findFocus()
    val previous = c.parent
    c.parent = slot.body
    slot.body.removeAllViews()
    try {
        Ambient.with(MaterialTheme.colorScheme.onSurface) {
            title?.let { Ambient.with(MaterialTheme.colorScheme.onSurface, 22f) { it() } }
            text?.let { linear(LinearLayout.VERTICAL, Arrangement.Top, Gravity.START, Modifier.padding(top = 16.dp, bottom = 24.dp)) { it() } }
            // The modifier goes to the row of buttons, whereas the library applies it to the
            // dialog's surface.
            linear(LinearLayout.HORIZONTAL, Arrangement.spacedBy(8.dp), Gravity.CENTER_VERTICAL, modifier.view { width = MATCH_PARENT },
                init = { it.gravity = Gravity.END or Gravity.CENTER_VERTICAL }) {
                dismissButton?.invoke()
                confirmButton()
            }
        }
    } finally {
        c.parent = previous
    }
    if (focused != null && focused.isAttachedToWindow) focused.requestFocus()
    if (!slot.dialog.isShowing) slot.dialog.show()
}

private class FieldSlot(val edit: EditText) {
    var value = ""
    var onValueChange: (String) -> Unit = {}
}

/** An EditText kept from pass to pass (so it keeps its cursor); typing asks onValueChange, the field shows value. */
@Composable
fun OutlinedTextField(value: String, onValueChange: (String) -> Unit, modifier: Modifier = Modifier,
                      label: (@Composable () -> Unit)? = null, supportingText: (@Composable () -> Unit)? = null,
                      isError: Boolean = false, singleLine: Boolean = false) {
    val c = Composition.require()
    val slot = c.slot(onValueChange.javaClass) {
        // singleLine is read only when the EditText is first made, so later changes to it are
        // ignored, unlike the library. The label sits above an underlined field rather than inside
        // an outline.
        val s = FieldSlot(EditText(c.context).apply { isSingleLine = singleLine })
        s.edit.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(t: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(t: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(e: Editable) {
                val typed = e.toString()
                if (typed != s.value) s.onValueChange(typed)
            }
        })
        s
    }
    slot.onValueChange = onValueChange
    slot.value = value
    if (slot.edit.text.toString() != value) {
        slot.edit.setText(value)
        slot.edit.setSelection(value.length)
    }
    val color = if (isError) MaterialTheme.colorScheme.error else MaterialTheme.colorScheme.onSurface
    slot.edit.setTextColor(MaterialTheme.colorScheme.onSurface.toArgb())
    slot.edit.backgroundTintList = android.content.res.ColorStateList.valueOf(color.toArgb())
    linear(LinearLayout.VERTICAL, Arrangement.Top, Gravity.START, modifier) {
        label?.let { Ambient.with(color, 12f) { it() } }
        emit(slot.edit, Modifier.view { width = MATCH_PARENT })
        supportingText?.let { Ambient.with(color, 12f) { it() } }
    }
}

/** A 56dp rounded box in the primary colour that runs onClick. */
@Composable
@JvmName("FloatingActionButton")
@JvmOverloads
fun FloatingActionButton(onClick: () -> Unit, modifier: Modifier = Modifier,
                         containerColor: Color = MaterialTheme.colorScheme.primary, content: @Composable () -> Unit) {
    val m = modifier.view {
        width = 56.dp.px(density)
        height = 56.dp.px(density)
    }.background(containerColor, RoundedCornerShape(16.dp)).clickable(onClick = onClick)
    emit(BoxLayout(Composition.require().context, Gravity.CENTER), m) {
        // The content colour is always onPrimary; the library derives it from containerColor by
        // default.
        Ambient.with(MaterialTheme.colorScheme.onPrimary) { content() }
    }
}

/** The Scaffold, with the floating action button over its bottom end corner. */
@Composable
@JvmName("Scaffold")
@JvmOverloads
fun Scaffold(topBar: @Composable () -> Unit = {}, floatingActionButton: @Composable () -> Unit,
             containerColor: Color = MaterialTheme.colorScheme.background, content: @Composable (PaddingValues) -> Unit) {
    val fill = Modifier.view {
        width = MATCH_PARENT
        height = MATCH_PARENT
    }
    emit(BoxLayout(Composition.require().context, Gravity.BOTTOM or Gravity.END), fill) {
        Scaffold(topBar = topBar, containerColor = containerColor, content = content)
        emit(BoxLayout(Composition.require().context, Gravity.CENTER), Modifier.padding(16.dp)) { floatingActionButton() }
    }
}
