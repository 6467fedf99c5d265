/*
 * Holds the purchase screen's composable content blocks as fixed object properties, so each block
 * is built once and the same instance is reused rather than a new lambda per composition. Six
 * blocks draw a PurchaseImage inside a BoxScope, each with its own drawable. One more block draws
 * the back arrow.
 */
package com.bravotec.glitch.ui

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import com.bravotec.glitch.R

object `ComposableSingletons$PurchaseScreenGlitchLabKt` {
    /**
     * Only this image passes a second argument to PurchaseImage; the other five pass the drawable
     * alone.
     */
    internal val effectsImage: @Composable BoxScope.() -> Unit = {
        PurchaseImage(R.drawable.purchase_effects, "Quicksilver")
    }

    internal val parametersImage: @Composable BoxScope.() -> Unit = {
        PurchaseImage(R.drawable.purchase_parameters)
    }

    internal val eraserImage: @Composable BoxScope.() -> Unit = {
        PurchaseImage(R.drawable.purchase_eraser)
    }

    internal val qualityImage: @Composable BoxScope.() -> Unit = {
        PurchaseImage(R.drawable.purchase_quality)
    }

    internal val saveDialogImage: @Composable BoxScope.() -> Unit = {
        PurchaseImage(R.drawable.purchase_save_dialog)
    }

    internal val animateImage: @Composable BoxScope.() -> Unit = {
        PurchaseImage(R.drawable.purchase_animate)
    }

    /**
     * White back arrow whose content description is loaded from string resources, so it follows
     * the device language.
     */
    internal val backIcon: @Composable () -> Unit = {
        Icon(
            Icons.AutoMirrored.Filled.ArrowBack,
            stringResource(R.string.purchase_screen_back),
            tint = Color.White
        )
    }
}
