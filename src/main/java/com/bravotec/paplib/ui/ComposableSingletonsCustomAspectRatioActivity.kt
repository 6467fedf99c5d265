/*
 * Keeps the close and delete icons, the dialog button labels and a list spacer as composable
 * lambdas in one object, so every use shares the same instance.
 */
package com.bravotec.paplib.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

object ComposableSingletonsCustomAspectRatioActivity {
    val closeIcon: @Composable (() -> Unit) = {
        Icon(Icons.Default.Close, "Close")
    }
    /**
     * The LazyItemScope receiver lets this be passed directly as a lazy list item, and the 80 dp
     * height leaves empty room after the last entry.
     */
    val listEndSpacer: @Composable LazyItemScope.() -> Unit = { Spacer(Modifier.height(80.dp)) }
    val deleteLabel: @Composable RowScope.() -> Unit = { Text("Delete") }
    val deleteCancelLabel: @Composable RowScope.() -> Unit = { Text("Cancel") }
    /**
     * The tint reads the error color from the current MaterialTheme when composed, so it follows
     * whatever theme wraps the caller.
     */
    val deleteIcon: @Composable (() -> Unit) = {
        Icon(
            Icons.Default.Delete, "Delete",
            tint = MaterialTheme.colorScheme.error
        )
    }
    val addCancelLabel: @Composable RowScope.() -> Unit = { Text("Cancel") }
}
