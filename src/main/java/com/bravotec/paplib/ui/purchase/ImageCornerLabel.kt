/*
 * Draws one short text as a semi-transparent black chip with white 12 sp text.
 */
package com.bravotec.paplib.ui.purchase

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Small white label on a dark rounded chip, placed over the top-left corner of an image.
 */
@Composable
fun ImageCornerLabel(label: String) {
    // The first padding is an 8 dp margin left uncoloured. The background then fills a 60% black
    // rounded chip, and the last padding spaces the text 8 dp across and 4 dp down inside it.
    Text(
        text = label,
        color = Color.White,
        fontSize = 12.sp,
        modifier = Modifier
            .padding(8.dp)
            .background(Color.Black.copy(alpha = 0.6f), RoundedCornerShape(4.dp))
            .padding(horizontal = 8.dp, vertical = 4.dp),
    )
}
