package com.bravotec.paplib.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

// ─── Video Record Indicator ───────────────────────────────────────────────────
// Icon shown on the video record button.
// Red filled circle in idle state; red rounded square while recording.
@Composable
fun VideoRecordIndicator(isRecording: Boolean) {
    // Recording shows a 28dp square, half the size of the 56dp idle circle. The indicator itself
    // shrinks when recording starts, and the square keeps 4dp rounded corners.
    if (isRecording) {
        Box(
            modifier = Modifier
                .size(28.dp)
                .background(Color.Red, RoundedCornerShape(4.dp))
        )
    } else {
        Box(
            modifier = Modifier
                .size(56.dp)
                .background(Color.Red, CircleShape)
        )
    }
}
