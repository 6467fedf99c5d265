/*
 * Renders one promoted-app card as composable content, in two modes chosen by kind. Kind 1 draws a
 * banner image with a vertical gradient overlay, then a constraint-aware section whose content is
 * a new instance of this class with kind 0 and the same app, flag and callbacks. Kind 0 lays out
 * the icon, title, subtitle, description and an action row. It measures text first to decide
 * whether the badge sits beside the button or under the subtitle. showAction picks both the label
 * resource and which of the two callbacks the button receives.
 */
package app.ui;

import com.bravotec.paplib.ui.MoreAppsActivity;

import java.util.ArrayList;
import java.util.Arrays;

import app.util.CollectionUtil;
import border.BorderSpec;
import composable.LambdaFactory;
import composable.LambdaHolder;
import font.FontResolver;
import font.FontWeights;
import geometry.Offsets;
import graphics.ColorValue;
import graphics.GradientBrush;
import helpers.ComposeHelpers;
import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Intrinsics;
import layout.Arrangements;
import layout.Boxes;
import layout.CardScope;
import layout.ColumnPolicy;
import layout.Columns;
import layout.ConstraintsScope;
import layout.HorizontalArrangement;
import layout.LayoutBlocks;
import layout.PaddingSpec;
import layout.RowPolicy;
import layout.Rows;
import material.ButtonColorDefaults;
import material.ButtonColorSet;
import material.Buttons;
import material.ColorLocals;
import material.ColorPalette;
import material.TextComponent;
import material.TypeLocals;
import material.TypeStyles;
import measure.ContentScales;
import measure.ContentScaling;
import measure.LayoutPolicy;
import node.NodeFactory;
import node.NodeSetters;
import node.NodeUpdater;
import node.UiNode;
import painter.ImagePainter;
import platform.PlatformLocals;
import resources.Painters;
import runtime.ComposerHandle;
import runtime.LazyFactory;
import runtime.LocalKey;
import runtime.LocalMap;
import runtime.RememberMarker;
import scope.ListAccess;
import shape.CornerShapes;
import shape.RoundedShape;
import sizing.ViewSizer;
import text.AnnotatedText;
import text.TextSizer;
import text.TextStyleSpec;
import ui.Alignments;
import ui.HorizontalAlignment;
import ui.ModifierCompanion;
import ui.Modifiers;
import ui.UiModifier;
import ui.VerticalAlignment;
import unit.ConstraintsOps;
import unit.Direction;
import unit.ScreenDensity;

public final class MoreAppsCardContent implements Function3 {
    /**
     * Selects the branch in invoke. 0 means the constrained inner layout; any other value means
     * the card with banner and overlay.
     */
    public final int kind;
    public final AppInfo state;
    /**
     * When true, the button is outlined and gets firstContent; when false, it is filled with the
     * accent color and gets secondContent.
     */
    public final boolean showAction;
    public final Function0 firstContent;
    public final Function0 secondContent;

    /**
     * Values are stored as given with no checks. Kind 1 passes all of them unchanged into the kind
     * 0 instance it builds.
     */
    public MoreAppsCardContent(AppInfo appInfo, boolean z, Function0 options, Function0 options2, int i) {
        this.kind = i;
        this.state = appInfo;
        this.showAction = z;
        this.firstContent = options;
        this.secondContent = options2;
    }

    @Override // kotlin.jvm.functions.Function3
    public final Object invoke(Object obj, Object obj2, Object obj3) {
        Unit unitValue = Unit.INSTANCE;
        switch (this.kind) {
            case 0:
                ComposerHandle composer = (ComposerHandle) obj2;
                int intValue = ((Number) obj3).intValue();
                ConstraintsScope boxScope = (ConstraintsScope) obj;
                Intrinsics.checkNotNullParameter(boxScope, "$this$BoxWithConstraints");
                // When the scope's flag bits are unset, its state is found by asking the composer:
                // 4 if it changed since the last composition, 2 if not.
                if ((intValue & 14) == 0) {
                    intValue |= composer.changed(boxScope) ? 4 : 2;
                }
                // The body is skipped only when the masked flags equal 18 and the composer can
                // skip. Otherwise the whole layout below is emitted.
                if ((intValue & 91) != 18 || !composer.isSkipping()) {
                    AppInfo appInfo = this.state;
                    Number number = appInfo.badgeRes;
                    // This replace group isolates the badge lookup in the slot table. It must be
                    // closed by the end(false) right after.
                    composer.startReplaceGroup(-1248219541);
                    String badge = android.support.v4.media.session.b_2.E(number.intValue(), composer);
                    composer.end(false);
                    boolean showAction = this.showAction;
                    // The label resource depends on showAction, so the measured text is the same
                    // text later drawn on the chosen button.
                    String actionLabel = android.support.v4.media.session.b_2.E(showAction ? 2131886497 : 2131886485, composer);
                    FontResolver fontResolver = (FontResolver) composer.consume(PlatformLocals.fontResolver);
                    LocalKey densityKey = PlatformLocals.density;
                    ScreenDensity density = (ScreenDensity) composer.consume(densityKey);
                    Direction direction = (Direction) composer.consume(PlatformLocals.layoutDirection);
                    // The text sizer is rebuilt only when the font resolver, density or layout
                    // direction changed, or when the slot still holds the EMPTY marker on first
                    // composition. Otherwise the remembered instance is reused.
                    boolean changed = composer.changed(fontResolver) | composer.changed(density) | composer.changed(direction) | composer.changedInt(8);
                    Object remembered = composer.rememberedValue();
                    if (changed || remembered == RememberMarker.EMPTY) {
                        remembered = new TextSizer(fontResolver, density, direction);
                        composer.updateRememberedValue(remembered);
                    }
                    TextSizer textSizer = (TextSizer) remembered;
                    ScreenDensity currentDensity = (ScreenDensity) composer.consume(densityKey);
                    // Measuring happens only when a badge exists. With no badge, fitsInRow stays 0
                    // and the action row later uses a weighted spacer instead.
                    composer.startReplaceGroup(-1248199731);
                    // 1 when the badge and the action button fit side by side in one row
                    int fitsInRow;
                    if (badge != null) {
                        // The width is taken as the upper 32 bits of the packed measured size. The
                        // badge is measured at 12sp, the same size used when it is drawn inline in
                        // the action row.
                        int badgeWidth = (int) (TextSizer.measure(textSizer, new AnnotatedText(6, badge, null),
                                new TextStyleSpec(0L, ViewSizer.sp(12), null, 0L, 0, 0L, 16777213)).size >> 32);
                        TextStyleSpec actionStyle = TextStyleSpec.copy(((TypeStyles) composer.consume(TypeLocals.styles)).body, 0L, 0L, FontWeights.EMPHASIS, null, 0L, 0L, null,
                                16777211);
                        // The action width adds the label, measured in the body style with
                        // emphasis weight, to RatioComponents.ROW_HEIGHT converted to pixels.
                        int actionWidth = (int) (TextSizer.measure(textSizer, new AnnotatedText(6, actionLabel, null), actionStyle).size >> 32) + (int) currentDensity.toPx(RatioComponents.ROW_HEIGHT);
                        // Example: a 100px badge, a 12dp gap at density 2 giving 24px, and a 200px
                        // action make 324px. Against a 360px max width, fitsInRow becomes 1;
                        // against 300px, it becomes 0.
                        int totalWidth = badgeWidth + (int) currentDensity.toPx(12) + actionWidth;
                        long constraints = boxScope.constraints;
                        float maxWidth;
                        // Unbounded width is treated as infinite, so the side-by-side test is not
                        // limited by the box.
                        if (ConstraintsOps.hasBoundedWidth(constraints)) {
                            int maxWidthPx = ConstraintsOps.maxWidth(constraints);
                            // The max width goes from pixels to dp with the box's own density, and
                            // back to pixels with the composition density in the comparison below.
                            maxWidth = boxScope.density.toDp(maxWidthPx);
                        } else {
                            maxWidth = Float.POSITIVE_INFINITY;
                        }
                        if (totalWidth <= (int) currentDensity.toPx(maxWidth)) {
                            fitsInRow = 1;
                        } else {
                            fitsInRow = 0;
                        }
                    } else {
                        fitsInRow = 0;
                    }
                    // Closes the measuring replace group on both paths, so the group stays
                    // balanced whether or not a badge exists.
                    composer.end(false);
                    ModifierCompanion modifierCompanion = ModifierCompanion.INSTANCE;
                    HorizontalArrangement arrangement = Arrangements.start;
                    HorizontalAlignment columnAlignment = Alignments.columnAlignment;
                    // Outer column. Its node is created while inserting and reused on
                    // recomposition, then measure policy, locals, key hash and modifier are set in
                    // this order; every nested node below repeats the pattern.
                    ColumnPolicy columnPolicy = Columns.policy(columnAlignment, composer, 0);
                    int keyHash = composer.compoundKeyHash;
                    LocalMap localMap = composer.currentLocalMap();
                    UiModifier modifier = Modifiers.materialize(modifierCompanion, composer);
                    UiNode.COMPANION.getClass();
                    NodeFactory nodeFactory = NodeSetters.factory;
                    composer.startNode();
                    if (composer.inserting) {
                        composer.createNode(nodeFactory);
                    } else {
                        composer.useNode();
                    }
                    NodeUpdater setMeasurePolicy = NodeSetters.setMeasurePolicy;
                    LazyFactory.set(columnPolicy, composer, setMeasurePolicy);
                    NodeUpdater setLocalMap = NodeSetters.setLocalMap;
                    LazyFactory.set(localMap, composer, setLocalMap);
                    NodeUpdater setKeyHash = NodeSetters.setKeyHash;
                    // The key hash is written only while inserting, or when the remembered value
                    // differs from the current hash, so recomposition skips a redundant update.
                    if (composer.inserting || !Intrinsics.areEqual(composer.rememberedValue(), Integer.valueOf(keyHash))) {
                        ComposeHelpers.applyKeyHash(keyHash, composer, keyHash, setKeyHash);
                    }
                    NodeUpdater setModifier = NodeSetters.setModifier;
                    LazyFactory.set(modifier, composer, setModifier);
                    VerticalAlignment rowAlignment = Alignments.rowAlignment;
                    HorizontalArrangement rowArrangement = Arrangements.start;
                    // Header row holding the icon, a gap and the text column, aligned by
                    // rowAlignment.
                    RowPolicy rowPolicy = Rows.policy(rowArrangement, rowAlignment, composer, 48);
                    int keyHash2 = composer.compoundKeyHash;
                    LocalMap localMap2 = composer.currentLocalMap();
                    UiModifier modifier2 = Modifiers.materialize(modifierCompanion, composer);
                    composer.startNode();
                    if (composer.inserting) {
                        composer.createNode(nodeFactory);
                    } else {
                        composer.useNode();
                    }
                    LazyFactory.set(rowPolicy, composer, setMeasurePolicy);
                    LazyFactory.set(localMap2, composer, setLocalMap);
                    if (composer.inserting || !Intrinsics.areEqual(composer.rememberedValue(), Integer.valueOf(keyHash2))) {
                        ComposeHelpers.applyKeyHash(keyHash2, composer, keyHash2, setKeyHash);
                    }
                    LazyFactory.set(modifier2, composer, setModifier);
                    // The icon is clipped to rounded corners of 14. The same mediumGap value sets
                    // the gap after the icon and the spacer before the action row.
                    ImagePainter icon = Painters.load(appInfo.iconRes, composer, 0);
                    UiModifier iconModifier = androidx.compose.foundation.layout.c_2.j(modifierCompanion, 56);
                    float mediumGap = 14;
                    android.support.v4.media.session.b_2.b(icon, CollectionUtil.clip(iconModifier, CornerShapes.rounded(mediumGap)), null, null, 0.0f, composer, 56,
                            120);
                    LayoutBlocks.spacer(androidx.compose.foundation.layout.c_2.n(mediumGap), composer);
                    ColumnPolicy textColumnPolicy = Columns.policy(columnAlignment, composer, 0);
                    int keyHash3 = composer.compoundKeyHash;
                    LocalMap localMap3 = composer.currentLocalMap();
                    UiModifier modifier3 = Modifiers.materialize(modifierCompanion, composer);
                    composer.startNode();
                    if (composer.inserting) {
                        composer.createNode(nodeFactory);
                    } else {
                        composer.useNode();
                    }
                    LazyFactory.set(textColumnPolicy, composer, setMeasurePolicy);
                    LazyFactory.set(localMap3, composer, setLocalMap);
                    if (composer.inserting || !Intrinsics.areEqual(composer.rememberedValue(), Integer.valueOf(keyHash3))) {
                        ComposeHelpers.applyKeyHash(keyHash3, composer, keyHash3, setKeyHash);
                    }
                    LazyFactory.set(modifier3, composer, setModifier);
                    // The title is 20sp with emphasis weight. The subtitle that follows is 13sp in
                    // the palette's primary color.
                    TextComponent.text(android.support.v4.media.session.b_2.E(appInfo.titleRes, composer), null, 0L, ViewSizer.sp(20), null,
                            FontWeights.EMPHASIS, 0L, null, 0L, 0, false, 0, 0, null, composer, 199680, 0, 131030);
                    String subtitle = android.support.v4.media.session.b_2.E(appInfo.subtitleRes, composer);
                    long subtitleSize = ViewSizer.sp(13);
                    LocalKey colorsKey = ColorLocals.colors;
                    TextComponent.text(subtitle, null, ((ColorPalette) composer.consume(colorsKey)).primary, subtitleSize, null, null, 0L, null, 0L, 0, false, 0, 0, null,
                            composer, 3072, 0, 131058);
                    // The badge appears under the subtitle only when it exists but did not fit
                    // beside the button. Here it is drawn at 11sp, smaller than the 12sp used for
                    // the fit test.
                    composer.startReplaceGroup(692114928);
                    if (badge != null && fitsInRow == 0) {
                        long badgeSize = ViewSizer.sp(11);
                        long badgeColor = ((ColorPalette) composer.consume(colorsKey)).mutedText;
                        TextComponent.text(badge, androidx.compose.foundation.layout.a_2.j(modifierCompanion, 0.0f, 2, 0.0f, 0.0f, 13), badgeColor, badgeSize,
                                null, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 3120, 0, 131056);
                    }
                    // These three ends close, innermost first, the badge replace group, the text
                    // column node and the header row node. Changing their order unbalances the
                    // composer's groups.
                    composer.end(false);
                    composer.end(true);
                    composer.end(true);
                    // smallGap separates the header from the description. The inline badge also
                    // uses it as padding.
                    float smallGap = 12;
                    LayoutBlocks.spacer(androidx.compose.foundation.layout.c_2.d(modifierCompanion, smallGap), composer);
                    // The description is muted text at 14sp with a 20sp line height.
                    String description = android.support.v4.media.session.b_2.E(appInfo.descriptionRes, composer);
                    long descriptionSize = ViewSizer.sp(14);
                    long lineHeight = ViewSizer.sp(20);
                    TextComponent.text(description, null, ((ColorPalette) composer.consume(colorsKey)).mutedText, descriptionSize, null, null, 0L, null, lineHeight, 0, false, 0, 0, null,
                            composer, 3072, 6, 130034);
                    LayoutBlocks.spacer(androidx.compose.foundation.layout.c_2.d(modifierCompanion, mediumGap), composer);
                    // The action row gets a modifier built with 1.0f, and its children share the
                    // row policy and alignment of the header row.
                    UiModifier actionRowModifier = androidx.compose.foundation.layout.c_2.c(modifierCompanion, 1.0f);
                    RowPolicy actionRowPolicy = Rows.policy(rowArrangement, rowAlignment, composer, 48);
                    int keyHash4 = composer.compoundKeyHash;
                    LocalMap localMap4 = composer.currentLocalMap();
                    UiModifier modifier4 = Modifiers.materialize(actionRowModifier, composer);
                    composer.startNode();
                    if (composer.inserting) {
                        composer.createNode(nodeFactory);
                    } else {
                        composer.useNode();
                    }
                    LazyFactory.set(actionRowPolicy, composer, setMeasurePolicy);
                    LazyFactory.set(localMap4, composer, setLocalMap);
                    if (composer.inserting || !Intrinsics.areEqual(composer.rememberedValue(), Integer.valueOf(keyHash4))) {
                        ComposeHelpers.applyKeyHash(keyHash4, composer, keyHash4, setKeyHash);
                    }
                    LazyFactory.set(modifier4, composer, setModifier);
                    // Exactly one of two replace groups with distinct keys is emitted. Switching
                    // between spacer and badge therefore replaces that slot instead of reusing it.
                    if (badge == null || fitsInRow == 0) {
                        composer.startReplaceGroup(-1260195459);
                        // A weight-1 spacer takes the free width when there is no inline badge,
                        // leaving the button after it.
                        LayoutBlocks.spacer(ListAccess.weight(1.0f), composer);
                        composer.end(false);
                    } else {
                        composer.startReplaceGroup(-1260586555);
                        // The inline badge takes the remaining width through weight 1 and gets
                        // smallGap padding, in muted color at 12sp.
                        long badgeSize = ViewSizer.sp(12);
                        long badgeColor = ((ColorPalette) composer.consume(colorsKey)).mutedText;
                        TextComponent.text(badge,
                                androidx.compose.foundation.layout.a_2.j(ListAccess.weight(1.0f), 0.0f, 0.0f, smallGap, 0.0f, 11),
                                badgeColor, badgeSize, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 3072, 0, 131056);
                        composer.end(false);
                    }
                    // Outlined variant: the border uses the palette's primary color, the label
                    // comes from ButtonTextLambda kind 0, and the first callback is firstContent.
                    if (showAction) {
                        composer.startReplaceGroup(-1260062345);
                        RoundedShape buttonShape = MoreAppsActivity.background;
                        BorderSpec border = ViewSizer.border(2, ((ColorPalette) composer.consume(colorsKey)).primary);
                        // The content lambda is remembered under a fixed key, so recomposition
                        // reuses the holder instead of creating a new one.
                        LambdaHolder content = LambdaFactory.remember(-444248000, new ButtonTextLambda(actionLabel, 0), composer);
                        Buttons.outlinedButton(this.firstContent, null, false, buttonShape, null, border, null, content, composer, 805309440);
                        composer.end(false);
                    } else {
                        // Filled variant: accent background with ON_ACCENT content colors, the
                        // same primary border, the label from ButtonTextLambda kind 1, and
                        // secondContent as the callback.
                        composer.startReplaceGroup(-1259579458);
                        RoundedShape buttonShape = MoreAppsActivity.background;
                        PaddingSpec contentPadding = ButtonColorDefaults.contentPadding;
                        ButtonColorSet buttonColors = ButtonColorDefaults.colors(MoreAppsActivity.accentColor, ColorValue.ON_ACCENT, 0L, 0L, composer, 12);
                        BorderSpec border = ViewSizer.border(2, ((ColorPalette) composer.consume(colorsKey)).primary);
                        LambdaHolder content = LambdaFactory.remember(1028212825, new ButtonTextLambda(actionLabel, 1), composer);
                        Buttons.button(this.secondContent, null, false, buttonShape, buttonColors, null, border, null, content, composer, 805309440, 422);
                        composer.end(false);
                    }
                    // Closes the action row node. After a trailing 16 spacer, the outer column
                    // node is closed last.
                    composer.end(true);
                    LayoutBlocks.spacer(androidx.compose.foundation.layout.c_2.d(modifierCompanion, 16), composer);
                    composer.end(true);
                } else {
                    composer.skipToGroupEnd();
                }
                return unitValue;
            default:
                // Card receiver, null-checked before any use.
                CardScope cardScope = (CardScope) obj;
                ComposerHandle composer2 = (ComposerHandle) obj2;
                int intValue2 = ((Number) obj3).intValue();
                Intrinsics.checkNotNullParameter(cardScope, "$this$Card");
                // Same skip rule as in ButtonTextLambda: masked flags equal to 16 with a skipping
                // composer skip the whole card body.
                if ((intValue2 & 81) != 16 || !composer2.isSkipping()) {
                    ModifierCompanion modifierCompanion2 = ModifierCompanion.INSTANCE;
                    // This box stacks the banner and the overlay, so the gradient is drawn over
                    // the image.
                    LayoutPolicy boxPolicy = Boxes.measurePolicy(Alignments.boxAlignment, false);
                    int keyHash5 = composer2.compoundKeyHash;
                    LocalMap localMap5 = composer2.currentLocalMap();
                    UiModifier modifier5 = Modifiers.materialize(modifierCompanion2, composer2);
                    UiNode.COMPANION.getClass();
                    NodeFactory nodeFactory2 = NodeSetters.factory;
                    composer2.startNode();
                    if (composer2.inserting) {
                        composer2.createNode(nodeFactory2);
                    } else {
                        composer2.useNode();
                    }
                    LazyFactory.set(boxPolicy, composer2, NodeSetters.setMeasurePolicy);
                    LazyFactory.set(localMap5, composer2, NodeSetters.setLocalMap);
                    NodeUpdater setKeyHash2 = NodeSetters.setKeyHash;
                    if (composer2.inserting || !Intrinsics.areEqual(composer2.rememberedValue(), Integer.valueOf(keyHash5))) {
                        ComposeHelpers.applyKeyHash(keyHash5, composer2, keyHash5, setKeyHash2);
                    }
                    LazyFactory.set(modifier5, composer2, NodeSetters.setModifier);
                    androidx.compose.foundation.layout.b_2 boxContentScope = androidx.compose.foundation.layout.b_2.a;
                    AppInfo appInfo2 = this.state;
                    ImagePainter banner = Painters.load(appInfo2.bannerRes, composer2, 0);
                    ContentScaling imageScale = ContentScales.imageScale;
                    // The banner is drawn with imageScale content scaling, under a modifier built
                    // with 1.0f.
                    android.support.v4.media.session.b_2.b(banner, androidx.compose.foundation.layout.a_2.c(androidx.compose.foundation.layout.c_2.c(modifierCompanion2, 1.0f)), null, imageScale, 0.0f, composer2, 25016, 104);
                    UiModifier overlayModifier = boxContentScope.b();
                    // Stops run from GRADIENT_START at 0.6 to the palette surface at 0.9 alpha at
                    // 1.0, so the gradient only varies over the last 40 percent of its span.
                    Float startFraction = Float.valueOf(0.6f);
                    long startColor = ColorValue.GRADIENT_START;
                    ColorValue startColorValue = new ColorValue(startColor);
                    Pair startStop = new Pair(startFraction, startColorValue);
                    Float endFraction = Float.valueOf(1.0f);
                    long endColor = ColorValue.withAlpha(0.9f, ((ColorPalette) composer2.consume(ColorLocals.colors)).surface);
                    ColorValue endColorValue = new ColorValue(endColor);
                    Pair[] stops = Arrays.copyOf(new Pair[]{startStop, new Pair(endFraction, endColorValue)}, 2);
                    // With both offsets at x 0 and the end y infinite, the gradient runs straight
                    // down the overlay.
                    long startOffset = Offsets.of(0.0f, 0.0f);
                    long endOffset = Offsets.of(0.0f, Float.POSITIVE_INFINITY);
                    // The pairs are split into a color list and a fraction list in the same order,
                    // so index i in each list describes one stop.
                    int size = stops.length;
                    ArrayList arrayList = new ArrayList(size);
                    for (int i4 = 0; i4 < size; i4++) {
                        arrayList.add(new ColorValue(((ColorValue) stops[i4].getSecond()).value));
                    }
                    int size2 = stops.length;
                    ArrayList arrayList2 = new ArrayList(size2);
                    for (int i5 = 0; i5 < size2; i5++) {
                        arrayList2.add(Float.valueOf(((Number) stops[i5].getFirst()).floatValue()));
                    }
                    Boxes.box(androidx.compose.foundation.a_2.a(overlayModifier, new GradientBrush(arrayList, arrayList2, startOffset, endOffset)), composer2, 0);
                    // Closes the box before the constrained section, so that section is laid out
                    // as the box's sibling inside the card rather than inside the box.
                    composer2.end(true);
                    // The inner content is a new kind 0 instance sharing this card's app, flag and
                    // callbacks. It receives the constraints that its fit test reads.
                    LayoutBlocks.boxWithConstraints(androidx.compose.foundation.layout.a_2.i(modifierCompanion2, 16, 0.0f, 2), null, LambdaFactory.remember(2111176885, new MoreAppsCardContent(appInfo2, this.showAction, this.firstContent, this.secondContent, 0), composer2), composer2, 3078);
                } else {
                    composer2.skipToGroupEnd();
                }
                return unitValue;
        }
    }
}
