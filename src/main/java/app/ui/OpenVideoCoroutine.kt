/*
 * Shows a "Video saved" snackbar and, only if its "Show video" action is tapped, asks another app
 * to view the URI as MP4, granting it read permission.
 */
package app.ui

import android.content.Intent
import android.net.Uri
import android.util.Log
import com.bravotec.paplib.ui.LivePreviewActivity
import androidx.compose.material3.SnackbarResult

suspend fun LivePreviewActivity.openVideo(uri : Uri) {
    val action = snackbarHostState.showSnackbar("Video saved", actionLabel = "Show video")
    if(action == SnackbarResult.ActionPerformed) {
        try {
            val intent = Intent("android.intent.action.VIEW").apply {
                setDataAndType(uri, "video/mp4")
                addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            }
            startActivity(intent)
        } catch (e: Exception) {
            Log.e("LivePreviewActivity", "Could not open video", e)
        }
    }
}
