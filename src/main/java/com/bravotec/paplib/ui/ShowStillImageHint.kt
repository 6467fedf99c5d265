/*
 * Suspends while a dismissible snackbar tells the user to apply an effect to a still image first.
 */
package com.bravotec.paplib.ui

import androidx.compose.material3.SnackbarHostState

internal suspend fun showStillImageHint(activity: LivePreviewActivity) {
    activity.snackbarHostState.showSnackbar(
        message = "Apply at least one effect to a still image, then press the camera button again to see it in Live Preview",
        withDismissAction = true
    )
}
