/*
 * Renders a button label as bold text. The RowScope receiver limits calls to row content such as a
 * Button's content lambda.
 */
package com.bravotec.paplib.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight

@Composable
internal fun RowScope.ButtonLabel(buttonLabel: String) {
    Text(text = buttonLabel, fontWeight = FontWeight.Bold)
}
