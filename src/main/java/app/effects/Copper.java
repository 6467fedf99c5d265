/*
 * Configures the Copper effect from a FilterPresetSupplier and eight parameter names. It binds
 * nine model properties to this effect and gives Window a named control over the model position
 * and scale with the flag set.
 */
package app.effects;

import app.config.EffectBase;
import app.glitch.ui.GlitchFragment;
import app.ui.InteractionMode;
import com.bravotec.paplib.model.EditorModel;
import org.jetbrains.annotations.NotNull;

public final class Copper extends EffectBase {

    public Copper(@NotNull EditorModel model, GlitchFragment ui) {
        super(model, ui, "Copper", new FilterPresetSupplier(model, 23),
                "intensity_relative",
                "count_1_100b",
                "model_angle_named_angle",
                "regularity",
                "random_seed",
                "locus_mode_with_cd",
                "moveAndScale",
                "moveAndScaleLocus");

        // These are the same bindings as Quartz, except that distortion is not bound here. The
        // super list and the Window setup match Quartz.
        addRefBinding(model, "count", "this");
        addRefBinding(model, "phase", "this");
        addRefBinding(model, "variability", "this");
        addRefBinding(model, "regularity", "this");
        addRefBinding(model, "intensity", "this");
        addRefBinding(model, "random", "this");
        addRefBinding(model, "radius", "this");
        addRefBinding(model, "perturbation", "this");
        addRefBinding(model, "pixelation", "this");

        addNamedControl(InteractionMode.Window, "model_x", "model_y", true, "model_scale");
        // The true flag matches the control above.
        addArgs(InteractionMode.Window, new String[]{"model_scale"}, true);
        addRequiredNames("moveAndScale");
    }

}
