/*
 * Draws a 20 dp icon for an animated parameter. It is white when the parameter is the very same
 * object as currentParam (identity, not equality) and light grey otherwise, with no content
 * description.
 */
package com.bravotec.paplib.ui

import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.bravotec.paplib.engine.AnimatedParameter

@Composable
fun ParameterIcon(parameter: AnimatedParameter, currentParam: AnimatedParameter) {
    Icon(
        painter = painterResource(parameter.iconResId),
        contentDescription = null,
        modifier = Modifier.size(20.dp),
        tint = if (parameter === currentParam) Color.White else Color.LightGray
    )
}
