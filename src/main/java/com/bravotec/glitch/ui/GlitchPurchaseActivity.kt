/*
 * Reads prices, availability and license flags from the launching intent, shows the Glitch Lab
 * purchase screen, and reports the chosen plan through the activity result. Every extra is read
 * once in onCreate before setContent, so the screen works from fixed values. Buying sets a result
 * code and closes the activity, and going back only closes it.
 */
package com.bravotec.glitch.ui

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.material3.MaterialTheme

class GlitchPurchaseActivity : ComponentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A missing or empty price becomes "Unavailable", so the screen never gets a null or blank
        // price.
        val proPrice = intent.getStringExtra("com.bravotec.paplib.EXTRA_PRO_PRICE").orEmpty().ifEmpty { "Unavailable" }
        val maxPrice = intent.getStringExtra("com.bravotec.paplib.EXTRA_MAX_PRICE").orEmpty().ifEmpty { "Unavailable" }
        // Every flag defaults to false when its extra is absent.
        val proAvailable = intent.getBooleanExtra("com.bravotec.paplib.EXTRA_PRO_AVAILABLE", false)
        val maxAvailable = intent.getBooleanExtra("com.bravotec.paplib.EXTRA_MAX_AVAILABLE", false)
        val hasFull = intent.getBooleanExtra("com.bravotec.paplib.EXTRA_HAS_FULL", false)
        val hasMax = intent.getBooleanExtra("com.bravotec.paplib.EXTRA_HAS_MAX", false)
        val isDev = intent.getBooleanExtra("com.bravotec.paplib.EXTRA_HAS_DEV", false)
        // Stays null when absent and is passed unchanged as currentPlan.
        val licenseLabel = intent.getStringExtra("com.bravotec.paplib.EXTRA_LICENSE_LABEL")

        // User is upgrading from PRO to MAX (has PRO but not MAX)
        val isUpgradingFromPro = hasFull && !hasMax

        // Pro effects count from the intent, 60 when missing or not positive
        val extraEffectsCount = intent.getIntExtra("com.bravotec.paplib.EXTRA_PRO_EFFECTS_COUNT", 0)
            .takeIf { it > 0 } ?: 60

        setContent {
            MaterialTheme {
                // onBuyPro returns result code 1 and onBuyMax returns 2. onBack finishes without
                // setting a result, so the caller receives RESULT_CANCELED.
                PurchaseScreenGlitchLab(
                    appName = "Glitch Lab",
                    isPro = hasFull,
                    hasMax = hasMax,
                    showAll = isDev,
                    currentPlan = licenseLabel,
                    effectsCount = extraEffectsCount,
                    53,
                    proPriceText = proPrice,
                    proEnabled = proAvailable,
                    maxPriceText = maxPrice,
                    maxEnabled = maxAvailable,
                    isMaxUpgrade = isUpgradingFromPro,
                    onBack = ::finish,
                    onBuyPro = {
                        setResult(1)
                        finish()
                    },
                    onBuyMax = {
                        setResult(2)
                        finish()
                    }
                )
            }
        }
    }
}
