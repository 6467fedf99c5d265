/*
 * Renders one of four small composables, picked by id, from an untyped data object. The type of
 * the data must match the id: Options for id 0, Preset for 1, ComposeTarget for 2 and FilterParam
 * for any other id. A wrong type throws ClassCastException.
 */
package app.ui;

import app.compose.material.Button;
import app.compose.material.Text;
import app.compose.runtime.ComposeTarget;
import app.compose.runtime.Composer;
import app.compose.runtime.ComposerSentinel;
import app.compose.runtime.Function2;
import app.compose.ui.ModifierCompanion;
import app.compose.util.Options;
import app.compose.util.UnitValue;
import app.util.ViewSizer;

import com.bravotec.paplib.engine.FilterParam;

public final class ComposableBlock implements Function2 {
    public final int id;
    /**
     * Its type depends on id, as described for invoke.
     */
    public final Object data;

    public ComposableBlock(int id, Object data) {
        this.id = id;
        this.data = data;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        switch (id) {
            case 0:
                Composer $composer = (Composer) composer;
                if ((((Number) changed).intValue() & 0xB) != 2 || !$composer.skipping()) {
                    // The data is passed directly as the button's first argument, and the content
                    // is ButtonContents.outlinedButton.
                    Button.show((Options) data, null, false, null, null, null, ButtonContents.outlinedButton, $composer, 805306368, 510);
                } else {
                    $composer.skipToGroupEnd();
                }
                return UnitValue.INSTANCE;
            case 1:
                Composer $composer2 = (Composer) composer;
                if ((((Number) changed).intValue() & 0xB) != 2 || !$composer2.skipping()) {
                    // Shows the preset name at text size 13, with a modifier built from the
                    // companion modifier and the values 12 and 6.
                    Text.show(((Preset) data).name, androidx.compose.foundation.layout.a_2.h(ModifierCompanion.modifier, 12, 6), 0L, ViewSizer.textSize(13), null, null, 0L, null, 0L, 0, false, 0, 0, null, $composer2, 3120, 0, 131060);
                } else {
                    $composer2.skipToGroupEnd();
                }
                return UnitValue.INSTANCE;
            case 2:
                Composer $composer3 = (Composer) composer;
                if ((((Number) changed).intValue() & 0xB) != 2 || !$composer3.skipping()) {
                    // The fixed group key lets the remembered listener be found again at this
                    // position on the next recomposition.
                    $composer3.startReplaceableGroup(1797884264);
                    Object rememberedValue = $composer3.rememberedValue();
                    // The listener is created only on the first composition, while the slot still
                    // holds the empty sentinel. Later passes reuse it even if the data has
                    // changed.
                    if (rememberedValue == ComposerSentinel.EMPTY) {
                        rememberedValue = new ItemClickListener((ComposeTarget) data, 3);
                        $composer3.updateRememberedValue(rememberedValue);
                    }
                    Options onClick = (Options) rememberedValue;
                    $composer3.endReplaceableGroup(false);
                    Button.show(onClick, null, false, null, null, null, ButtonContents.cancelButton, $composer3, 805306374, 510);
                } else {
                    $composer3.skipToGroupEnd();
                }
                return UnitValue.INSTANCE;
            default:
                Composer $composer4 = (Composer) composer;
                if ((((Number) changed).intValue() & 0xB) != 2 || !$composer4.skipping()) {
                    Text.show(((FilterParam) data).name, null, 0L, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, null, $composer4, 0, 0, 131070);
                } else {
                    $composer4.skipToGroupEnd();
                }
                return UnitValue.INSTANCE;
        }
    }
}
