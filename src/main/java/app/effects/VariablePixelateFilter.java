package app.effects;

import app.config.EffectBase;
import app.glitch.ui.GlitchFragment;
import app.ui.InteractionMode;
import com.bravotec.paplib.model.EditorModel;

/**
 * Indexer factory entry 10.
 */
public final class VariablePixelateFilter extends EffectBase {
    public VariablePixelateFilter(EditorModel editorModel, GlitchFragment glitchFragment) {
        super(editorModel, glitchFragment, "Variable Pixelate",
                new ModelIndexerEffectFactory(editorModel, 10),
                "palettes_8bit", "balance", "regularity", "dithering", "locus_mode_with_cd", "moveAndScaleLocus", "moveAndScale");
        // palette binds to "palette" and the remaining four keys to "this".
        this.addRefBinding(editorModel, "palette", "palette");
        this.addRefBinding(editorModel, "color", "this");
        this.addRefBinding(editorModel, "dithering", "this");
        this.addRefBinding(editorModel, "balance", "this");
        this.addRefBinding(editorModel, "regularity", "this");
        InteractionMode windowMode = InteractionMode.Window;
        // Window mode with the flag true in both calls, and moveAndScale required rather than the
        // locus control.
        this.addNamedControl(windowMode, "model_x", "model_y", true, "model_scale");
        this.addArgs(windowMode, new String[]{"model_scale"}, true);
        this.addRequiredNames("moveAndScale");
        this.autoApply = true;
    }
}
