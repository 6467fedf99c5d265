/*
 * Draws a rounded card for one purchasable tier as a single composable: a header row with the
 * title and an uppercased subtitle, one marked row per feature, then a centred button. The button
 * stacks the buy label over the price text. Clicks go straight to onBuyClick, and enabled only
 * toggles the button, not the rest of the card.
 */
package com.bravotec.paplib.ui.purchase

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Card presenting a purchasable tier: a title with subtitle, a list of features and a buy button.
 *
 * Callers supply the pre-formatted strings, including the price text.
 */
@Composable
fun TierShowcaseCard(
    title: String,
    subtitle: String,
    features: List<String>,
    buyLabel: String,
    priceText: String,
    onBuyClick: () -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    containerColor: Color = Color(0xFF1F232C),
    titleColor: Color = NarrativeColors.teal,
    buttonContainerColor: Color = Color(0xFF00A993),
    buttonContentColor: Color = Color.White,
    borderColor: Color? = null,
) {
    val uppercaseSubtitle = subtitle.uppercase()
    // A disabled button keeps the same fill colour and only its content fades to 60% alpha, so the
    // card looks the same and just the label and price dim.
    val buttonColors = ButtonDefaults.buttonColors(
        containerColor = buttonContainerColor,
        contentColor = buttonContentColor,
        disabledContainerColor = buttonContainerColor,
        disabledContentColor = buttonContentColor.copy(alpha = 0.6f)
    )
    // The border is added only when borderColor is non-null; a null value is passed on to Button
    // as no border.
    val buttonBorder = borderColor?.let { BorderStroke(2.dp, it) }
    val buttonShape = RoundedCornerShape(6.dp)

    // The modifier order matters: the first padding acts as an outer margin, clip comes before
    // background so the fill gets rounded corners, and the last padding insets content within the
    // coloured area.
    Column(
        modifier = modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp, vertical = 8.dp)
            .clip(RoundedCornerShape(12.dp))
            .background(containerColor)
            .padding(20.dp)
    ) {
        // Both texts are aligned to the bottom of the row, and the subtitle's 8dp bottom padding
        // lifts it slightly above the foot of the much larger title.
        Row(
            verticalAlignment = Alignment.Bottom
        ) {
            Text(
                text = title,
                color = titleColor,
                fontSize = 36.sp,
                fontWeight = FontWeight.Bold,
            )
            // This spacer has no size of its own, so its 16dp start padding is the whole gap
            // between title and subtitle.
            Spacer(Modifier.padding(start = 16.dp))
            Text(
                text = uppercaseSubtitle,
                color = Color.White.copy(alpha = 0.75f),
                fontSize = 13.sp,
                modifier = Modifier.padding(bottom = 8.dp)
            )
        }
        Spacer(Modifier.height(16.dp))
        // An empty list adds no rows, leaving only the 16dp and 20dp spacers, a 36dp gap between
        // header and button.
        features.forEach { entry ->
            Row(
                verticalAlignment = Alignment.Top,
                modifier = Modifier.padding(vertical = 4.dp)
            ) {
                // The marker shares titleColor, so changing the title colour recolours every
                // feature marker too.
                Text(
                    text = "\u2713",
                    color = titleColor,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Bold,
                    modifier = Modifier.padding(end = 8.dp)
                )
                Text(
                    text = entry,
                    color = Color.White,
                    fontSize = 16.sp,
                )
            }
        }
        Spacer(Modifier.height(20.dp))
        // The button wraps its content, and this full-width Box centres it horizontally within the
        // card.
        Box(
            modifier = Modifier.fillMaxWidth(),
            contentAlignment = Alignment.Center
        ) {
            Button(
                onClick = onBuyClick,
                enabled = enabled,
                shape = buttonShape,
                colors = buttonColors,
                border = buttonBorder,
            ) {
                Column(
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    Text(
                        text = buyLabel,
                        fontSize = 18.sp,
                        fontWeight = FontWeight.Bold,
                    )
                    Text(
                        text = priceText,
                        fontSize = 14.sp,
                    )
                }
            }
        }
    }
}
