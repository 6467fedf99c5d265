/*
 * Configures a "Pixelate" effect on EffectBase from a ModelIndexerEffectFactory at index 11. It
 * binds palette against "palette" and color, dithering and balance against "this", and adds a
 * Window-mode control over model_x, model_y and model_scale.
 */
package app.effects;

import app.config.EffectBase;
import app.glitch.ui.GlitchFragment;
import app.ui.InteractionMode;
import com.bravotec.paplib.model.EditorModel;

public final class PixelatePaletteBalanceFilter extends EffectBase {
    public PixelatePaletteBalanceFilter(EditorModel editorModel, GlitchFragment glitchFragment) {
        super(editorModel, glitchFragment, "Pixelate",
                new ModelIndexerEffectFactory(editorModel, 11),
                "balance", "dithering", "locus_mode_with_cd", "moveAndScaleLocus", "moveAndScale");
        this.addRefBinding(editorModel, "palette", "palette");
        this.addRefBinding(editorModel, "color", "this");
        this.addRefBinding(editorModel, "dithering", "this");
        this.addRefBinding(editorModel, "balance", "this");
        InteractionMode windowMode = InteractionMode.Window;
        this.addNamedControl(windowMode, "model_x", "model_y", true, "model_scale");
        this.addArgs(windowMode, new String[]{"model_scale"}, true);
        // No autoApply assignment follows, so this effect keeps the value EffectBase gives the
        // field.
        this.addRequiredNames("moveAndScale");
    }
}
