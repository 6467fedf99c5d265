/*
 * Suspends while a snackbar explains that Live Preview needs an effect applied to a still image.
 */
package app.ui

import com.bravotec.paplib.ui.LivePreviewActivity

suspend fun LivePreviewActivity.runLivePreviewHint() {
    snackbarHostState.showSnackbar("Apply at least one effect to a still image, then press the camera button again to see it in Live Preview")
}
