/*
 * Stacks a feature card: the caller's content at full width, then a padded text block with a
 * headline row and a description. The headline row places a 28 dp teal icon, a 12 dp gap and a
 * column of up to three lines side by side, centred vertically. Every text's colour and size are
 * fixed here; only the strings and the icon come from the caller.
 */
package com.bravotec.paplib.ui.purchase

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Card presenting one feature: its picture on top, then the icon beside the headline (caption,
 * emphasised title, subCaption) and a description below.
 *
 * A null caption or subCaption leaves that line out.
 */
@Composable
fun HeroFeatureCard(
    title: String,
    caption: String?,
    subCaption: String?,
    description: String,
    icon: ImageVector,
    modifier: Modifier = Modifier,
    content: @Composable BoxScope.() -> Unit,
) {
    // The modifier order matters: the outer padding stays outside the card, clip rounds the
    // corners, and the white background is drawn inside that clip, so it appears rounded.
    Column(
        modifier = modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp, vertical = 8.dp)
            .clip(RoundedCornerShape(12.dp))
            .background(Color.White)
    ) {
        // The content runs in a BoxScope, so it can stack and align children over one another
        // within the full card width.
        Box(modifier = Modifier.fillMaxWidth(), content = content)
        Column(modifier = Modifier.padding(20.dp)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Icon(icon, contentDescription = null, modifier = Modifier.size(28.dp), tint = NarrativeColors.teal)
                Spacer(Modifier.width(12.dp))
                Column {
                    if (caption != null) {
                        Text(text = caption, color = NarrativeColors.testimonialText, fontSize = 14.sp)
                    }
                    Text(
                        text = title,
                        color = NarrativeColors.testimonialLeftBar,
                        fontSize = 24.sp,
                        fontWeight = FontWeight.Bold,
                    )
                    // When both caption and subCaption are null, the column holds only the title,
                    // and the icon centres on it.
                    if (subCaption != null) {
                        Text(text = subCaption, color = NarrativeColors.testimonialText, fontSize = 14.sp)
                    }
                }
            }
            Spacer(Modifier.height(12.dp))
            Text(text = description, color = NarrativeColors.testimonialText, fontSize = 16.sp)
        }
    }
}
