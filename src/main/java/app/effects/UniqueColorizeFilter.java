package app.effects;

import app.config.EffectBase;
import app.factories.ModelEffectFactory;
import app.glitch.ui.GlitchFragment;
import app.ui.InteractionMode;
import com.bravotec.paplib.model.EditorModel;

/**
 * Same names, bindings and Window setup as HighFreqBandingFilter; only the display name and
 * factory index 22 differ.
 */
public final class UniqueColorizeFilter extends EffectBase {
    public UniqueColorizeFilter(EditorModel editorModel, GlitchFragment glitchFragment) {
        super(editorModel, glitchFragment, "Unique Colorize",
                new ModelEffectFactory(editorModel, 22),
                "count_1_100b", "scale_x", "scale_y", "locus_mode_with_cd", "color_field", "moveAndScaleLocus", "moveAndScale");
        this.addRefBinding(editorModel, "intensity", "this");
        this.addRefBinding(editorModel, "source", "this");
        this.addRefBinding(editorModel, "mode", "this");
        this.addRefBinding(editorModel, "count", "this");
        this.addRefBinding(editorModel, "scale", "this");
        InteractionMode windowMode = InteractionMode.Window;
        this.addNamedControl(windowMode, "model_x", "model_y", true, "model_scale");
        this.addArgs(windowMode, new String[]{"model_scale"}, true);
        this.addRequiredNames("moveAndScale");
        // autoApply is set last, after every binding and control is registered.
        this.autoApply = true;
    }
}
