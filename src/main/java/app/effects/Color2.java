/*
 * Configures the Color effect. Super gets a ModelEffectFactory and six parameter names, nine model
 * properties are bound to this effect, and Window drives the model position with model_scale as
 * its argument.
 */
package app.effects;

import app.config.EffectBase;
import app.generators.ModelEffectFactory;
import app.glitch.ui.GlitchFragment;
import app.ui.InteractionMode;
import com.bravotec.paplib.model.EditorModel;
import org.jetbrains.annotations.NotNull;

public final class Color2 extends EffectBase {

    public Color2(@NotNull EditorModel model, GlitchFragment ui) {
        super(model, ui, "Color", new ModelEffectFactory(model, 5),
                "intensity_relative",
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
        // Apart from the display name and factory value, the bindings and controls match Channel,
        // Overflow and Position; an edit meant for all four must be made in each.
        addControl(InteractionMode.Window, "model_x", "model_y");
        addWindowArgs(new String[]{"model_scale"});
        addRequiredNames("moveAndScale");
    }

}
