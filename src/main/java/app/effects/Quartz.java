/*
 * Configures the Quartz effect from a FilterPresetSupplier and eight parameter names. It binds ten
 * model properties to this effect and gives Window a named control over the model position and
 * scale with the flag set.
 */
package app.effects;

import app.config.EffectBase;
import app.glitch.ui.GlitchFragment;
import app.ui.InteractionMode;
import com.bravotec.paplib.model.EditorModel;
import org.jetbrains.annotations.NotNull;

public final class Quartz extends EffectBase {

    public Quartz(@NotNull EditorModel model, GlitchFragment ui) {
        super(model, ui, "Quartz", new FilterPresetSupplier(model, 22),
                "intensity_relative",
                "count_1_100b",
                "model_angle_named_angle",
                "regularity",
                "random_seed",
                "locus_mode_with_cd",
                "moveAndScale",
                "moveAndScaleLocus");

        // This is the same setup as Copper, plus the distortion binding that Copper lacks.
        addRefBinding(model, "count", "this");
        addRefBinding(model, "phase", "this");
        addRefBinding(model, "variability", "this");
        addRefBinding(model, "regularity", "this");
        addRefBinding(model, "intensity", "this");
        addRefBinding(model, "distortion", "this");
        addRefBinding(model, "random", "this");
        addRefBinding(model, "radius", "this");
        addRefBinding(model, "perturbation", "this");
        addRefBinding(model, "pixelation", "this");

        addNamedControl(InteractionMode.Window, "model_x", "model_y", true, "model_scale");
        // model_scale appears both as the control's scale name above and as the lone argument
        // here, with true in both calls.
        addArgs(InteractionMode.Window, new String[]{"model_scale"}, true);
        addRequiredNames("moveAndScale");
    }

}
