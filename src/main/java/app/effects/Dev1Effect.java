package app.effects;

import app.config.EffectBase;
import app.glitch.ui.GlitchFragment;
import com.bravotec.paplib.model.EditorModel;

public final class Dev1Effect extends EffectBase {
    public Dev1Effect(EditorModel model, GlitchFragment fragment) {
        // Uses preset 3 of FilterPresetSupplier. No interaction-mode control is added, and the
        // required name is the locus entry, not the shape one.
        super(model, fragment, "DEV1", new FilterPresetSupplier(model, 3), "intensity_relative", "angle", "locus_mode_with_cd", "moveAndScaleLocus");
        addRefBinding(model, "intensity", "this");
        addRefBinding(model, "phase", "this");
        addRequiredNames("moveAndScaleLocus");
        dirty = true;
    }
}
