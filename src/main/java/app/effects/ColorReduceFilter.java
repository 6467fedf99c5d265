/*
 * Configures "Color Reduce C" on EffectBase with a ModelEffectFactory at index 20, five model
 * reference bindings, a Window-mode position control with model_scale, and autoApply set last.
 */
package app.effects;

import app.config.EffectBase;
import app.factories.ModelEffectFactory;
import app.glitch.ui.GlitchFragment;
import app.ui.InteractionMode;
import com.bravotec.paplib.model.EditorModel;

public final class ColorReduceFilter extends EffectBase {
    public ColorReduceFilter(EditorModel editorModel, GlitchFragment glitchFragment) {
        super(editorModel, glitchFragment, "Color Reduce C",
                new ModelEffectFactory(editorModel, 20),
                "count_1_100b", "angle", "locus_mode_with_cd", "displacement_field", "moveAndScaleLocus", "moveAndScale");
        this.addRefBinding(editorModel, "intensity", "this");
        this.addRefBinding(editorModel, "source", "this");
        this.addRefBinding(editorModel, "mode", "this");
        this.addRefBinding(editorModel, "count", "this");
        this.addRefBinding(editorModel, "phase", "this");
        InteractionMode windowMode = InteractionMode.Window;
        // The true flag here and in addArgs differs from Chroma Offset, which passes false for the
        // same Window controls.
        this.addNamedControl(windowMode, "model_x", "model_y", true, "model_scale");
        this.addArgs(windowMode, new String[]{"model_scale"}, true);
        this.addRequiredNames("moveAndScale");
        this.autoApply = true;
    }
}
