package com.bravotec.paplib.ui.purchase

import androidx.compose.ui.graphics.Color

/**
 * Colour tokens for the purchase screens.
 */
object NarrativeColors {
    /** Teal accent. */
    val teal = Color(0xFF00D1B2)

    /** Pale teal background. */
    val paleTeal = Color(0xFFB8D1CD)

    /** Comparison Pro column background. */
    val proColumnBg = Color(0xFF333344)

    /** Pro column text colour. */
    val proColumnText = Color(0xFF00D1B2)

    /** Free column background. */
    val freeColumnBg = Color.White

    /** Comparison row label column background. */
    val labelColumnBg = Color(0xFFDEDEDE)

    /** Testimonial card background. */
    val testimonialBg = Color.White

    /** Testimonial card left vertical bar colour (dark grey). */
    val testimonialLeftBar = Color(0xFF434A53)

    /** Testimonial card body text. */
    val testimonialText = Color(0xFF666666)

    /** Testimonial card large `"` colour (light grey). */
    val testimonialQuoteMark = Color(0xFF999999)
}
