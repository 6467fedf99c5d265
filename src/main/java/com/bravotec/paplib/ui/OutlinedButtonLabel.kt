/*
 * Renders an outlined button's label in bold, with the text coloured explicitly in the theme's
 * primary colour. The RowScope receiver limits calls to row content.
 */
package com.bravotec.paplib.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight

@Composable
internal fun RowScope.OutlinedButtonLabel(buttonLabel: String) {
    Text(
        text = buttonLabel,
        color = MaterialTheme.colorScheme.primary,
        fontWeight = FontWeight.Bold
    )
}
