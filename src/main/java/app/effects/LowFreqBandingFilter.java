/*
 * Configures "Low Freq Banding" on EffectBase with a ModelEffectFactory at index 19, five model
 * reference bindings and a Window-mode control over model_x, model_y and model_scale.
 */
package app.effects;

import app.config.EffectBase;
import app.factories.ModelEffectFactory;
import app.glitch.ui.GlitchFragment;
import app.ui.InteractionMode;
import com.bravotec.paplib.model.EditorModel;

public final class LowFreqBandingFilter extends EffectBase {
    public LowFreqBandingFilter(EditorModel editorModel, GlitchFragment glitchFragment) {
        super(editorModel, glitchFragment, "Low Freq Banding",
                new ModelEffectFactory(editorModel, 19),
                "count_1_100b", "angle", "locus_mode_with_cd", "color_field", "moveAndScaleLocus", "moveAndScale");
        this.addRefBinding(editorModel, "intensity", "this");
        this.addRefBinding(editorModel, "source", "this");
        this.addRefBinding(editorModel, "mode", "this");
        this.addRefBinding(editorModel, "count", "this");
        this.addRefBinding(editorModel, "phase", "this");
        InteractionMode windowMode = InteractionMode.Window;
        this.addNamedControl(windowMode, "model_x", "model_y", true, "model_scale");
        this.addArgs(windowMode, new String[]{"model_scale"}, true);
        // Unlike High Freq Banding, this constructor ends without setting autoApply, so the field
        // keeps whatever value EffectBase gives it.
        this.addRequiredNames("moveAndScale");
    }
}
