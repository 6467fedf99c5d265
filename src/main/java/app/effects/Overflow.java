/*
 * Configures the Overflow effect from a ModelEffectFactory and five parameter names. It binds nine
 * model properties to this effect and lets Window drive the model position with model_scale as its
 * argument.
 */
package app.effects;

import app.config.EffectBase;
import app.generators.ModelEffectFactory;
import app.glitch.ui.GlitchFragment;
import app.ui.InteractionMode;
import com.bravotec.paplib.model.EditorModel;
import org.jetbrains.annotations.NotNull;

public final class Overflow extends EffectBase {

    public Overflow(@NotNull EditorModel model, GlitchFragment ui) {
        // Unlike Channel, Color2 and Position, this list starts without intensity_relative,
        // although intensity is still bound below.
        super(model, ui, "Overflow", new ModelEffectFactory(model, 8),
                "count_1_100b",
                "random_seed",
                "locus_mode_with_cd",
                "moveAndScale",
                "moveAndScaleLocus");
        addRefBinding(model, "count", "this");
        addRefBinding(model, "phase", "this");
        addRefBinding(model, "variability", "this");
        addRefBinding(model, "regularity", "this");
        addRefBinding(model, "intensity", "this");
        addRefBinding(model, "distortion", "this");
        addRefBinding(model, "random", "this");
        addRefBinding(model, "radius", "this");
        addRefBinding(model, "perturbation", "this");
        addControl(InteractionMode.Window, "model_x", "model_y");
        addWindowArgs(new String[]{"model_scale"});
        addRequiredNames("moveAndScale");
        // Of the four effects that share these bindings, only this one sets dirty.
        dirty = true;
    }
}
