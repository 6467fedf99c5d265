package app.effects;

import app.config.EffectBase;
import app.glitch.ui.GlitchFragment;
import app.ui.InteractionMode;
import com.bravotec.paplib.model.EditorModel;
import org.jetbrains.annotations.NotNull;

public final class Stripes extends EffectBase {

    public Stripes(@NotNull EditorModel model, GlitchFragment ui) {
        super(model, ui, "Stripes", new FilterPresetSupplier(model, 19),
                "intensity_relative",
                "locus_mode_with_cd",
                "moveAndScale",
                "moveAndScaleLocus");
        addRefBinding(model, "intensity", "this");
        addRefBinding(model, "phase", "this");
        // Window only, with the flag false in both calls. Intensity and phase are the only
        // bindings.
        addNamedControl(InteractionMode.Window, "model_x", "model_y", false, "model_scale");
        addArgs(InteractionMode.Window, new String[]{"model_scale"}, false);
        // Matches the moveAndScale entry passed to super.
        addRequiredNames("moveAndScale");
    }
}
