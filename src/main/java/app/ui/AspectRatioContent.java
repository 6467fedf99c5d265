/*
 * Builds three pieces of composable UI behind one Function3 entry point, and kind picks which: the
 * body of the custom-ratio screen, the content of the card for one CustomAspectRatio, or the items
 * of a filter dropdown on the live preview. invoke receives the composition receiver (padding or a
 * column scope), the Composer and the changed-flags integer, and it always returns
 * UnitValue.INSTANCE. What target and exportRatio hold depends on kind, so the constructor
 * arguments must match the kind or the casts inside invoke throw ClassCastException. Layout nodes
 * are emitted by hand, and each node is opened, configured and closed on the Composer in strict
 * order.
 */
package app.ui;

import com.bravotec.paplib.engine.FilterParam;
import com.bravotec.paplib.model.CustomAspectRatio;
import com.bravotec.paplib.ui.CustomAspectRatioActivity;
import com.bravotec.paplib.ui.LivePreviewActivity;

import java.util.Arrays;
import java.util.Iterator;

import app.compose.EvalArgs;
import app.core.UnitValue;
import app.function.Function3;
import app.jvm.Intrinsics;
import app.lambda.ComposedBlock;
import app.lambda.ComposedBlocks;
import app.layout.Arrangements;
import app.layout.BoxLayout;
import app.layout.ColumnContentScope;
import app.layout.ColumnLayout;
import app.layout.ColumnPolicy;
import app.layout.ContentPadding;
import app.layout.RowLayout;
import app.layout.RowPolicy;
import app.layout.SpacedArrangement;
import app.layout.VerticalArrangement;
import app.material.ColorLocals;
import app.material.Colors;
import app.material.IconButtons;
import app.material.MenuItems;
import app.material.Texts;
import app.measure.MeasurePolicy;
import app.modifier.Alignments;
import app.modifier.Modifier;
import app.modifier.ModifierCompanion;
import app.modifier.ModifierMaterializer;
import app.node.NodeFactory;
import app.node.NodeSetter;
import app.node.UiNode;
import app.node.UiNodeCompanion;
import app.runtime.Composer;
import app.runtime.CompositionLocalMap;
import app.runtime.NodeUpdater;
import app.runtime.StateHolder;
import app.text.FontSlant;
import app.text.TextWeight;
import app.units.ViewSizer;
import app.util.ListAccess;

public final class AspectRatioContent implements Function3 {
   /**
    * Selects the branch in invoke: 0 for the body of the ratio screen, 1 for a ratio card, and any
    * other value for the filter menu.
    */
   public final int kind;
   /**
    * Holds a CustomAspectRatioActivity for kind 0, the StateUpdateAction for the card's icon
    * button for kind 1, and a LivePreviewActivity otherwise.
    */
   public final Object target;
   /**
    * Holds the StateHolder passed to the SelectionListener for kind 0, the CustomAspectRatio shown
    * on the card for kind 1, and otherwise the FilterParam handed to the trailing block of every
    * menu item.
    */
   public final Object exportRatio;

   public AspectRatioContent(Object target, int kind, Object exportRatio) {
      this.kind = kind;
      this.target = target;
      this.exportRatio = exportRatio;
   }

   @Override
   public final Object invoke(Object first, Object second, Object third) {
      UnitValue unit = UnitValue.INSTANCE;
      Object extra = this.exportRatio;
      Object owner = this.target;
      switch(this.kind) {
      case 0: {
         ContentPadding padding = (ContentPadding)first;
         Composer composer = (Composer)second;
         int changed = ((Number)third).intValue();
         Intrinsics.checkNotNullParameter(padding, "padding");
         int dirty = changed;
         // When the caller's flags under mask 14 are zero, the composer is asked whether padding
         // changed; it adds 4 if padding changed and 2 if not.
         if ((changed & 14) == 0) {
            dirty = changed | (composer.changed(padding) ? 4 : 2);
         }

         // The body is skipped only when the masked flags equal exactly 18 and the composer allows
         // skipping. Example: changed = 16 with unchanged padding gives dirty = 18, so the body is
         // skipped; changed = 0 gives dirty = 2, so the body recomposes.
         if ((dirty & 91) == 18 && composer.getSkipping()) {
            composer.skipToGroupEnd();
         } else {
            CustomAspectRatioActivity activity = (CustomAspectRatioActivity)owner;
            // The two outcomes open replace groups with different keys. Switching from no ratios
            // to some therefore swaps the whole subtree instead of reusing the message box.
            if (activity.ratioState.isEmpty()) {
               // No ratios yet: show a message inside a box.
               composer.startReplaceGroup(-1850834191);
               Modifier modifier = androidx.compose.foundation.layout.a_2.f(androidx.compose.foundation.layout.c_2.c, padding);
               MeasurePolicy policy = BoxLayout.boxMeasurePolicy(Alignments.CENTER, false);
               int keyHash = composer.compoundKeyHash;
               CompositionLocalMap localMap = composer.getCurrentCompositionLocalMap();
               Modifier materialized = ModifierMaterializer.materialize(modifier, composer);
               UiNode.COMPANION.getClass();
               NodeFactory factory = UiNodeCompanion.CONSTRUCTOR;
               // Creates the box node on first composition and reuses the existing node on
               // recomposition; the setters below then configure whichever node is current.
               composer.startReusableNode();
               if (composer.inserting) {
                  composer.createNode(factory);
               } else {
                  composer.useNode();
               }

               NodeUpdater.set(policy, composer, UiNodeCompanion.SET_MEASURE_POLICY);
               NodeUpdater.set(localMap, composer, UiNodeCompanion.SET_LOCAL_MAP);
               NodeSetter setKeyHash = UiNodeCompanion.SET_KEY_HASH;
               // The key hash is pushed to the node only when the node is new or the remembered
               // value differs, which avoids an extra update on every recomposition.
               if (composer.inserting || !Intrinsics.areEqual(composer.rememberedValue(), keyHash)) {
                  EvalArgs.updateKeyHash(keyHash, composer, keyHash, setKeyHash);
               }

               NodeUpdater.set(materialized, composer, UiNodeCompanion.SET_MODIFIER);
               // The message comes from a string resource and is drawn in the mutedColor of the
               // current colour scheme.
               String message = activity.getString(2131886239);
               Intrinsics.checkNotNullExpressionValue(message, "getString(...)");
               Texts.text(message, null, ((Colors)composer.consume(ColorLocals.COLOR_SCHEME)).mutedColor, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 0, 0, 131066);
               // These two closes must mirror the opens above: the node is closed first, then the
               // replace group.
               composer.end(true);
               composer.end(false);
            } else {
               composer.startReplaceGroup(-1850378274);
               Modifier modifier = androidx.compose.foundation.layout.a_2.i(androidx.compose.foundation.layout.a_2.f(androidx.compose.foundation.layout.c_2.c, padding), 16, 0.0F, 2);
               VerticalArrangement arrangement = Arrangements.TOP;
               // The list spaces its items 8 apart. Item content comes from a SelectionListener
               // that holds the activity and the StateHolder taken from exportRatio.
               ViewSizer.lazyList(24576, 238, null, modifier, null, new SpacedArrangement(8), null, null, composer, new SelectionListener(activity, (StateHolder)extra), false);
               composer.end(false);
            }
         }

         return unit;
      }
      case 1: {
         ColumnContentScope scope = (ColumnContentScope)first;
         Composer composer = (Composer)second;
         int changed = ((Number)third).intValue();
         Intrinsics.checkNotNullParameter(scope, "$this$Card");
         // Uses the same skip rule as kind 0 but on the raw flags: only the value 16 under mask 81
         // lets an unchanged card skip.
         if ((changed & 81) == 16 && composer.getSkipping()) {
            composer.skipToGroupEnd();
         } else {
            // The row fills the available width and spreads its children with space-between,
            // centred vertically, so the text column sits at one end and the icon button at the
            // other.
            Modifier rowModifier = androidx.compose.foundation.layout.a_2.h(androidx.compose.foundation.layout.c_2.c(ModifierCompanion.INSTANCE, 1.0F), 16, 12);
            RowPolicy rowPolicy = RowLayout.rowMeasurePolicy(Arrangements.SPACE_BETWEEN, Alignments.CENTER_VERTICALLY, composer, 54);
            int rowKeyHash = composer.compoundKeyHash;
            CompositionLocalMap rowLocals = composer.getCurrentCompositionLocalMap();
            Modifier rowMaterialized = ModifierMaterializer.materialize(rowModifier, composer);
            UiNode.COMPANION.getClass();
            NodeFactory factory = UiNodeCompanion.CONSTRUCTOR;
            composer.startReusableNode();
            if (composer.inserting) {
               composer.createNode(factory);
            } else {
               composer.useNode();
            }

            NodeSetter setPolicy = UiNodeCompanion.SET_MEASURE_POLICY;
            NodeUpdater.set(rowPolicy, composer, setPolicy);
            NodeSetter setLocals = UiNodeCompanion.SET_LOCAL_MAP;
            NodeUpdater.set(rowLocals, composer, setLocals);
            NodeSetter setKeyHash = UiNodeCompanion.SET_KEY_HASH;
            if (composer.inserting || !Intrinsics.areEqual(composer.rememberedValue(), rowKeyHash)) {
               EvalArgs.updateKeyHash(rowKeyHash, composer, rowKeyHash, setKeyHash);
            }

            NodeSetter setModifier = UiNodeCompanion.SET_MODIFIER;
            NodeUpdater.set(rowMaterialized, composer, setModifier);
            // The column takes its modifier from ListAccess.weighted(1.0F) and reuses the factory
            // and setters already fetched for the row.
            Modifier columnModifier = ListAccess.weighted(1.0F);
            ColumnPolicy columnPolicy = ColumnLayout.columnMeasurePolicy(Alignments.START, composer, 0);
            int columnKeyHash = composer.compoundKeyHash;
            CompositionLocalMap columnLocals = composer.getCurrentCompositionLocalMap();
            Modifier columnMaterialized = ModifierMaterializer.materialize(columnModifier, composer);
            // This second node opens before the row is closed, which makes the column a child of
            // the row.
            composer.startReusableNode();
            if (composer.inserting) {
               composer.createNode(factory);
            } else {
               composer.useNode();
            }

            NodeUpdater.set(columnPolicy, composer, setPolicy);
            NodeUpdater.set(columnLocals, composer, setLocals);
            if (composer.inserting || !Intrinsics.areEqual(composer.rememberedValue(), columnKeyHash)) {
               EvalArgs.updateKeyHash(columnKeyHash, composer, columnKeyHash, setKeyHash);
            }

            NodeUpdater.set(columnMaterialized, composer, setModifier);
            CustomAspectRatio ratio = (CustomAspectRatio)extra;
            String name = ratio.name;
            Intrinsics.checkNotNullExpressionValue(name, "name");
            TextWeight weight = TextWeight.MEDIUM;
            Texts.text(name, null, 0L, ViewSizer.sp(16), null, weight, 0L, null, 0L, 0, false, 0, 0, null, composer, 199680, 0, 131030);
            // The ratio is shown with three decimals in the default locale. For example, 1.7777778
            // becomes 1.778, or 1,778 where the locale uses a decimal comma.
            String formattedRatio = String.format("%.3f", Arrays.copyOf(new Object[]{Float.valueOf(ratio.ratio)}, 1));
            long fontSize = ViewSizer.sp(13);
            long color = ((Colors)composer.consume(ColorLocals.COLOR_SCHEME)).mutedColor;
            // The FontSlant flag is 1 for a reciprocal ratio and 0 otherwise, so the two kinds of
            // ratio render with different slants.
            int isReciprocal = ratio.isReciprocal ? 1 : 0;
            Texts.text(formattedRatio, null, color, fontSize, new FontSlant(isReciprocal), null, 0L, null, 0L, 0, false, 0, 0, null, composer, 3072, 0, 131042);
            // This end closes only the column. The icon button that follows is therefore a sibling
            // of the column inside the row, and the final end(true) closes the row.
            composer.end(true);
            ComposedBlock buttonContent = ViewState.buttonContent;
            IconButtons.iconButton((StateUpdateAction)owner, null, false, null, buttonContent, composer, 196608, 30);
            composer.end(true);
         }

         return unit;
      }
      default: {
         ColumnContentScope scope = (ColumnContentScope)first;
         Composer composer = (Composer)second;
         int changed = ((Number)third).intValue();
         Intrinsics.checkNotNullParameter(scope, "$this$DropdownMenu");
         // Uses the same skip test as the card branch.
         if ((changed & 81) == 16 && composer.getSkipping()) {
            composer.skipToGroupEnd();
         } else {
            LivePreviewActivity activity = (LivePreviewActivity)owner;
            // The first item is fixed: it uses cached blocks with LivePreviewAction(activity, 9)
            // and always comes before the per-filter items.
            MenuItems.menuItem(ComposableCache.lambdaCache2, new LivePreviewAction(activity, 9), null, ComposableCache.lambdaCache3, false, null, null, composer, 3078);
            // Emits one menu item for each entry in availableFilters, in iteration order; an empty
            // collection leaves only the fixed item.
            Iterator iterator = ((Iterable)activity.availableFilters).iterator();

            while(iterator.hasNext()) {
               FilterParam filter = (FilterParam)iterator.next();
               // Each item remembers its label block and trailing block under constant keys and
               // pairs its filter with StateUpdateAction(activity, 1, filter). Every trailing
               // block receives the same exportRatio filter.
               MenuItems.menuItem(ComposedBlocks.rememberBlock(1469051870, new ComposableBlock(3, filter), composer), new StateUpdateAction(activity, 1, filter), null, ComposedBlocks.rememberBlock(-1391998469, new AspectRatioLambda(filter, 2, (FilterParam)extra), composer), false, null, null, composer, 3078);
            }
         }

         return unit;
      }
      }
   }
}
