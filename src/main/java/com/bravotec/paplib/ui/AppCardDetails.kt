/*
 * Chooses the action button for an app card: installed apps get an outlined button that calls
 * onOpenApp, and other apps get a filled button that calls onGetApp.
 */
package com.bravotec.paplib.ui

import androidx.compose.material3.Button
import androidx.compose.material3.OutlinedButton
import androidx.compose.runtime.Composable
import com.bravotec.paplib.ui.MoreAppsActivity.BravotecApp

@Composable
internal fun AppCardDetails(
    app: BravotecApp,
    installed: Boolean,
    onOpenApp: () -> Unit,
    onGetApp: () -> Unit
) {
    val buttonLabel = if (installed) "Open" else "Get"
    // Button style and callback follow the same flag as the label, so "Open" always pairs with
    // onOpenApp and "Get" with onGetApp.
    if (installed) {
        OutlinedButton(onClick = onOpenApp) { OutlinedButtonLabel(buttonLabel) }
    } else {
        Button(onClick = onGetApp) { ButtonLabel(buttonLabel) }
    }
}
