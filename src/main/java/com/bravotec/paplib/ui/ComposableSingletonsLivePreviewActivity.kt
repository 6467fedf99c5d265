/*
 * Stores the live preview screen's fixed icons and an OFF label as internal composable lambdas,
 * each with its size and color set here rather than by the caller.
 */
package com.bravotec.paplib.ui

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Block
import androidx.compose.material.icons.filled.Camera
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

object ComposableSingletonsLivePreviewActivity {
    internal val exitIcon: @Composable (() -> Unit) =
        { Icon(Icons.Default.Close, "Exit", Modifier.size(24.dp), Color.White) }
    internal val offLabel: @Composable (() -> Unit) = { Text("OFF") }
    /**
     * A null content description marks this icon as decorative, so accessibility services skip it.
     */
    internal val blockIcon: @Composable (() -> Unit) = {
        Icon(Icons.Default.Block, null, Modifier.size(20.dp), Color.Gray)
    }
    internal val captureIcon: @Composable (() -> Unit) =
        { Icon(Icons.Default.Camera, "Capture", Modifier.size(36.dp), Color.Black) }
}
