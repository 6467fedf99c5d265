package app.effects;

import app.config.EffectBase;
import app.glitch.ui.GlitchFragment;
import app.ui.InteractionMode;
import com.bravotec.paplib.model.EditorModel;

public final class DatamoshEffect extends EffectBase {
    public DatamoshEffect(EditorModel model, GlitchFragment fragment) {
        // Uses preset 0 of FilterPresetSupplier, so that case must stay the Datamosh filter.
        super(model, fragment, "Datamosh", new FilterPresetSupplier(model, 0), "intensity", "count_1_32b", "random_seed", "balance", "locus_mode_with_cd", "moveAndScaleLocus", "moveAndScale");
        addRefBinding(model, "intensity", "this");
        addRefBinding(model, "count", "this");
        addRefBinding(model, "random", "this");
        addRefBinding(model, "balance", "this");
        addRefBinding(model, "aspect_ratio", "this");
        // Window mode moves model_x/model_y and scales model_scale. The flag is true in both
        // calls, unlike ScanlinesEffect.
        addNamedControl(InteractionMode.Window, "model_x", "model_y", true, "model_scale");
        addArgs(InteractionMode.Window, new String[]{"model_scale"}, true);
        addRequiredNames("moveAndScale");
    }
}
