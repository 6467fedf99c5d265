/*
 * Builds a paywall screen through direct composer calls. PaywallScreen works out which of two
 * upgrade tiers are visible and emits a full-size column. Inside that column it calls upgradeCard
 * for the header, then emits a content column with an optional price line, six feature cards with
 * vector icons, credit lines, a comparison table and a plan card. upgradeCard draws a back button
 * and a title row, plus up to two purchaseButton calls, and iconWithLabel draws an image with an
 * optional caption. Every function follows one protocol: it packs per-argument change bits, skips
 * when all of them read unchanged, opens and closes nodes and groups in strict nesting order, and
 * stores its arguments in the restart scope's update block.
 */
package app.glitch.ui;

import app.helpers.ToolbarButton;

import app.filter.ColorUtils;
import app.filter.ColorValue;
import app.filter.SolidBrush;

import android.content.Context;

import androidx.compose.foundation.layout.FillElement;

import checks.Checks;

import collections.CollectionUtils;

import com.google.android.gms.internal.play_billing.r0;

import common.FeatureRow;
import common.ThemeColors;

import credits.GlCompat;

import eval.EvalArgs;

import extensions.Helpers;

import font.FontWeights;

import functions.Options;

import lambdas.ComposableBlock;
import lambdas.ComposableBlocks;

import layout.Arrangements;
import layout.BoxPolicies;
import layout.ColumnContext;
import layout.ColumnMeasurePolicy;
import layout.ColumnPolicies;
import layout.PaddingSpec;
import layout.RowArrangement;
import layout.RowMeasurePolicy;
import layout.RowPolicies;
import layout.Spacers;

import material.ButtonColorSet;
import material.ButtonStyle;
import material.Buttons;
import material.Texts;

import measure.LayoutPolicy;
import measure.ScaleModes;

import modifier.Alignments;
import modifier.BaseModifier;
import modifier.HorizontalAlign;
import modifier.ModifierMaterializer;
import modifier.UiModifier;
import modifier.VerticalAlign;

import node.NodeFactory;
import node.NodeOps;
import node.NodeSetter;
import node.UiNode;

import plans.PlanCards;

import platform.SelectorListener;

import res.Graphics;

import runtime.LazyFactory;
import runtime.LocalKey;
import runtime.LocalMap;
import runtime.ProvidedLocal;
import runtime.RestartScope;
import runtime.UiComposer;

import shape.RoundedShape;
import shape.RoundedShapes;

import app.util.CollectionUtil;

import textstyle.TextAlignment;

import units.TextUnits;

import vector.VectorDefaults;
import vector.VectorIcon;
import vector.VectorIconBuilder;

import app.filter.Comparisons;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Holds only static members: three color constants and four composable functions. PaywallScreen
 * calls upgradeCard, and upgradeCard calls purchaseButton.
 */
public abstract class PaywallScreenKt {

    /**
     * darkBlue backs the second purchase button and the plan card's second color; panelColor is
     * the same value under another name and is what planCard receives first.
     */
    public static final long darkBlue = ColorUtils.fromArgb(4279584079L);
    public static final long panelColor = darkBlue;
    /**
     * Background of the first purchase button in upgradeCard, the one driven by showBanner.
     */
    public static final long tealColor = ColorUtils.fromArgb(4278222704L);

    /**
     * Draws the header block: a column holding a title row (icon button with onBack, an 8-unit
     * spacer, the white title text) and, when showBanner or isEnabled is true, a row of up to two
     * purchase buttons. showBanner drives the teal button built from priceText, onBuyPro and
     * showPro; isEnabled drives the darkBlue button built from subtitle, priceLabel, onBuyMax and
     * isSelected. Each argument takes three bits starting at bit 1, so ten arguments fill bits 1
     * to 30 of changed, and the eleventh, onBuyMax, moves to bits 1 to 3 of changed1.
     */
    public static final void upgradeCard(
            String title, Options onBack, boolean showBanner, String priceText,
            boolean showPro, Options onBuyPro,
            boolean isEnabled, String subtitle, String priceLabel, boolean isSelected,
            Options onBuyMax,
            UiComposer composer, int changed, int changed1
    ) {
        // Opens the restart group that endRestartGroup closes at the end of the method; the
        // integer is this function's fixed group key and must stay stable for the composer to
        // match groups between passes.
        composer.startRestartGroup(-924846423);
        int dirty;
        // title owns slot 0xe. If the caller left that slot at zero, the composer is asked and 4
        // (changed) or 2 (unchanged) is written into it; otherwise the caller's bits are used as
        // they are. Every later slot repeats this with values shifted left by three per argument,
        // for example onBack at 0x70 with 32 or 16, and showBanner at 0x380 with 256 or 128.
        if ((changed & 0xe) == 0) {
            dirty = (composer.changed(title) ? 4 : 2) | changed;
        } else {
            dirty = changed;
        }
        if ((changed & 0x70) == 0) {
            dirty |= composer.changedInstance(onBack) ? 32 : 16;
        }
        if ((changed & 0x380) == 0) {
            dirty |= composer.changed(showBanner) ? 256 : 128;
        }
        if ((changed & 0x1c00) == 0) {
            dirty |= composer.changed(priceText) ? 2048 : 1024;
        }
        if ((0xe000 & changed) == 0) {
            dirty |= composer.changed(showPro) ? 16384 : 8192;
        }
        if ((changed & 0x70000) == 0) {
            dirty |= composer.changedInstance(onBuyPro) ? 131072 : 65536;
        }
        if ((0x380000 & changed) == 0) {
            dirty |= composer.changed(isEnabled) ? 1048576 : 524288;
        }
        if ((0x1c00000 & changed) == 0) {
            dirty |= composer.changed(subtitle) ? 8388608 : 4194304;
        }
        if ((0xe000000 & changed) == 0) {
            dirty |= composer.changed(priceLabel) ? 67108864 : 33554432;
        }
        if ((changed & 0x70000000) == 0) {
            dirty |= composer.changed(isSelected) ? 536870912 : 268435456;
        }
        // Same rule for onBuyMax: its slot is 0xe of changed1, and it is filled with 4 or 2 only
        // when the caller left it empty.
        int dirty1;
        if ((changed1 & 0xe) == 0) {
            dirty1 = changed1 | (composer.changedInstance(onBuyMax) ? 4 : 2);
        } else {
            dirty1 = changed1;
        }
        // Skip when no argument changed and the composer allows skipping.
        if ((dirty & 0x5b6db6db) == 306783378 && (dirty1 & 0xb) == 2 && composer.isSkipping()) {
            // The column, rows and buttons emitted last time are kept untouched. Control still
            // reaches endRestartGroup below, so the update block is refreshed on the skip path as
            // well.
            composer.skipToGroupEnd();
        } else {
            // Shared starting value for every modifier chain in this function, including the title
            // row and the button row.
            BaseModifier baseModifier = BaseModifier.instance;
            UiModifier background = androidx.compose.foundation.a_2.b(
                    androidx.compose.foundation.layout.c_2.c(baseModifier, 1.0f), ThemeColors.headerColor,
                    ColorUtils.rectangleShape);
            float padding = 16;
            UiModifier padded = androidx.compose.foundation.layout.a_2.h(background, padding, padding);
            RowArrangement columnArrangement = Arrangements.start;
            // The column policy, key hash, local map and materialized modifier are all obtained
            // before the node is opened, and the setters below write them into that node.
            ColumnMeasurePolicy columnPolicy = ColumnPolicies.columnMeasurePolicy(Alignments.start, composer, 0);
            int keyHash = composer.compoundKeyHash;
            LocalMap localMap = composer.currentLocalMap();
            UiModifier materialized = ModifierMaterializer.materialize(padded, composer);
            UiNode.companion.getClass();
            NodeFactory factory = NodeOps.factory;
            // Node protocol used for every node in this file: startReusableNode, then createNode
            // with the shared factory while composer.inserting is true, or useNode to take over
            // the existing node on recomposition, then the setters, then the children. Every
            // startReusableNode here is matched by exactly one end(true), and nodes close in the
            // reverse order they were opened.
            composer.startReusableNode();
            if (composer.inserting) {
                composer.createNode(factory);
            } else {
                composer.useNode();
            }
            NodeSetter setMeasurePolicy = NodeOps.setMeasurePolicy;
            // LazyFactory.set takes the value, the composer and a setter. Every node in this file
            // gets the same three setters in the same order: measure policy, local map and
            // modifier, with the key hash in between.
            LazyFactory.set(columnPolicy, composer, setMeasurePolicy);
            NodeSetter setLocalMap = NodeOps.setLocalMap;
            LazyFactory.set(localMap, composer, setLocalMap);
            NodeSetter setKeyHash = NodeOps.setKeyHash;
            // The key hash is written only on insertion or when the remembered value differs from
            // the current hash, so an unchanged position causes no write on recomposition.
            if (composer.inserting || !Checks.areEqual(composer.rememberedValue(), keyHash)) {
                EvalArgs.updateInt(keyHash, composer, keyHash, setKeyHash);
            }
            NodeSetter setModifier = NodeOps.setModifier;
            LazyFactory.set(materialized, composer, setModifier);
            VerticalAlign centerVertically = Alignments.centerVertically;
            RowArrangement rowArrangement = Arrangements.start;
            // Second node, nested in the column: a row with vertically centered children placed
            // from the start. The 48 sits in the flags position after the composer.
            RowMeasurePolicy titleRowPolicy = RowPolicies.rowMeasurePolicy(rowArrangement, centerVertically,
                    composer, 48);
            int titleKeyHash = composer.compoundKeyHash;
            LocalMap titleLocalMap = composer.currentLocalMap();
            // The title row adds no modifier of its own, so the bare BaseModifier is what gets
            // materialized for it.
            UiModifier titleMaterialized = ModifierMaterializer.materialize(baseModifier, composer);
            composer.startReusableNode();
            if (composer.inserting) {
                composer.createNode(factory);
            } else {
                composer.useNode();
            }
            // Same setter sequence as the column, reusing the setter objects fetched above and the
            // same factory.
            LazyFactory.set(titleRowPolicy, composer, setMeasurePolicy);
            LazyFactory.set(titleLocalMap, composer, setLocalMap);
            if (composer.inserting || !Checks.areEqual(composer.rememberedValue(), titleKeyHash)) {
                EvalArgs.updateInt(titleKeyHash, composer, titleKeyHash, setKeyHash);
            }
            LazyFactory.set(titleMaterialized, composer, setModifier);
            ComposableBlock backIcon = PaywallScreenLambdas.backIconContent;
            // shifted moves every slot of dirty down by one position. Worked example: onBack's
            // slot 0x70 becomes 0xe, which is iconButton's first slot, so shifted & 0xe forwards
            // onBack's change state. 0x30000 and 30 are fixed values passed alongside it.
            int shifted = dirty >> 3;
            Buttons.iconButton(onBack, null, false, null, backIcon, composer, shifted & 0xe | 0x30000, 30);
            Spacers.spacer(androidx.compose.foundation.layout.c_2.n(8), composer);
            long white = ColorValue.white;
            // title is the first argument both here and in Texts.text, so dirty & 0xe passes its
            // slot straight through. 0xd80, the second 0 and 131058 are fixed flag values for the
            // remaining arguments.
            Texts.text(title, null, white, TextUnits.sp(18), null, null, 0L, null, 0L, 0, false, 0, 0, null,
                    composer, dirty & 0xe | 0xd80, 0, 131058);
            // Closes the title row node. The outer column stays open for the optional button row.
            composer.end(true);
            // Replace group around the optional button row, so the group structure is the same
            // whether or not the row is emitted. It is closed by the end(false) just before the
            // column's end(true).
            composer.startReplaceGroup(2048845081);
            // Cases: showBanner true and isEnabled false emits the 12-unit spacer, the row and
            // only the teal button. Both false emits neither spacer nor row, and leaves this
            // replace group empty.
            if (showBanner || isEnabled) {
                float gap = 12;
                Spacers.spacer(androidx.compose.foundation.layout.c_2.d(baseModifier, gap), composer);
                UiModifier buttonRowModifier = androidx.compose.foundation.layout.c_2.c(baseModifier, 1.0f);
                RowMeasurePolicy buttonRowPolicy = RowPolicies.rowMeasurePolicy(rowArrangement, Alignments.top,
                        composer, 0);
                int buttonKeyHash = composer.compoundKeyHash;
                LocalMap buttonLocalMap = composer.currentLocalMap();
                UiModifier buttonMaterialized = ModifierMaterializer.materialize(buttonRowModifier, composer);
                // Third node, opened only inside the if, so its closing end(true) is also inside
                // the if; moving either out would unbalance the nesting.
                composer.startReusableNode();
                if (composer.inserting) {
                    composer.createNode(factory);
                } else {
                    composer.useNode();
                }
                LazyFactory.set(buttonRowPolicy, composer, setMeasurePolicy);
                LazyFactory.set(buttonLocalMap, composer, setLocalMap);
                if (composer.inserting || !Checks.areEqual(composer.rememberedValue(), buttonKeyHash)) {
                    EvalArgs.updateInt(buttonKeyHash, composer, buttonKeyHash, setKeyHash);
                }
                LazyFactory.set(buttonMaterialized, composer, setModifier);
                // Each optional child has its own replace group with its own key, so toggling one
                // of them does not shift the groups of the other two.
                composer.startReplaceGroup(-1948026497);
                if (showBanner) {
                    // Flag trace: dirty>>3 & 0x380 moves priceText from 0x1c00 to purchaseButton's
                    // bottomLabel slot 0x380. dirty>>6 & 0x1c00 moves onBuyPro from 0x70000 to
                    // onClick's 0x1c00. dirty<<3 & 0x70000 moves showPro from 0xe000 to
                    // isSelected's 0x70000. 0xd80006 pre-fills the bgColor and textColor slots, so
                    // purchaseButton does not ask the composer about those two colors. The
                    // topLabel slot 0x70 stays zero and is queried there.
                    purchaseButton(
                            android.support.v4.media.session.b_2.E(2131886851, composer),
                            priceText,
                            onBuyPro,
                            Helpers.weight(1.0f),
                            showPro,
                            tealColor,
                            white,
                            composer,
                            shifted & 0x380 | 0xd80006 | dirty >> 6 & 0x1c00 | dirty << 3 & 0x70000);
                }
                composer.end(false);
                composer.startReplaceGroup(-1948010751);
                // The 12-unit gap between the buttons appears only when both are present. With a
                // single button the group is still opened and closed, just empty.
                if (showBanner && isEnabled) {
                    Spacers.spacer(androidx.compose.foundation.layout.c_2.n(gap), composer);
                }
                composer.end(false);
                composer.startReplaceGroup(-1948006505);
                if (isEnabled) {
                    UiModifier weighted = Helpers.weight(1.0f);
                    // shifted18 = dirty >> 18 drops subtitle from 0x1c00000 to topLabel's 0x70,
                    // and priceLabel from 0xe000000 to bottomLabel's 0x380. dirty1 << 9 lifts
                    // onBuyMax from 0xe to onClick's 0x1c00, and dirty >> 12 moves isSelected from
                    // 0x70000000 to 0x70000. The color slots are pre-filled as for the first
                    // button.
                    int shifted18 = dirty >> 18;
                    purchaseButton(
                            subtitle, priceLabel, onBuyMax, weighted,
                            isSelected,
                            darkBlue,
                            white, composer,
                            0xd80006 | shifted18 & 0x70 | shifted18 & 0x380 | dirty1 << 9 & 0x1c00
                                    | dirty >> 12 & 0x70000);
                }
                composer.end(false);
                // Closes the button row node. The end(false) after it closes the replace group
                // opened before the if, and the end(true) closes the outer column.
                composer.end(true);
            }
            composer.end(false);
            composer.end(true);
        }
        // Reached on both the skip path and the compose path. When a scope comes back, the update
        // block is given every argument plus the caller's own changed and changed1, not the dirty
        // values computed here.
        RestartScope scope = composer.endRestartGroup();
        if (scope != null) {
            scope.updateBlock = new TitleTextContent(title, onBack, showBanner, priceText, showPro, onBuyPro,
                    isEnabled, subtitle, priceLabel, isSelected, onBuyMax, changed, changed1);
        }
    }

    /**
     * Draws one button with a rounded shape of radius argument 6. Its content is the two-label
     * block built from topLabel and bottomLabel. ButtonStyle.colors receives bgColor twice,
     * textColor once as it is, and textColor at alpha 0.6. Slots here start at 0x70 rather than
     * 0xe; the lowest slot is never read, and both callers put 6 into it.
     */
    public static final void purchaseButton(
            String topLabel, String bottomLabel, Options onClick, UiModifier modifier,
            boolean isSelected, long bgColor, long textColor, UiComposer composer, int changed
    ) {
        composer.startRestartGroup(-1671732876);
        int dirty;
        // Slot map: topLabel 0x70 (32/16), bottomLabel 0x380, onClick 0x1c00, modifier 0xe000,
        // isSelected 0x70000, bgColor 0x380000, textColor 0x1c00000. Any slot the caller
        // pre-filled is kept as given.
        if ((changed & 0x70) == 0) {
            dirty = (composer.changed(topLabel) ? 32 : 16) | changed;
        } else {
            dirty = changed;
        }
        if ((changed & 0x380) == 0) {
            dirty |= composer.changed(bottomLabel) ? 256 : 128;
        }
        if ((changed & 0x1c00) == 0) {
            dirty |= composer.changedInstance(onClick) ? 2048 : 1024;
        }
        if ((0xe000 & changed) == 0) {
            dirty |= composer.changed(modifier) ? 16384 : 8192;
        }
        if ((0x70000 & changed) == 0) {
            dirty |= composer.changed(isSelected) ? 131072 : 65536;
        }
        if ((0x380000 & changed) == 0) {
            dirty |= composer.changed(bgColor) ? 1048576 : 524288;
        }
        // dirtyAll is dirty with the textColor slot filled by the same rule, written as one
        // conditional expression.
        int dirtyAll = (0x1c00000 & changed) == 0 ? dirty | (composer.changed(textColor) ? 8388608 : 4194304)
                : dirty;
        // Skip test over the seven slots: it passes only when each masked slot reads unchanged and
        // the composer allows skipping. The 0xd80000 that upgradeCard writes into the two color
        // slots matches this test, so from that caller the colors do not prevent a skip.
        if ((dirtyAll & 0x16db6d1) == 4793488 && composer.isSkipping()) {
            composer.skipToGroupEnd();
        } else {
            PaddingSpec contentPadding = ButtonStyle.contentPadding;
            ButtonColorSet colors = ButtonStyle.colors(bgColor, textColor, bgColor,
                    ColorValue.withAlpha(0.6f, textColor), composer, 0);
            RoundedShape shape = RoundedShapes.rounded(6);
            // The label lambda, built from topLabel and bottomLabel, goes through
            // ComposableBlocks.remember under a fixed key before it is handed to the button as its
            // content.
            ComposableBlock content = ComposableBlocks.remember(-1139019900,
                    new ButtonLabelContent(topLabel, bottomLabel, 0), composer);
            // shifted = dirtyAll >> 9 lines up three slots with Buttons.button's first three
            // parameters: onClick 0x1c00 to 0xe, modifier 0xe000 to 0x70, and isSelected 0x70000
            // to 0x380. 0x30000000 and 480 are fixed values.
            int shifted = dirtyAll >> 9;
            Buttons.button(onClick, modifier, isSelected, shape, colors, null, null, null, content, composer,
                    shifted & 0x380 | (shifted & 0xe | 0x30000000 | shifted & 0x70), 480);
        }
        RestartScope scope = composer.endRestartGroup();
        if (scope != null) {
            // As in upgradeCard, the update block stores the caller's changed rather than
            // dirtyAll.
            scope.updateBlock = new ButtonContent(topLabel, bottomLabel, onClick, modifier, isSelected,
                    bgColor, textColor, changed);
        }
    }

    /**
     * Draws the image for iconResId inside a box with top-start alignment. When a caption string
     * is present, it then draws a caption from Comparisons in the same box. Bit 2 of defaults
     * marks text as not supplied, and in that case no caption is drawn.
     */
    public static final void iconWithLabel(int iconResId, String text, UiComposer composer, int changed,
                                           int defaults) {
        composer.startRestartGroup(-975245214);
        // Unlike the other functions, iconResId's slot 0xe is always resolved through the
        // composer, and the caller's changed is ORed in afterwards.
        int dirty = (composer.changed(iconResId) ? 4 : 2) | changed;
        // Example: defaults = 2 means text was not supplied. Its slot is set to 0x30 without
        // asking the composer, and the body treats the caption as absent.
        int captionDefault = defaults & 2;
        String accessibility;
        if (captionDefault != 0) {
            dirty |= 0x30;
            accessibility = text;
        } else if ((changed & 0x70) == 0) {
            accessibility = text;
            dirty |= composer.changed(text) ? 32 : 16;
        } else {
            accessibility = text;
        }
        // 0x5b covers bit 0 and the two slots; 18 (bits 1 and 4) is what two unchanged slots read.
        // A defaulted text slot of 0x30 has bit 4 set and bit 6 clear, so it passes this test and
        // does not block a skip.
        if ((dirty & 0x5b) == 18 && composer.isSkipping()) {
            composer.skipToGroupEnd();
        } else {
            // Only on the compose path is a defaulted text replaced by null, which makes the
            // caption group below emit nothing.
            if (captionDefault != 0) {
                accessibility = null;
            }
            BaseModifier baseModifier = BaseModifier.instance;
            UiModifier fillMaxWidth = androidx.compose.foundation.layout.c_2.c(baseModifier, 1.0f);
            LayoutPolicy boxPolicy = BoxPolicies.boxMeasurePolicy(Alignments.topStart, false);
            int keyHash = composer.compoundKeyHash;
            LocalMap localMap = composer.currentLocalMap();
            UiModifier materialized = ModifierMaterializer.materialize(fillMaxWidth, composer);
            UiNode.companion.getClass();
            NodeFactory factory = NodeOps.factory;
            composer.startReusableNode();
            if (composer.inserting) {
                composer.createNode(factory);
            } else {
                composer.useNode();
            }
            LazyFactory.set(boxPolicy, composer, NodeOps.setMeasurePolicy);
            LazyFactory.set(localMap, composer, NodeOps.setLocalMap);
            NodeSetter setKeyHash = NodeOps.setKeyHash;
            if (composer.inserting || !Checks.areEqual(composer.rememberedValue(), keyHash)) {
                EvalArgs.updateInt(keyHash, composer, keyHash, setKeyHash);
            }
            LazyFactory.set(materialized, composer, NodeOps.setModifier);
            // The painter is loaded with iconResId's slot (dirty & 0xe) as its flags. 25016 and
            // 104 are fixed values for the image call, which also gets ScaleModes.fillScale.
            android.support.v4.media.session.b_2.b(
                    Graphics.loadPainter(iconResId, composer, dirty & 0xe),
                    androidx.compose.foundation.layout.c_2.c(baseModifier, 1.0f),
                    null,
                    ScaleModes.fillScale,
                    0.0f,
                    composer, 25016,
                    104);
            // The caption group is opened even when there is no caption, so the group structure
            // stays constant. The caption's flags forward text's slot (dirty & 0x70) with 6 added.
            composer.startReplaceGroup(-528798115);
            if (accessibility != null) {
                Comparisons.caption(accessibility, null, null, composer, dirty & 0x70 | 6);
            }
            composer.end(false);
            composer.end(true);
        }
        RestartScope scope = composer.endRestartGroup();
        if (scope != null) {
            // The update block receives the original changed and defaults, together with
            // accessibility as it stands after the body. That value is null only when text was
            // defaulted and the body ran rather than skipped.
            scope.updateBlock = new ColorModelListener(iconResId, changed, defaults, accessibility);
        }
    }

    /**
     * Entry point of the screen; the three callbacks must be non-null. showUpgrade, showBuyPro and
     * showUpgradeTab decide which tiers show, and a non-null price adds a price line. maxGlitches
     * feeds two formatted strings and the first table row. isMaxUpgrade picks the string used as
     * the header subtitle and in the plan card. topText, isProUpgrade, bottomText and showBuyMax
     * go to the header buttons, and the last two also go to the plan card.
     */
    public static final void PaywallScreen(
            boolean showUpgrade,
            boolean showBuyPro,
            boolean showUpgradeTab,
            String price,
            int maxGlitches,
            String topText,
            boolean isProUpgrade,
            String bottomText,
            boolean showBuyMax,
            boolean isMaxUpgrade,
            Options onBack,
            Options onBuyPro,
            Options onBuyMax,
            UiComposer composer, int changed) {
        String featureGlitchesMax;
        // These checks run before startRestartGroup, so a null callback fails before any group is
        // opened.
        Checks.checkParameterNotNull(onBack, "onBack");
        Checks.checkParameterNotNull(onBuyPro, "onBuyPro");
        Checks.checkParameterNotNull(onBuyMax, "onBuyMax");
        composer.startRestartGroup(-301618087);
        // Unlike upgradeCard, every slot is queried without looking at changed, and changed is
        // ORed on top. Slots run from showUpgrade at 0x70 to bottomText at 0x70000000, so the last
        // five arguments go into dirty1, starting again at 0xe.
        int dirty = changed
                | (composer.changed(showUpgrade) ? 32 : 16)
                | (composer.changed(showBuyPro) ? 256 : 128)
                | (composer.changed(showUpgradeTab) ? 2048 : 1024)
                | (composer.changed(price) ? 16384 : 8192)
                | (composer.changed(maxGlitches) ? 131072 : 65536)
                | (composer.changed(topText) ? 8388608 : 4194304)
                | (composer.changed(isProUpgrade) ? 67108864 : 33554432)
                | (composer.changed(bottomText) ? 536870912 : 268435456);
        int dirty1 = (composer.changed(showBuyMax) ? 4 : 2)
                | (composer.changed(isMaxUpgrade) ? 32 : 16)
                | (composer.changedInstance(onBack) ? 256 : 128)
                | (composer.changedInstance(onBuyPro) ? 2048 : 1024)
                | (composer.changedInstance(onBuyMax) ? 16384 : 8192);
        // Both words must show only unchanged slots: dirty masked with 0x5b6db6db against
        // 306783378, and dirty1's five slots masked with 46811 against 9362.
        if ((dirty & 0x5b6db6db) == 306783378 && (dirty1 & 46811) == 9362 && composer.isSkipping()) {
            composer.skipToGroupEnd();
        } else {
            // Worked cases: showUpgrade=false makes the PRO part visible whatever the tab flag
            // says. showUpgrade=true, showBuyPro=false and showUpgradeTab=false give
            // proVisible=false and maxVisible=true. showUpgradeTab=true makes both visible.
            boolean proVisible = !showUpgrade || showUpgradeTab;
            boolean maxVisible = !showBuyPro || showUpgradeTab;
            // Each branch has its own replace group key, so flipping isMaxUpgrade swaps between
            // groups instead of reusing one. The chosen string goes to upgradeCard and planCard.
            if (isMaxUpgrade) {
                composer.startReplaceGroup(-189609579);
                featureGlitchesMax = android.support.v4.media.session.b_2.E(2131886893, composer);
                composer.end(false);
            } else {
                composer.startReplaceGroup(-189607247);
                featureGlitchesMax = android.support.v4.media.session.b_2.E(2131886850, composer);
                composer.end(false);
            }
            // Suffix choice: both tiers visible gives " PRO | MAX", only MAX gives " MAX", only
            // PRO gives " PRO", and neither leaves the fixed prefix alone.
            StringBuilder string = new StringBuilder();
            string.append("Glitch Lab");
            string.append(
                    proVisible && maxVisible ? " PRO | MAX" : maxVisible ? " MAX" : proVisible ? " PRO" : "");
            String screenTitle = string.toString();
            BaseModifier baseModifier = BaseModifier.instance;
            FillElement fillMaxSize = androidx.compose.foundation.layout.c_2.c;
            // The outer column's background uses a fixed ARGB value here, while the header card
            // inside uses ThemeColors.headerColor.
            UiModifier background = androidx.compose.foundation.a_2.b(fillMaxSize,
                    ColorUtils.fromArgb(4293848814L), ColorUtils.rectangleShape);
            RowArrangement startArrangement = Arrangements.start;
            HorizontalAlign start = Alignments.start;
            ColumnMeasurePolicy columnPolicy = ColumnPolicies.columnMeasurePolicy(start, composer, 0);
            int keyHash = composer.compoundKeyHash;
            LocalMap localMap = composer.currentLocalMap();
            UiModifier materialized = ModifierMaterializer.materialize(background, composer);
            UiNode.companion.getClass();
            NodeFactory factory = NodeOps.factory;
            // Outer column node. It holds the header and the content column, and the final
            // end(true) closes it.
            composer.startReusableNode();
            if (composer.inserting) {
                composer.createNode(factory);
            } else {
                composer.useNode();
            }
            NodeSetter setMeasurePolicy = NodeOps.setMeasurePolicy;
            LazyFactory.set(columnPolicy, composer, setMeasurePolicy);
            NodeSetter setLocalMap = NodeOps.setLocalMap;
            LazyFactory.set(localMap, composer, setLocalMap);
            NodeSetter setKeyHash = NodeOps.setKeyHash;
            if (composer.inserting || !Checks.areEqual(composer.rememberedValue(), keyHash)) {
                EvalArgs.updateInt(keyHash, composer, keyHash, setKeyHash);
            }
            NodeSetter setModifier = NodeOps.setModifier;
            LazyFactory.set(materialized, composer, setModifier);

            // upgradeCard's changed word is built from both local words. dirty1 >> 3 & 0x70 moves
            // onBack from 0x380 to 0x70, and shifted moves topText from 0x1c00000 to 0x1c00 and
            // isProUpgrade from 0xe000000 to 0xe000. dirty1 << 6 moves onBuyPro to 0x70000, dirty
            // >> 3 moves bottomText to 0xe000000, and dirty1 << 27 moves showBuyMax to 0x70000000.
            // The slots for the computed title, flags and subtitle stay zero, so upgradeCard
            // queries those itself.
            int shifted = dirty >> 12;
            // changed1 carries onBuyMax: dirty1 >> 12 & 0xe moves its slot from 0xe000 down to
            // 0xe.
            upgradeCard(
                    screenTitle,
                    onBack,
                    proVisible,
                    topText,
                    isProUpgrade,
                    onBuyPro,
                    maxVisible,
                    featureGlitchesMax,
                    bottomText,
                    showBuyMax,
                    onBuyMax,
                    composer,
                    dirty1 >> 3 & 0x70 | shifted & 0x1c00 | shifted & 0xe000 | dirty1 << 6 & 0x70000
                            | dirty >> 3 & 0xe000000 | dirty1 << 27 & 0x70000000,
                    dirty1 >> 12 & 0xe);
            // Content column below the header. Its modifier is derived from the same fillMaxSize
            // value, and it gets its own column policy and node.
            UiModifier contentWithThemeShading = r0.W(fillMaxSize, r0.J(composer));
            ColumnMeasurePolicy scrollColumnPolicy = ColumnPolicies.columnMeasurePolicy(start, composer, 0);
            int scrollKeyHash = composer.compoundKeyHash;
            LocalMap scrollLocalMap = composer.currentLocalMap();
            UiModifier scrollMaterialized = ModifierMaterializer.materialize(contentWithThemeShading, composer);
            composer.startReusableNode();
            if (composer.inserting) {
                composer.createNode(factory);
            } else {
                composer.useNode();
            }
            LazyFactory.set(scrollColumnPolicy, composer, setMeasurePolicy);
            LazyFactory.set(scrollLocalMap, composer, setLocalMap);
            if (composer.inserting || !Checks.areEqual(composer.rememberedValue(), scrollKeyHash)) {
                EvalArgs.updateInt(scrollKeyHash, composer, scrollKeyHash, setKeyHash);
            }
            LazyFactory.set(scrollMaterialized, composer, setModifier);
            // Receiver whose align calls center each card, credit line, table and plan card
            // horizontally.
            ColumnContext column = ColumnContext.instance;
            float panelPadding = 16;
            Spacers.spacer(androidx.compose.foundation.layout.c_2.d(baseModifier, panelPadding), composer);
            composer.startReplaceGroup(-1741467143);
            // The price line and the 8-unit spacer after it are emitted only for a non-null price;
            // the replace group is opened in both cases.
            if (price != null) {
                // Locale.ROOT keeps uppercasing independent of the device locale, so for example
                // an "i" does not become a dotted capital under a Turkish locale.
                String upperPrice = price.toUpperCase(Locale.ROOT);
                Checks.checkValueNotNull(upperPrice, "toUpperCase(...)");
                Object[] args = new Object[]{upperPrice};
                // The configuration value is discarded, so only the consume call itself matters.
                // The Context local then supplies the Resources that format the string, with the
                // uppercased price as the single format argument.
                composer.consume(SelectorListener.configurationLocal);
                String resolved = ((Context) composer.consume(SelectorListener.contextLocal)).getResources()
                        .getString(2131886852, Arrays.copyOf(args, 1));
                UiModifier modifier = androidx.compose.foundation.layout.c_2.c(baseModifier, 1.0f);
                float verticalPadding = 8;
                // Text with FontWeights.titleWeight, size sp(16) and TextAlignment(3), padded with
                // panelPadding and verticalPadding. 199728 and 130516 are fixed flag values.
                Texts.text(
                        resolved,
                        androidx.compose.foundation.layout.a_2.h(modifier, panelPadding, verticalPadding),
                        0L,
                        TextUnits.sp(16),
                        null,
                        FontWeights.titleWeight,
                        0L,
                        new TextAlignment(3),
                        0L,
                        0,
                        false,
                        0,
                        0,
                        null,
                        composer,
                        199728,
                        0,
                        130516);
                // The spacer below the price text reuses verticalPadding (8) as its size.
                Spacers.spacer(androidx.compose.foundation.layout.c_2.d(baseModifier, verticalPadding), composer);
            }
            composer.end(false);
            composer.startReplaceGroup(-1741444002);
            // Fetched once outside the PRO branch because the PRO branch, the MAX branch and the
            // final credit line all use it for centering.
            HorizontalAlign centerHorizontally = Alignments.centerHorizontally;
            // PRO part: six feature cards, two credit lines, a 24-unit spacer, the comparison
            // table and a 16-unit spacer, all in this order inside one replace group.
            if (proVisible) {
                String upgradeName = android.support.v4.media.session.b_2.E(2131886855, composer);
                // maxGlitches is boxed into a one-element argument array so getString can format
                // it into actionText.
                Object[] upgradeTab = new Object[]{maxGlitches};
                LocalKey configurationLocal = SelectorListener.configurationLocal;
                composer.consume(configurationLocal);
                ProvidedLocal contextLocal = SelectorListener.contextLocal;
                String actionText = ((Context) composer.consume(contextLocal)).getResources()
                        .getString(2131886854, Arrays.copyOf(upgradeTab, 1));
                String proHint = android.support.v4.media.session.b_2.E(2131886856, composer);
                // Each icon is built once and cached in its holder field.
                VectorIcon starIcon = Comparisons.starIcon;
                // On first use the icon is built from path commands. moveTo and lineTo take
                // absolute coordinates, the Relative variants take offsets from the current point,
                // and close ends the subpath. The nodes are then added with a solid black brush.
                if (starIcon == null) {
                    VectorIconBuilder builder = new VectorIconBuilder("Filled.Star", 24.0f, 24.0f, 24.0f, 24.0f,
                            0L, 0, false, 96);
                    int fillType = VectorDefaults.fillType;
                    SolidBrush solidColor = new SolidBrush(ColorValue.black);
                    ToolbarButton pathParser = new ToolbarButton(1);
                    pathParser.moveTo(12.0f, 17.27f);
                    pathParser.lineTo(18.18f, 21.0f);
                    pathParser.lineToRelative(-1.64f, -7.03f);
                    pathParser.lineTo(22.0f, 9.24f);
                    pathParser.lineToRelative(-7.19f, -0.61f);
                    pathParser.lineTo(12.0f, 2.0f);
                    pathParser.lineTo(9.19f, 8.63f);
                    pathParser.lineTo(2.0f, 9.24f);
                    pathParser.lineToRelative(5.46f, 4.73f);
                    pathParser.lineTo(5.82f, 21.0f);
                    pathParser.close();
                    VectorIconBuilder.addPath(builder, pathParser.nodes, solidColor);
                    starIcon = builder.build();
                    Comparisons.starIcon = starIcon;
                }
                // The fixed app-name literal is the only format argument for this string.
                Object[] startCollapsed = new Object[]{"Glitch Lab"};
                composer.consume(configurationLocal);
                String featureGlitchesTiered = ((Context) composer.consume(contextLocal)).getResources()
                        .getString(2131886853, Arrays.copyOf(startCollapsed, 1));
                // 600 is given to every card, credit line and the table in this part; the MAX card
                // and the final credit line repeat 600 as a literal.
                float maxWidth = 600;
                // 100663296 is a fixed flag word. 96 has bits 5 and 6 set, the positions of the
                // two 0L arguments; the later cards use 100 or 98, adding bit 2 or bit 1, which is
                // the position of that card's null argument.
                Comparisons.featureCard(actionText, upgradeName, proHint, featureGlitchesTiered, starIcon,
                        0L, 0L, column.align(androidx.compose.foundation.layout.c_2.o(maxWidth), centerHorizontally),
                        PaywallScreenLambdas.starFeatureContent, composer, 100663296,
                        96);

                // Credit line with a fixed name literal and the same centered modifier; 48 is its
                // flag value.
                GlCompat.creditLine(android.support.v4.media.session.b_2.E(2131886890, composer),
                        "PixelFox",
                        column.align(androidx.compose.foundation.layout.c_2.o(maxWidth), centerHorizontally),
                        0L, 0L, 0L, 0L, composer,
                        48);

                String expressionProEditor = android.support.v4.media.session.b_2.E(2131886870, composer);
                String vectorPathProConstant = android.support.v4.media.session.b_2.E(2131886869, composer);
                String expressionGuidePro = android.support.v4.media.session.b_2.E(2131886868, composer);
                // Same lazy build as the star, cached in GlCompat.tuneIcon; its path has six
                // closed subpaths made of straight segments.
                VectorIcon tuneIcon = GlCompat.tuneIcon;
                if (tuneIcon == null) {
                    VectorIconBuilder builder2 = new VectorIconBuilder("Filled.Tune", 24.0f, 24.0f, 24.0f, 24.0f,
                            0L, 0, false, 96);
                    int fillType2 = VectorDefaults.fillType;
                    SolidBrush solidColor2 = new SolidBrush(ColorValue.black);
                    ToolbarButton pathParser2 = new ToolbarButton(1);
                    pathParser2.moveTo(3.0f, 17.0f);
                    pathParser2.verticalLineToRelative(2.0f);
                    pathParser2.horizontalLineToRelative(6.0f);
                    pathParser2.verticalLineToRelative(-2.0f);
                    pathParser2.lineTo(3.0f, 17.0f);
                    pathParser2.close();
                    pathParser2.moveTo(3.0f, 5.0f);
                    pathParser2.verticalLineToRelative(2.0f);
                    pathParser2.horizontalLineToRelative(10.0f);
                    pathParser2.lineTo(13.0f, 5.0f);
                    pathParser2.lineTo(3.0f, 5.0f);
                    pathParser2.close();
                    pathParser2.moveTo(13.0f, 21.0f);
                    pathParser2.verticalLineToRelative(-2.0f);
                    pathParser2.horizontalLineToRelative(8.0f);
                    pathParser2.verticalLineToRelative(-2.0f);
                    pathParser2.horizontalLineToRelative(-8.0f);
                    pathParser2.verticalLineToRelative(-2.0f);
                    pathParser2.horizontalLineToRelative(-2.0f);
                    pathParser2.verticalLineToRelative(6.0f);
                    pathParser2.horizontalLineToRelative(2.0f);
                    pathParser2.close();
                    pathParser2.moveTo(7.0f, 9.0f);
                    pathParser2.verticalLineToRelative(2.0f);
                    pathParser2.lineTo(3.0f, 11.0f);
                    pathParser2.verticalLineToRelative(2.0f);
                    pathParser2.horizontalLineToRelative(4.0f);
                    pathParser2.verticalLineToRelative(2.0f);
                    pathParser2.horizontalLineToRelative(2.0f);
                    pathParser2.lineTo(9.0f, 9.0f);
                    pathParser2.lineTo(7.0f, 9.0f);
                    pathParser2.close();
                    pathParser2.moveTo(21.0f, 13.0f);
                    pathParser2.verticalLineToRelative(-2.0f);
                    pathParser2.lineTo(11.0f, 11.0f);
                    pathParser2.verticalLineToRelative(2.0f);
                    pathParser2.horizontalLineToRelative(10.0f);
                    pathParser2.close();
                    pathParser2.moveTo(15.0f, 9.0f);
                    pathParser2.horizontalLineToRelative(2.0f);
                    pathParser2.lineTo(17.0f, 7.0f);
                    pathParser2.horizontalLineToRelative(4.0f);
                    pathParser2.lineTo(21.0f, 5.0f);
                    pathParser2.horizontalLineToRelative(-4.0f);
                    pathParser2.lineTo(17.0f, 3.0f);
                    pathParser2.horizontalLineToRelative(-2.0f);
                    pathParser2.verticalLineToRelative(6.0f);
                    pathParser2.close();
                    VectorIconBuilder.addPath(builder2, pathParser2.nodes, solidColor2);
                    tuneIcon = builder2.build();
                    GlCompat.tuneIcon = tuneIcon;
                }
                // Null in the third position, so the defaults word is 100, which is 96 plus bit 2.
                Comparisons.featureCard(vectorPathProConstant, expressionProEditor, null,
                        expressionGuidePro, tuneIcon, 0L, 0L,
                        column.align(androidx.compose.foundation.layout.c_2.o(maxWidth), centerHorizontally),
                        PaywallScreenLambdas.tuneFeatureContent, composer, 100663296,
                        100);

                String colorRecipesPro = android.support.v4.media.session.b_2.E(2131886858, composer);
                String establishedColorsPro = android.support.v4.media.session.b_2.E(2131886859, composer);
                String globalClosePro = android.support.v4.media.session.b_2.E(2131886857, composer);
                // Cached in GlCompat.brushIcon; two subpaths built mostly from relative cubic
                // curves.
                VectorIcon brushIcon = GlCompat.brushIcon;
                if (brushIcon == null) {
                    VectorIconBuilder builder3 = new VectorIconBuilder("Filled.Brush", 24.0f, 24.0f, 24.0f, 24.0f,
                            0L, 0, false, 96);
                    int fillType3 = VectorDefaults.fillType;
                    SolidBrush solidColor3 = new SolidBrush(ColorValue.black);
                    ToolbarButton pathParser3 = new ToolbarButton(1);
                    pathParser3.moveTo(7.0f, 14.0f);
                    pathParser3.curveToRelative(-1.66f, 0.0f, -3.0f, 1.34f, -3.0f, 3.0f);
                    pathParser3.curveToRelative(0.0f, 1.31f, -1.16f, 2.0f, -2.0f, 2.0f);
                    pathParser3.curveToRelative(0.92f, 1.22f, 2.49f, 2.0f, 4.0f, 2.0f);
                    pathParser3.curveToRelative(2.21f, 0.0f, 4.0f, -1.79f, 4.0f, -4.0f);
                    pathParser3.curveToRelative(0.0f, -1.66f, -1.34f, -3.0f, -3.0f, -3.0f);
                    pathParser3.close();
                    pathParser3.moveTo(20.71f, 4.63f);
                    pathParser3.lineToRelative(-1.34f, -1.34f);
                    pathParser3.curveToRelative(-0.39f, -0.39f, -1.02f, -0.39f, -1.41f, 0.0f);
                    pathParser3.lineTo(9.0f, 12.25f);
                    pathParser3.lineTo(11.75f, 15.0f);
                    pathParser3.lineToRelative(8.96f, -8.96f);
                    pathParser3.curveToRelative(0.39f, -0.39f, 0.39f, -1.02f, 0.0f, -1.41f);
                    pathParser3.close();
                    VectorIconBuilder.addPath(builder3, pathParser3.nodes, solidColor3);
                    brushIcon = builder3.build();
                    GlCompat.brushIcon = brushIcon;
                }
                // Null in the second position, so the defaults word is 98, which is 96 plus bit 1.
                Comparisons.featureCard(colorRecipesPro, null, establishedColorsPro,
                        globalClosePro, brushIcon, 0L, 0L,
                        column.align(androidx.compose.foundation.layout.c_2.o(maxWidth), centerHorizontally),
                        PaywallScreenLambdas.brushFeatureContent, composer, 100663296,
                        98);

                String precisionPro = android.support.v4.media.session.b_2.E(2131886873, composer);
                String proResolutionPro = android.support.v4.media.session.b_2.E(2131886872, composer);
                String updatedFlagPro = android.support.v4.media.session.b_2.E(2131886874, composer);
                String officialSupportPro = android.support.v4.media.session.b_2.E(2131886871, composer);
                // Cached in Graphics.highQualityIcon; four closed subpaths mixing straight
                // segments and relative curves.
                VectorIcon qualityIcon = Graphics.highQualityIcon;
                if (qualityIcon == null) {
                    VectorIconBuilder builder4 = new VectorIconBuilder("Filled.HighQuality", 24.0f, 24.0f, 24.0f,
                            24.0f, 0L, 0, false, 96);
                    int fillType4 = VectorDefaults.fillType;
                    SolidBrush solidColor4 = new SolidBrush(ColorValue.black);
                    ToolbarButton pathParser4 = new ToolbarButton(1);
                    pathParser4.moveTo(19.0f, 4.0f);
                    pathParser4.lineTo(5.0f, 4.0f);
                    pathParser4.curveToRelative(-1.11f, 0.0f, -2.0f, 0.9f, -2.0f, 2.0f);
                    pathParser4.verticalLineToRelative(12.0f);
                    pathParser4.curveToRelative(0.0f, 1.1f, 0.89f, 2.0f, 2.0f, 2.0f);
                    pathParser4.horizontalLineToRelative(14.0f);
                    pathParser4.curveToRelative(1.1f, 0.0f, 2.0f, -0.9f, 2.0f, -2.0f);
                    pathParser4.lineTo(21.0f, 6.0f);
                    pathParser4.curveToRelative(0.0f, -1.1f, -0.9f, -2.0f, -2.0f, -2.0f);
                    pathParser4.close();
                    pathParser4.moveTo(11.0f, 15.0f);
                    pathParser4.lineTo(9.5f, 15.0f);
                    pathParser4.verticalLineToRelative(-2.0f);
                    pathParser4.horizontalLineToRelative(-2.0f);
                    pathParser4.verticalLineToRelative(2.0f);
                    pathParser4.lineTo(6.0f, 15.0f);
                    pathParser4.lineTo(6.0f, 9.0f);
                    pathParser4.horizontalLineToRelative(1.5f);
                    pathParser4.verticalLineToRelative(2.5f);
                    pathParser4.horizontalLineToRelative(2.0f);
                    pathParser4.lineTo(9.5f, 9.0f);
                    pathParser4.lineTo(11.0f, 9.0f);
                    pathParser4.verticalLineToRelative(6.0f);
                    pathParser4.close();
                    pathParser4.moveTo(18.0f, 14.0f);
                    pathParser4.curveToRelative(0.0f, 0.55f, -0.45f, 1.0f, -1.0f, 1.0f);
                    pathParser4.horizontalLineToRelative(-0.75f);
                    pathParser4.verticalLineToRelative(1.5f);
                    pathParser4.horizontalLineToRelative(-1.5f);
                    pathParser4.lineTo(14.75f, 15.0f);
                    pathParser4.lineTo(14.0f, 15.0f);
                    pathParser4.curveToRelative(-0.55f, 0.0f, -1.0f, -0.45f, -1.0f, -1.0f);
                    pathParser4.verticalLineToRelative(-4.0f);
                    pathParser4.curveToRelative(0.0f, -0.55f, 0.45f, -1.0f, 1.0f, -1.0f);
                    pathParser4.horizontalLineToRelative(3.0f);
                    pathParser4.curveToRelative(0.55f, 0.0f, 1.0f, 0.45f, 1.0f, 1.0f);
                    pathParser4.verticalLineToRelative(4.0f);
                    pathParser4.close();
                    pathParser4.moveTo(14.5f, 13.5f);
                    pathParser4.horizontalLineToRelative(2.0f);
                    pathParser4.verticalLineToRelative(-3.0f);
                    pathParser4.horizontalLineToRelative(-2.0f);
                    pathParser4.verticalLineToRelative(3.0f);
                    pathParser4.close();
                    VectorIconBuilder.addPath(builder4, pathParser4.nodes, solidColor4);
                    qualityIcon = builder4.build();
                    Graphics.highQualityIcon = qualityIcon;
                }
                // All four strings are supplied, so the defaults word goes back to 96.
                Comparisons.featureCard(proResolutionPro, precisionPro, updatedFlagPro,
                        officialSupportPro, qualityIcon, 0L, 0L,
                        column.align(androidx.compose.foundation.layout.c_2.o(maxWidth), centerHorizontally),
                        PaywallScreenLambdas.qualityFeatureContent, composer, 100663296,
                        96);

                // Second credit line of the PRO part, placed between the quality card and the save
                // card.
                GlCompat.creditLine(android.support.v4.media.session.b_2.E(2131886891, composer),
                        "Sam Rivers",
                        column.align(androidx.compose.foundation.layout.c_2.o(maxWidth), centerHorizontally),
                        0L, 0L, 0L, 0L, composer,
                        48);

                String fullFileLegal = android.support.v4.media.session.b_2.E(2131886886, composer);
                String connectivityProConstant = android.support.v4.media.session.b_2.E(2131886885, composer);
                String editorSettingsPro = android.support.v4.media.session.b_2.E(2131886887, composer);
                String fullPathProConstant = android.support.v4.media.session.b_2.E(2131886884, composer);
                // Cached in CollectionUtil.saveIcon; three subpaths, where the middle one uses
                // reflective curves that mirror the previous control point.
                VectorIcon saveIcon = CollectionUtil.saveIcon;
                if (saveIcon == null) {
                    VectorIconBuilder builder5 = new VectorIconBuilder("Filled.Save", 24.0f, 24.0f, 24.0f, 24.0f,
                            0L, 0, false, 96);
                    int fillType5 = VectorDefaults.fillType;
                    SolidBrush solidColor5 = new SolidBrush(ColorValue.black);
                    ToolbarButton pathParser5 = new ToolbarButton(1);
                    pathParser5.moveTo(17.0f, 3.0f);
                    pathParser5.lineTo(5.0f, 3.0f);
                    pathParser5.curveToRelative(-1.11f, 0.0f, -2.0f, 0.9f, -2.0f, 2.0f);
                    pathParser5.verticalLineToRelative(14.0f);
                    pathParser5.curveToRelative(0.0f, 1.1f, 0.89f, 2.0f, 2.0f, 2.0f);
                    pathParser5.horizontalLineToRelative(14.0f);
                    pathParser5.curveToRelative(1.1f, 0.0f, 2.0f, -0.9f, 2.0f, -2.0f);
                    pathParser5.lineTo(21.0f, 7.0f);
                    pathParser5.lineToRelative(-4.0f, -4.0f);
                    pathParser5.close();
                    pathParser5.moveTo(12.0f, 19.0f);
                    pathParser5.curveToRelative(-1.66f, 0.0f, -3.0f, -1.34f, -3.0f, -3.0f);
                    pathParser5.reflectiveCurveToRelative(1.34f, -3.0f, 3.0f, -3.0f);
                    pathParser5.reflectiveCurveToRelative(3.0f, 1.34f, 3.0f, 3.0f);
                    pathParser5.reflectiveCurveToRelative(-1.34f, 3.0f, -3.0f, 3.0f);
                    pathParser5.close();
                    pathParser5.moveTo(15.0f, 9.0f);
                    pathParser5.lineTo(5.0f, 9.0f);
                    pathParser5.lineTo(5.0f, 5.0f);
                    pathParser5.horizontalLineToRelative(10.0f);
                    pathParser5.verticalLineToRelative(4.0f);
                    pathParser5.close();
                    VectorIconBuilder.addPath(builder5, pathParser5.nodes, solidColor5);
                    saveIcon = builder5.build();
                    CollectionUtil.saveIcon = saveIcon;
                }
                Comparisons.featureCard(connectivityProConstant, fullFileLegal,
                        editorSettingsPro, fullPathProConstant, saveIcon, 0L, 0L,
                        column.align(androidx.compose.foundation.layout.c_2.o(maxWidth), centerHorizontally),
                        PaywallScreenLambdas.saveFeatureContent, composer, 100663296,
                        96);

                String automaticSavingPro = android.support.v4.media.session.b_2.E(2131886847, composer);
                String descriptionLegalPro = android.support.v4.media.session.b_2.E(2131886848, composer);
                String metadataInfoPro = android.support.v4.media.session.b_2.E(2131886846, composer);
                // This icon comes from PlanCards.cloudIcon() rather than from a lazy build in this
                // method.
                VectorIcon cloudIcon = PlanCards.cloudIcon();
                // The second text is null here, so the defaults word is 98 as for the brush card.
                Comparisons.featureCard(automaticSavingPro, null, descriptionLegalPro,
                        metadataInfoPro, cloudIcon, 0L, 0L,
                        column.align(androidx.compose.foundation.layout.c_2.o(maxWidth), centerHorizontally),
                        PaywallScreenLambdas.cloudFeatureContent, composer, 100663296,
                        98);

                // 24-unit gap between the last feature card and the comparison table.
                Spacers.spacer(androidx.compose.foundation.layout.c_2.d(baseModifier, 24), composer);

                UiModifier crossSectionalData = column.align(androidx.compose.foundation.layout.c_2.o(maxWidth),
                        centerHorizontally);
                String accessibility = android.support.v4.media.session.b_2.E(2131886888, composer);
                String controlsMenuProConstant = android.support.v4.media.session.b_2.E(2131886889, composer);
                // Nine rows, each made of a label and two column values. The first row's second
                // value is built from maxGlitches with Helpers.join, and the last row's comes from
                // the same lookup as the labels; every other value is a fixed literal.
                List value = CollectionUtils.listOf(
                        new FeatureRow[]{
                                new FeatureRow(android.support.v4.media.session.b_2.E(2131886875, composer),
                                        "—", Helpers.join("+", maxGlitches)),
                                new FeatureRow(android.support.v4.media.session.b_2.E(2131886879, composer),
                                        "—", "+53"),
                                new FeatureRow(android.support.v4.media.session.b_2.E(2131886876, composer),
                                        "✗", "✓"),
                                new FeatureRow(android.support.v4.media.session.b_2.E(2131886881, composer),
                                        "✗", "✓"),
                                new FeatureRow(android.support.v4.media.session.b_2.E(2131886880, composer),
                                        "3 MP", "14 MP"),
                                new FeatureRow(android.support.v4.media.session.b_2.E(2131886877, composer),
                                        "JPEG", "JPEG, PNG"),
                                new FeatureRow(android.support.v4.media.session.b_2.E(2131886883, composer),
                                        "800×800",
                                        "2048×2048"),
                                new FeatureRow(android.support.v4.media.session.b_2.E(2131886882, composer),
                                        "10 s",
                                        "60 s"),
                                new FeatureRow(android.support.v4.media.session.b_2.E(2131886878, composer),
                                        "3",
                                        android.support.v4.media.session.b_2.E(2131886894, composer))
                        });
                // The table receives the rows, the centered 600 modifier and two header strings,
                // with flag value 0.
                CollectionUtil.comparisonTable(value, crossSectionalData,
                        accessibility, controlsMenuProConstant,
                        composer, 0);

                // The closing spacer of the PRO part uses panelPadding (16).
                Spacers.spacer(androidx.compose.foundation.layout.c_2.d(baseModifier, panelPadding),
                        composer);
            }
            composer.end(false);
            composer.startReplaceGroup(-1741258609);
            // MAX part: a plan card with a title, seven strings, the subtitle chosen by
            // isMaxUpgrade, bottomText, onBuyMax and showBuyMax.
            if (maxVisible) {
                String upgradeCard = android.support.v4.media.session.b_2.E(2131886867, composer);
                List value2 = CollectionUtils.listOf(new String[]{
                        android.support.v4.media.session.b_2.E(2131886862, composer),
                        android.support.v4.media.session.b_2.E(2131886864, composer),
                        android.support.v4.media.session.b_2.E(2131886865, composer),
                        android.support.v4.media.session.b_2.E(2131886866, composer),
                        android.support.v4.media.session.b_2.E(2131886863, composer),
                        android.support.v4.media.session.b_2.E(2131886860, composer),
                        android.support.v4.media.session.b_2.E(2131886861, composer)});
                long white = ColorValue.white;
                long brandColor = ThemeColors.headerColor;
                UiModifier cardModifier = column.align(androidx.compose.foundation.layout.c_2.o(600),
                        centerHorizontally);
                // headerColor is wrapped in a ColorValue object here, while the other three colors
                // are passed as raw long values.
                ColorValue tealPromoAccent = new ColorValue(brandColor);
                // Flag trace: dirty >> 15 moves bottomText from 0x70000000 to 0xe000, dirty1 << 3
                // moves onBuyMax from 0xe000 to 0x70000, and dirty1 << 21 moves showBuyMax from
                // 0xe to 0x1c00000. 0x6000006 is a fixed value.
                PlanCards.planCard(upgradeCard, value2, featureGlitchesMax,
                        bottomText,
                        onBuyMax, cardModifier,
                        showBuyMax,
                        panelColor,
                        darkBlue, white, tealPromoAccent, composer,
                        dirty >> 15 & 0xe000 | 0x6000006 | dirty1 << 3 & 0x70000 | dirty1 << 21 & 0x1c00000);
            }
            composer.end(false);
            composer.startReplaceGroup(-1741215590);
            // Third credit line, shown only with the PRO part but placed after the plan card, so
            // it needs its own replace group.
            if (proVisible) {
                GlCompat.creditLine(android.support.v4.media.session.b_2.E(2131886892, composer),
                        "Dana Holt",
                        column.align(androidx.compose.foundation.layout.c_2.o(600), centerHorizontally),
                        0L, 0L, 0L, 0L, composer,
                        48);
            }
            composer.end(false);
            // The 32-unit bottom spacer is emitted on every compose pass, whichever tiers are
            // visible.
            Spacers.spacer(androidx.compose.foundation.layout.c_2.d(baseModifier, 32), composer);
            // The first end(true) closes the content column and the second closes the outer
            // column, in reverse order of opening.
            composer.end(true);
            composer.end(true);
        }
        // The update block keeps all thirteen arguments and the caller's changed, while dirty and
        // dirty1 are computed afresh on each call.
        RestartScope scope = composer.endRestartGroup();
        if (scope != null) {
            scope.updateBlock = new PurchaseOptionsContent(showUpgrade, showBuyPro, showUpgradeTab,
                    price, maxGlitches, topText, isProUpgrade, bottomText, showBuyMax,
                    isMaxUpgrade, onBack, onBuyPro, onBuyMax, changed);
        }
    }
}
