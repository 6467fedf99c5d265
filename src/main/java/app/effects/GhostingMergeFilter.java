/*
 * Configures "Ghosting Merge" on EffectBase with a ModelEffectFactory at index 21, five model
 * reference bindings, Window-mode controls and autoApply set.
 */
package app.effects;

import app.config.EffectBase;
import app.factories.ModelEffectFactory;
import app.glitch.ui.GlitchFragment;
import app.ui.InteractionMode;
import com.bravotec.paplib.model.EditorModel;

public final class GhostingMergeFilter extends EffectBase {
    public GhostingMergeFilter(EditorModel editorModel, GlitchFragment glitchFragment) {
        super(editorModel, glitchFragment, "Ghosting Merge",
                new ModelEffectFactory(editorModel, 21),
                "count_1_100b", "angle", "mode", "locus_mode_with_cd", "color_field", "moveAndScaleLocus", "moveAndScale");
        this.addRefBinding(editorModel, "intensity", "this");
        this.addRefBinding(editorModel, "source", "this");
        this.addRefBinding(editorModel, "count", "this");
        this.addRefBinding(editorModel, "phase", "this");
        this.addRefBinding(editorModel, "mode", "this");
        InteractionMode windowMode = InteractionMode.Window;
        // Unlike the banding and color-reduce filters, this uses addControlWithFlag without naming
        // model_scale, so in this constructor model_scale is named only in the addArgs call below.
        this.addControlWithFlag(windowMode, "model_x", "model_y", true);
        this.addArgs(windowMode, new String[]{"model_scale"}, true);
        this.addRequiredNames("moveAndScale");
        this.autoApply = true;
    }
}
