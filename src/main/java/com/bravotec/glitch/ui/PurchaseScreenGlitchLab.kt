/*
 * Renders a purchase screen that offers the PRO and MAX tiers based on what the user already owns.
 * PurchaseScreenGlitchLab works out which tiers to show from isPro, hasMax and showAll. It feeds
 * that to Header, which builds the fixed top bar and its buy buttons through HeaderBuyButton. The
 * same flags then decide which sections appear in the scrolling body: PRO feature cards with
 * images from PurchaseImage, testimonials and a comparison table, and a MAX showcase card. All
 * purchase actions go back to the caller through the onBuyPro and onBuyMax callbacks, and the
 * screen keeps no state of its own beyond its scroll position.
 */
package com.bravotec.glitch.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Brush
import androidx.compose.material.icons.filled.HighQuality
import androidx.compose.material.icons.filled.Save
import androidx.compose.material.icons.filled.Star
import androidx.compose.material.icons.filled.Tune
import androidx.compose.material.icons.filled.Videocam
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.bravotec.glitch.R
import com.bravotec.paplib.ui.purchase.ComparisonRow
import com.bravotec.paplib.ui.purchase.ComparisonTable
import com.bravotec.paplib.ui.purchase.HeroFeatureCard
import com.bravotec.paplib.ui.purchase.ImageCornerLabel
import com.bravotec.paplib.ui.purchase.NarrativeColors
import com.bravotec.paplib.ui.purchase.TestimonialCard
import com.bravotec.paplib.ui.purchase.TierShowcaseCard

/** MAX tier accent color #15454F, used for the MAX buy button and card. */
private val maxAccent = Color(0xFF15454F)

/** Background of the MAX card. */
private val maxCardBg = maxAccent

/** PRO button color. */
private val proButton = Color(0xFF007F70)

/** Header with back button, title, and buy buttons. */
@Composable
private fun Header(
        appName: String,
        onBack: () -> Unit,
        showPro: Boolean,
        proPriceText: String,
        proEnabled: Boolean,
        onBuyPro: () -> Unit,
        showMax: Boolean,
        maxBuyLabel: String,
        maxPriceText: String,
        maxEnabled: Boolean,
        onBuyMax: () -> Unit
) {
    // Teal full-width block holding the back row and, when any tier is offered, a second row of
    // buy buttons below it.
    Column(
            modifier =
                    Modifier.fillMaxWidth()
                            .background(NarrativeColors.teal)
                            .padding(horizontal = 16.dp, vertical = 16.dp)
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            // Back navigation is handed straight to the caller's onBack, and the composable does
            // nothing else on click.
            IconButton(onClick = onBack) {
                Icon(
                        imageVector = Icons.AutoMirrored.Filled.ArrowBack,
                        contentDescription = "Back",
                        tint = Color.White
                )
            }
            Spacer(modifier = Modifier.width(8.dp))
            // The title arrives already joined with the tier suffix built by
            // PurchaseScreenGlitchLab, for example "App PRO | MAX".
            Text("$appName", color = Color.White, fontSize = 18.sp)
        }

        // The whole button row and its 12 dp gap are left out when neither tier is offered, for
        // example when the user owns both tiers and showAll is false.
        if (showPro || showMax) {
            Spacer(modifier = Modifier.height(12.dp))
            // Each button takes weight(1f), so a single button fills the row and two buttons split
            // it evenly.
            Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.Top) {
                if (showPro) {
                    // The PRO label comes from a fixed string resource, while the MAX label is
                    // passed in because it switches between buy and upgrade wording.
                    HeaderBuyButton(
                            label = stringResource(R.string.purchase_screen_buy_pro),
                            priceText = proPriceText,
                            onClick = onBuyPro,
                            modifier = Modifier.weight(1f),
                            enabled = proEnabled,
                            containerColor = proButton
                    )
                }
                // The gap is added only between two buttons, so a lone button has no stray margin
                // on either side.
                if (showPro && showMax) Spacer(modifier = Modifier.width(12.dp))
                if (showMax) {
                    HeaderBuyButton(
                            label = maxBuyLabel,
                            priceText = maxPriceText,
                            onClick = onBuyMax,
                            modifier = Modifier.weight(1f),
                            enabled = maxEnabled,
                            containerColor = maxAccent
                    )
                }
            }
        }
    }
}

/**
 * Extends RowScope so it can only be called inside a Row, where callers can supply
 * Modifier.weight. Both callers in this file pass a containerColor, so the teal default applies
 * only to a caller that leaves it out.
 */
@Composable
private fun RowScope.HeaderBuyButton(
        label: String,
        priceText: String,
        onClick: () -> Unit,
        modifier: Modifier = Modifier,
        enabled: Boolean = true,
        containerColor: Color = Color(0xFF00A993),
        contentColor: Color = Color.White
) {
    // The button keeps its tier color when disabled and only dims its text to 60% alpha. A
    // disabled purchase button therefore still looks like it belongs to its tier.
    Button(
            onClick = onClick,
            modifier = modifier,
            enabled = enabled,
            shape = RoundedCornerShape(6.dp),
            colors =
                    ButtonDefaults.buttonColors(
                            containerColor = containerColor,
                            contentColor = contentColor,
                            disabledContainerColor = containerColor,
                            disabledContentColor = contentColor.copy(alpha = 0.6f)
                    )
    ) {
        // Label over price, both centred: the label is bold at 18 sp and the price is 14 sp.
        Column(horizontalAlignment = Alignment.CenterHorizontally) {
            Text(label, fontSize = 18.sp, fontWeight = FontWeight.Bold)
            Text(priceText, fontSize = 14.sp)
        }
    }
}

/** Full-width image with an optional corner label. */
@Composable
internal fun PurchaseImage(resId: Int, label: String? = null) {
    // TopStart alignment puts any corner label over the image's top-left corner.
    Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.TopStart) {
        // FillWidth scales the drawable to the full width, and its height follows the image's
        // aspect ratio. A null contentDescription marks the image as decorative for accessibility
        // services.
        Image(
                painter = painterResource(resId),
                contentDescription = null,
                modifier = Modifier.fillMaxWidth(),
                contentScale = ContentScale.FillWidth
        )
        // Only null skips the label. Any non-null string, even an empty one, is still passed to
        // ImageCornerLabel.
        if (label != null) ImageCornerLabel(label)
    }
}

/**
 * GlitchLab purchase screen: header with buy buttons, PRO feature cards with a comparison table,
 * and the MAX tier card.
 */
@Composable
fun PurchaseScreenGlitchLab(
        appName: String,
        isPro: Boolean,
        hasMax: Boolean,
        showAll: Boolean,
        currentPlan: String?,
        effectsCount: Int,
        parametersCount: Int,
        proPriceText: String,
        proEnabled: Boolean,
        maxPriceText: String,
        maxEnabled: Boolean,
        isMaxUpgrade: Boolean,
        onBack: () -> Unit,
        onBuyPro: () -> Unit,
        onBuyMax: () -> Unit
) {
    // A tier is offered when the user lacks it, or always when showAll is set. For example,
    // isPro=true, hasMax=false and showAll=false give showPro=false and showMax=true.
    val showPro = !isPro || showAll
    val showMax = !hasMax || showAll
    // This one label is shared by the header MAX button and the MAX card, so both always show the
    // same buy or upgrade wording.
    val maxBuyLabel =
            if (isMaxUpgrade) stringResource(R.string.purchase_screen_upgrade_max)
            else stringResource(R.string.purchase_screen_buy_max)

    // The suffix names the tiers currently offered, not the ones owned. In the example above it
    // comes out as " MAX", and with nothing offered the title is just appName.
    val subscribedSuffix =
            when {
                showPro && showMax -> " PRO | MAX"
                showMax -> " MAX"
                showPro -> " PRO"
                else -> ""
            }

    // The header sits outside the scrolling column, so the buy buttons stay in place while the
    // body scrolls beneath them.
    Column(modifier = Modifier.fillMaxSize().background(Color(0xFFEEEEEE))) {
        Header(
                appName + subscribedSuffix,
                onBack,
                showPro,
                proPriceText,
                proEnabled,
                onBuyPro,
                showMax,
                maxBuyLabel,
                maxPriceText,
                maxEnabled,
                onBuyMax
        )

        // The scroll state is remembered for this composition, so the scroll position survives
        // recomposition but resets when the screen leaves the composition.
        Column(modifier = Modifier.fillMaxSize().verticalScroll(rememberScrollState())) {
            Spacer(modifier = Modifier.height(16.dp))

            // A null currentPlan hides the plan line and its spacer entirely. Otherwise Kotlin's
            // locale-invariant uppercase() turns, for example, "pro" into "PRO" before it is
            // formatted into the string resource.
            if (currentPlan != null) {
                Text(
                        text =
                                stringResource(
                                        R.string.purchase_screen_current_plan,
                                        currentPlan.uppercase()
                                ),
                        modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 8.dp),
                        fontSize = 16.sp,
                        fontWeight = FontWeight.Bold,
                        textAlign = TextAlign.Center
                )
                Spacer(modifier = Modifier.height(8.dp))
            }

            // The PRO section covers the six feature cards, two testimonials and the comparison
            // table. It appears only while PRO is offered, and always sits above the MAX card.
            if (showPro) {
                // Prefix and suffix are read before the card and passed as caption and subCaption
                // around the emphasised title.
                val effectsPrefix = stringResource(R.string.purchase_screen_effects_prefix)
                val effectsSuffix = stringResource(R.string.purchase_screen_effects_suffix)
                // The title is formatted with effectsCount and the description with appName, so
                // both follow the caller's values on every recomposition.
                HeroFeatureCard(
                        title =
                                stringResource(
                                        R.string.purchase_screen_effects_emphasis, effectsCount
                                ),
                        caption = effectsPrefix,
                        subCaption = effectsSuffix,
                        description =
                                stringResource(
                                        R.string.purchase_screen_effects_caption, appName
                                ),
                        icon = Icons.Filled.Star,
                        modifier = Modifier.widthIn(max = 600.dp).align(Alignment.CenterHorizontally)
                ) {
                    // A non-null label is passed, so the corner label composable is still called
                    // for this image.
                    PurchaseImage(R.drawable.purchase_glitched2, "") // effects stickers
                }

                // The testimonial text comes from resources, while the attribution name is a fixed
                // literal.
                TestimonialCard(
                        stringResource(R.string.purchase_screen_testimonial1),
                        "PixelWanderer",
                        modifier = Modifier.widthIn(max = 600.dp).align(Alignment.CenterHorizontally)
                )

                val parametersPrefix = stringResource(R.string.purchase_screen_parameters_prefix)
                // This card has no sub-caption, so null is passed explicitly.
                HeroFeatureCard(
                        title = stringResource(R.string.purchase_screen_parameters_emphasis),
                        caption = parametersPrefix,
                        subCaption = null,
                        description = stringResource(R.string.purchase_screen_parameters_caption),
                        icon = Icons.Filled.Tune,
                        modifier = Modifier.widthIn(max = 600.dp).align(Alignment.CenterHorizontally)
                ) {
                    PurchaseImage(R.drawable.purchase_parameters, "interactive controls")
                }

                // Here the caption is null and only the sub-caption is set, the reverse of the
                // parameters card.
                HeroFeatureCard(
                        title = stringResource(R.string.purchase_screen_eraser_emphasis),
                        caption = null,
                        subCaption = stringResource(R.string.purchase_screen_eraser_suffix),
                        description = stringResource(R.string.purchase_screen_eraser_caption),
                        icon = Icons.Filled.Brush,
                        modifier = Modifier.widthIn(max = 600.dp).align(Alignment.CenterHorizontally)
                ) {
                    PurchaseImage(R.drawable.purchase_erasers, "erasers")
                }

                val qualityPrefix = stringResource(R.string.purchase_screen_quality_prefix)
                HeroFeatureCard(
                        title = stringResource(R.string.purchase_screen_quality_emphasis),
                        caption = qualityPrefix,
                        subCaption = stringResource(R.string.purchase_screen_quality_suffix),
                        description = stringResource(R.string.purchase_screen_quality_caption),
                        icon = Icons.Filled.HighQuality,
                        modifier = Modifier.widthIn(max = 600.dp).align(Alignment.CenterHorizontally)
                ) {
                    // This is the only image in the PRO section with no corner label, because the
                    // default null is used.
                    PurchaseImage(R.drawable.purchase_pro) // quality / max-resolution
                }

                TestimonialCard(
                        stringResource(R.string.purchase_screen_testimonial2),
                        "Sam Rivera",
                        modifier = Modifier.widthIn(max = 600.dp).align(Alignment.CenterHorizontally)
                )

                val savePrefix = stringResource(R.string.purchase_screen_save_prefix)
                // The save card keeps the prefix, emphasis and suffix pattern, and all three
                // strings come from resources.
                HeroFeatureCard(
                        title = stringResource(R.string.purchase_screen_save_emphasis),
                        caption = savePrefix,
                        subCaption = stringResource(R.string.purchase_screen_save_suffix),
                        description = stringResource(R.string.purchase_screen_save_caption),
                        icon = Icons.Filled.Save,
                        modifier = Modifier.widthIn(max = 600.dp).align(Alignment.CenterHorizontally)
                ) {
                    PurchaseImage(
                            R.drawable.purchase_save,
                            "import \u2022 stickers \u2022 save"
                    )
                }

                // The animate card, like the eraser card, has no leading caption.
                HeroFeatureCard(
                        title = stringResource(R.string.purchase_screen_animate_emphasis),
                        caption = null,
                        subCaption = stringResource(R.string.purchase_screen_animate_suffix),
                        description = stringResource(R.string.purchase_screen_animate_caption),
                        icon = Icons.Filled.Videocam,
                        modifier = Modifier.widthIn(max = 600.dp).align(Alignment.CenterHorizontally)
                ) {
                    PurchaseImage(
                            R.drawable.purchase_animate,
                            "animate \u2022 control \u2022 share"
                    )
                }

                Spacer(modifier = Modifier.height(24.dp))
                // The rows are rebuilt on each recomposition in display order, as name, free value
                // and PRO value. The first two PRO values come from the counts with a plus sign,
                // so effectsCount=42 shows "+42". The other values are fixed literals, except the
                // unlimited keyframes entry, which comes from a resource.
                ComparisonTable(
                        rows =
                                listOf(
                                        ComparisonRow(
                                                stringResource(
                                                        R.string.purchase_screen_row_effects
                                                ),
                                                "—",
                                                "+$effectsCount"
                                        ),
                                        ComparisonRow(
                                                stringResource(
                                                        R.string.purchase_screen_row_parameters
                                                ),
                                                "—",
                                                "+$parametersCount"
                                        ),
                                        ComparisonRow(
                                                stringResource(
                                                        R.string.purchase_screen_row_eraser
                                                ),
                                                "✗",
                                                "✓"
                                        ),
                                        ComparisonRow(
                                                stringResource(
                                                        R.string.purchase_screen_row_save_dialog
                                                ),
                                                "✗",
                                                "✓"
                                        ),
                                        ComparisonRow(
                                                stringResource(
                                                        R.string.purchase_screen_row_resolution
                                                ),
                                                "3 MP",
                                                "14 MP"
                                        ),
                                        ComparisonRow(
                                                stringResource(
                                                        R.string.purchase_screen_row_formats
                                                ),
                                                "JPEG",
                                                "JPEG, PNG"
                                        ),
                                        ComparisonRow(
                                                stringResource(
                                                        R.string.purchase_screen_row_video_res
                                                ),
                                                "800×800",
                                                "2048×2048"
                                        ),
                                        ComparisonRow(
                                                stringResource(
                                                        R.string.purchase_screen_row_video_duration
                                                ),
                                                "10 s",
                                                "60 s"
                                        ),
                                        ComparisonRow(
                                                stringResource(
                                                        R.string.purchase_screen_row_keyframes
                                                ),
                                                "3",
                                                stringResource(
                                                        R.string.purchase_screen_val_unlimited
                                                )
                                        )
                                ),
                        modifier = Modifier.widthIn(max = 600.dp).align(Alignment.CenterHorizontally),
                        freeLabel = stringResource(R.string.purchase_screen_table_free),
                        proLabel = stringResource(R.string.purchase_screen_table_pro)
                )
                // Adds a 16 dp gap between the table and whatever follows, either the MAX card or
                // the final testimonial.
                Spacer(modifier = Modifier.height(16.dp))
            }

            // The MAX card reuses the header's label, price, enabled flag and onBuyMax. Buying
            // from either place therefore behaves the same way.
            if (showMax) {
                TierShowcaseCard(
                        title = "MAX",
                        subtitle =
                                stringResource(R.string.purchase_screen_max_subtitle),
                        features =
                                listOf(
                                        stringResource(R.string.purchase_screen_max_feat_everything),
                                        stringResource(R.string.purchase_screen_max_feat_resolution),
                                        stringResource(R.string.purchase_screen_max_feat_video),
                                        stringResource(R.string.purchase_screen_max_feat_webp),
                                        stringResource(R.string.purchase_screen_max_feat_precise),
                                        stringResource(R.string.purchase_screen_max_feat_aspect),
                                        stringResource(R.string.purchase_screen_max_feat_batch)
                                ),
                        buyLabel = maxBuyLabel,
                        priceText = maxPriceText,
                        onBuyClick = onBuyMax,
                        enabled = maxEnabled,
                        modifier = Modifier.widthIn(max = 600.dp).align(Alignment.CenterHorizontally),
                        containerColor = maxCardBg,
                        buttonContainerColor = maxAccent,
                        buttonContentColor = Color.White,
                        titleColor = NarrativeColors.teal
                )
            }

            // The third testimonial sits after the MAX card but depends on showPro. When only MAX
            // is offered, the body ends with the MAX card and the bottom spacer.
            if (showPro) {
                TestimonialCard(
                        stringResource(R.string.purchase_screen_testimonial3),
                        "Alex Moreno",
                        modifier = Modifier.widthIn(max = 600.dp).align(Alignment.CenterHorizontally)
                )
            }

            // The bottom padding keeps the last card from sitting flush against the end of the
            // scroll area.
            Spacer(modifier = Modifier.height(32.dp))
        }
    }
}
