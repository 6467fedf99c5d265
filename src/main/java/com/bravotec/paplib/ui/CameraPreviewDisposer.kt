/*
 * A disposal result whose dispose does nothing, so nothing is released.
 */
package com.bravotec.paplib.ui

import androidx.compose.runtime.DisposableEffectResult

class CameraPreviewDisposer : DisposableEffectResult {
    override fun dispose() {
        // No-op
    }
}
