/*
 * Draws a testimonial as a horizontal row: a thin coloured bar on the left, then a body holding a
 * large opening quote mark beside a column with the italic quote and an author line. Every colour
 * defaults to a NarrativeColors token and can be overridden per call, and the caller's modifier is
 * applied before the card's own width, height and padding.
 */
package com.bravotec.paplib.ui.purchase

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Testimonial card with a left vertical bar, large decorative quote mark, italic
 * body, and an attribution row.
 *
 * White background; left bar in dark grey; large `"` at top-left of text.
 */
@Composable
fun TestimonialCard(
    quote: String,
    author: String,
    modifier: Modifier = Modifier,
    background: Color = NarrativeColors.testimonialBg,
    leftBarColor: Color = NarrativeColors.testimonialLeftBar,
    textColor: Color = NarrativeColors.testimonialText,
    quoteMarkColor: Color = NarrativeColors.testimonialQuoteMark,
    ) {
    // IntrinsicSize.Min sizes this row to its content's height, which gives the bar's
    // fillMaxHeight a finite height to match; the 16dp/24dp padding sits outside both the bar and
    // the body's background.
    Row(
        modifier =
            modifier
                .fillMaxWidth()
                .height(IntrinsicSize.Min)
                .padding(horizontal = 16.dp, vertical = 24.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top,
    ) {
        // Left vertical bar
        Box(
            modifier =
                Modifier
                    .width(6.dp)
                    .fillMaxHeight()
                    .background(leftBarColor),
        )
        // Card body
        Row(
            modifier =
                Modifier
                    .fillMaxWidth()
                    .background(background)
                    .padding(horizontal = 16.dp, vertical = 16.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top,
        ) {
            // The quote mark is its own Text, so it never wraps with the quote, and the row's Top
            // alignment pins it to the body's top-left; end padding leaves 8dp before the text.
            Text(
                text = "“",
                color = quoteMarkColor,
                fontSize = 40.sp,
                modifier = Modifier.padding(end = 8.dp),
            )
            // The column gets the width left after the quote mark, so long quotes wrap inside it.
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                Text(
                    text = quote,
                    color = textColor,
                    fontSize = 16.sp,
                    fontStyle = FontStyle.Italic,
                )
                // The author is prefixed with an em dash and a space, so "X" shows as "— X"; an
                // empty author still shows the dash.
                Text(
                    text = "— $author",
                    color = textColor,
                    fontSize = 14.sp,
                    modifier = Modifier.padding(top = 4.dp),
                )
            }
        }
    }
}
