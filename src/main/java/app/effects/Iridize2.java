/*
 * Configures the Iridize effect from a FilterPresetSupplier, binding intensity, balance and mode
 * to this effect and blur to adjust. It adds no interaction-mode controls, and its only required
 * name is the locus transform.
 */
package app.effects;

import app.config.EffectBase;
import app.glitch.ui.GlitchFragment;
import com.bravotec.paplib.model.EditorModel;
import org.jetbrains.annotations.NotNull;

public final class Iridize2 extends EffectBase {

    /**
     * ui must not be null, because its settings are read while the arguments to super are
     * evaluated.
     */
    public Iridize2(@NotNull EditorModel model, GlitchFragment ui) {
        // the mode parameters are only offered when the flag is set, otherwise empty names are passed
        super(model, ui, "Iridize", new FilterPresetSupplier(model, 21),
                "balance",
                "smoothing",
                ui.settings.options.isAdvancedEnabled() ? "mode_0_3455" : "",
                ui.settings.options.isAdvancedEnabled() ? "mode2_0_3455" : "",
                "intensity_relative",
                "locus_mode_with_cd",
                "moveAndScaleLocus");
        addRefBinding(model, "intensity", "this");
        addRefBinding(model, "balance", "this");
        addRefBinding(model, "blur", "adjust");
        addRefBinding(model, "mode", "this");
        addRequiredNames("moveAndScaleLocus");
        dirty = true;
    }

}
