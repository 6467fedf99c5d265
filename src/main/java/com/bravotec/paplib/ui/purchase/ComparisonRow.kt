package com.bravotec.paplib.ui.purchase

import androidx.compose.ui.graphics.vector.ImageVector

/**
 * Comparison table (Free vs Pro). Each row is a capability: a feature name,
 * the value available on Free, and the value available on Pro.
 */
data class ComparisonRow(
        val label: String,
        val freeValue: String,
        val proValue: String,
        val icon: ImageVector? = null,
)
