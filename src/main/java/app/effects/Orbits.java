/*
 * Configures the Orbits effect from a FilterPresetSupplier and six parameter names, binding five
 * model properties, tolerance and dampening among them, to this effect. Window drives the model
 * position and scale.
 */
package app.effects;

import app.config.EffectBase;
import app.glitch.ui.GlitchFragment;
import app.ui.InteractionMode;
import com.bravotec.paplib.model.EditorModel;
import org.jetbrains.annotations.NotNull;

public final class Orbits extends EffectBase {

    public Orbits(@NotNull EditorModel model, GlitchFragment ui) {
        super(model, ui, "Orbits", new FilterPresetSupplier(model, 26),
                "intensity_relative",
                "dampening_relative",
                "count_1_10000b",
                "locus_mode_with_cd",
                "moveAndScale",
                "moveAndScaleLocus");
        addRefBinding(model, "count", "this");
        addRefBinding(model, "color", "this");
        addRefBinding(model, "tolerance", "this");
        addRefBinding(model, "intensity", "this");
        addRefBinding(model, "dampening", "this");
        // This is the same two-argument control setup as Channel, with model_scale as the only
        // Window argument.
        addControl(InteractionMode.Window, "model_x", "model_y");
        addWindowArgs(new String[]{"model_scale"});
        addRequiredNames("moveAndScale");
    }
}
