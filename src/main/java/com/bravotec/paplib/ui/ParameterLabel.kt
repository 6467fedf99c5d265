/*
 * Shows the parameter's label as plain text with default styling.
 */
package com.bravotec.paplib.ui

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import com.bravotec.paplib.engine.AnimatedParameter

@Composable
fun ParameterLabel(parameter: AnimatedParameter) {
    Text(parameter.label)
}
