package app.effects;

import app.config.EffectBase;
import app.glitch.ui.GlitchFragment;
import app.ui.InteractionMode;
import com.bravotec.paplib.model.EditorModel;

public final class HueDistortion extends EffectBase {

    public HueDistortion(EditorModel model, GlitchFragment ui) {
        super(model, ui, "Hue Distortion", new FilterPresetSupplier(model, 20),
                "intensity",
                "balance",
                "random_seed",
                "locus_mode_with_cd",
                "moveAndScaleLocus",
                "moveAndScale");
        addRefBinding(model, "intensity", "this");
        addRefBinding(model, "random", "this");
        addRefBinding(model, "balance", "this");
        // Window moves model_x/model_y, and model_scale comes from addArgs, with the flag false in
        // both.
        addControlWithFlag(InteractionMode.Window, "model_x", "model_y", false);
        addArgs(InteractionMode.Window, new String[]{"model_scale"}, false);
        addRequiredNames("moveAndScale");
        // Set last, after the controls and the required name.
        dirty = true;
    }
}
