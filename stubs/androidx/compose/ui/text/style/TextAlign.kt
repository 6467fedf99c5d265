// Stand-in for androidx.compose.ui.text.style.TextAlign: each alignment is a TextView gravity.
package androidx.compose.ui.text.style

import android.view.Gravity

class TextAlign private constructor(internal val gravity: Int) {
    companion object {
        val Center = TextAlign(Gravity.CENTER_HORIZONTAL)
    }
}
