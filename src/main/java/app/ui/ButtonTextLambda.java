/*
 * Draws the emphasized label inside a button as a composable content lambda. Kind 0 serves the
 * outlined button in MoreAppsCardContent and colors the text with the palette's primary color. Any
 * other kind passes 0L as the color for the filled button. Both kinds use FontWeights.EMPHASIS.
 */
package app.ui;

import font.FontWeights;
import kotlin.Unit;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Intrinsics;
import layout.RowContentScope;
import material.ColorLocals;
import material.ColorPalette;
import material.TextComponent;
import runtime.ComposerHandle;

/**
 * The text comes from the field, so each label needs its own instance. The row scope receiver is
 * only null-checked and is not otherwise used.
 */
public final class ButtonTextLambda implements Function3 {
    public final int kind;
    public final String text;

    public ButtonTextLambda(String str, int i) {
        this.kind = i;
        this.text = str;
    }

    @Override // kotlin.jvm.functions.Function3
    public final Object invoke(Object obj, Object obj2, Object obj3) {
        switch (this.kind) {
            case 0:
                RowContentScope rowScope = (RowContentScope) obj;
                ComposerHandle composer = (ComposerHandle) obj2;
                int intValue = ((Number) obj3).intValue();
                Intrinsics.checkNotNullParameter(rowScope, "$this$OutlinedButton");
                // The text is emitted unless the changed flags masked by 81 equal 16 and the
                // composer reports it can skip. In that case the whole group is skipped and the
                // previous output stays.
                if ((intValue & 81) != 16 || !composer.isSkipping()) {
                    TextComponent.text(this.text, null, ((ColorPalette) composer.consume(ColorLocals.colors)).primary, 0L, null, FontWeights.EMPHASIS, 0L, null, 0L, 0, false, 0, 0, null, composer, 196608, 0, 131034);
                } else {
                    composer.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            default:
                RowContentScope rowScope2 = (RowContentScope) obj;
                ComposerHandle composer2 = (ComposerHandle) obj2;
                int intValue2 = ((Number) obj3).intValue();
                Intrinsics.checkNotNullParameter(rowScope2, "$this$Button");
                if ((intValue2 & 81) != 16 || !composer2.isSkipping()) {
                    // Same call as the outlined branch, except the color argument is 0L instead of
                    // the palette's primary color.
                    TextComponent.text(this.text, null, 0L, 0L, null, FontWeights.EMPHASIS, 0L, null, 0L, 0, false, 0, 0, null, composer2, 196608, 0, 131038);
                } else {
                    composer2.skipToGroupEnd();
                }
                return Unit.INSTANCE;
        }
    }
}
