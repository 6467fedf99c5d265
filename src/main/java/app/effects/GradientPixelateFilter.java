package app.effects;

import app.config.EffectBase;
import app.glitch.ui.GlitchFragment;
import app.ui.InteractionMode;
import com.bravotec.paplib.model.EditorModel;

/**
 * Indexer factory entry 9; binds only color and sub_aspect_ratio, and drives model_x, model_y and
 * model_scale in Window mode.
 */
public final class GradientPixelateFilter extends EffectBase {
    public GradientPixelateFilter(EditorModel editorModel, GlitchFragment glitchFragment) {
        super(editorModel, glitchFragment, "Gradient Pixelate",
                new ModelIndexerEffectFactory(editorModel, 9),
                "locus_mode_with_cd", "sub_aspecct_ratio", "moveAndScaleLocus", "moveAndScale");
        this.addRefBinding(editorModel, "color", "this");
        this.addRefBinding(editorModel, "sub_aspect_ratio", "this");
        InteractionMode windowMode = InteractionMode.Window;
        this.addNamedControl(windowMode, "model_x", "model_y", true, "model_scale");
        this.addArgs(windowMode, new String[]{"model_scale"}, true);
        // Only moveAndScale is required of the two move-and-scale names.
        this.addRequiredNames("moveAndScale");
        this.autoApply = true;
    }
}
