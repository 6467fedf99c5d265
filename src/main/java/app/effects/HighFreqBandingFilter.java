/*
 * Configures "High Freq Banding" on EffectBase with a ModelEffectFactory at index 18, binding
 * intensity, source, mode, count and scale, plus a Window-mode control over model_x, model_y and
 * model_scale with autoApply on.
 */
package app.effects;

import app.config.EffectBase;
import app.factories.ModelEffectFactory;
import app.glitch.ui.GlitchFragment;
import app.ui.InteractionMode;
import com.bravotec.paplib.model.EditorModel;

public final class HighFreqBandingFilter extends EffectBase {
    public HighFreqBandingFilter(EditorModel editorModel, GlitchFragment glitchFragment) {
        super(editorModel, glitchFragment, "High Freq Banding",
                new ModelEffectFactory(editorModel, 18),
                "count_1_100b", "scale_x", "scale_y", "locus_mode_with_cd", "color_field", "moveAndScaleLocus", "moveAndScale");
        this.addRefBinding(editorModel, "intensity", "this");
        this.addRefBinding(editorModel, "source", "this");
        this.addRefBinding(editorModel, "mode", "this");
        this.addRefBinding(editorModel, "count", "this");
        // Binds "scale" where Low Freq Banding binds "phase", matching the scale_x and scale_y
        // names it passes to the base in place of angle.
        this.addRefBinding(editorModel, "scale", "this");
        InteractionMode windowMode = InteractionMode.Window;
        this.addNamedControl(windowMode, "model_x", "model_y", true, "model_scale");
        this.addArgs(windowMode, new String[]{"model_scale"}, true);
        this.addRequiredNames("moveAndScale");
        this.autoApply = true;
    }
}
