package app.effects;

import app.config.EffectBase;
import app.glitch.ui.GlitchFragment;
import app.ui.InteractionMode;
import com.bravotec.paplib.model.EditorModel;

/**
 * Shares the display name "Pixelate" with PixelatePaletteBalanceFilter; factory index 7 versus 11
 * tells them apart.
 */
public final class PixelatePaletteFilter extends EffectBase {
    public PixelatePaletteFilter(EditorModel editorModel, GlitchFragment glitchFragment) {
        super(editorModel, glitchFragment, "Pixelate",
                new ModelIndexerEffectFactory(editorModel, 7),
                "palettes_8bit", "dithering", "locus_mode_with_cd", "moveAndScaleLocus", "moveAndScale");
        // The palette key binds to "palette"; the others bind to "this".
        this.addRefBinding(editorModel, "palette", "palette");
        this.addRefBinding(editorModel, "color", "this");
        this.addRefBinding(editorModel, "dithering", "this");
        InteractionMode windowMode = InteractionMode.Window;
        this.addNamedControl(windowMode, "model_x", "model_y", true, "model_scale");
        this.addArgs(windowMode, new String[]{"model_scale"}, true);
        this.addRequiredNames("moveAndScale");
    }
}
