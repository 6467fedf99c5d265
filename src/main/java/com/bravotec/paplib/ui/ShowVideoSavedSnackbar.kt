/*
 * Shows a short "Video saved" snackbar. Only if its action is tapped does it ask another app to
 * view the URI as MP4, granting that app read permission.
 */
package com.bravotec.paplib.ui

import android.net.Uri
import androidx.compose.material3.SnackbarDuration
import androidx.compose.material3.SnackbarResult

internal suspend fun showVideoSavedSnackbar(
    activity: LivePreviewActivity,
    videoUri: Uri
) {
    val result = activity.snackbarHostState.showSnackbar(
        message = "Video saved",
        actionLabel = "Show video",
        duration = SnackbarDuration.Short
    )
    if (result == SnackbarResult.ActionPerformed) {
        try {
            val viewIntent = android.content.Intent(android.content.Intent.ACTION_VIEW).apply {
                setDataAndType(videoUri, "video/mp4")
                addFlags(android.content.Intent.FLAG_GRANT_READ_URI_PERMISSION)
            }
            activity.startActivity(viewIntent)
        } catch (e: Exception) {
            android.util.Log.e("LivePreviewActivity", "Could not open video", e)
        }
    }
}
