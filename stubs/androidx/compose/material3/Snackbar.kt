// Stand-in for androidx.compose.material3 snackbars: SnackbarHostState queues messages, SnackbarHost shows the current one
// as a bar with its action, and showSnackbar returns how it ended.
package androidx.compose.material3

import android.view.Gravity
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.widget.LinearLayout
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.linear
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.view
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withTimeoutOrNull

enum class SnackbarResult { Dismissed, ActionPerformed }

enum class SnackbarDuration { Short, Long, Indefinite }

internal class SnackbarData(
    val message: String,
    val actionLabel: String?,
    val withDismissAction: Boolean,
    val result: CompletableDeferred<SnackbarResult>,
)

class SnackbarHostState {
    private val mutex = Mutex()
    internal var current by mutableStateOf<SnackbarData?>(null)
        private set

    /** Shows the message once those before it are gone; Short lasts 4 s, Long 10 s, Indefinite until acted on. */
    suspend fun showSnackbar(
        message: String,
        actionLabel: String? = null,
        withDismissAction: Boolean = false,
        duration: SnackbarDuration = if (actionLabel == null) SnackbarDuration.Short else SnackbarDuration.Indefinite,
    ): SnackbarResult = mutex.withLock {
        val result = CompletableDeferred<SnackbarResult>()
        current = SnackbarData(message, actionLabel, withDismissAction, result)
        try {
            when (duration) {
                SnackbarDuration.Short -> withTimeoutOrNull(4000L) { result.await() }
                SnackbarDuration.Long -> withTimeoutOrNull(10000L) { result.await() }
                SnackbarDuration.Indefinite -> result.await()
            } ?: SnackbarResult.Dismissed
        } finally {
            current = null
        }
    }
}

@Composable
fun SnackbarHost(hostState: SnackbarHostState, modifier: Modifier = Modifier) {
    val data = hostState.current ?: return
    // The bar appears and goes with no animation, and its colours are fixed values; the library's
    // Snackbar takes its default colours from the colour scheme's inverse colours.
    val bar = modifier.padding(12.dp).view { width = MATCH_PARENT }.background(Color(0xFF313033), RoundedCornerShape(4.dp))
    linear(LinearLayout.HORIZONTAL, Arrangement.spacedBy(8.dp), Gravity.CENTER_VERTICAL, bar) {
        Ambient.with(Color(0xFFF4EFF4)) {
            Text(data.message, Modifier.padding(16.dp).view { weight = 1f })
            if (data.actionLabel != null) {
                Text(data.actionLabel, Modifier.clickable { data.result.complete(SnackbarResult.ActionPerformed) }.padding(12.dp),
                    color = Color(0xFFD0BCFF))
            }
            if (data.withDismissAction) {
                Text("\u2715", Modifier.clickable { data.result.complete(SnackbarResult.Dismissed) }.padding(12.dp))
            }
        }
    }
}
