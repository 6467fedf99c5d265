/*
 * Shows the saved-video snackbar for a non-null URI and clears savedVideoUri first, so a later
 * call with the cleared value does nothing.
 */
package com.bravotec.paplib.ui

import android.net.Uri
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal fun LivePreviewActivity.handleSavedVideo(
    scope: CoroutineScope,
    videoUri: Uri?
) {
    if (videoUri != null) {
        // Clear the saved URI before showing the snackbar
        savedVideoUri = null
        scope.launch {
            showVideoSavedSnackbar(this@handleSavedVideo, videoUri)
        }
    }
}
