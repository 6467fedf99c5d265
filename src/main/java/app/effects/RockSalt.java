/*
 * Configures the Rock Salt effect from a FilterPresetSupplier and seven parameter names. It binds
 * seven model properties to this effect and gives Window a full control over the model position,
 * scale and angle.
 */
package app.effects;

import app.config.EffectBase;
import app.glitch.ui.GlitchFragment;
import app.ui.InteractionMode;
import com.bravotec.paplib.model.EditorModel;
import org.jetbrains.annotations.NotNull;

public final class RockSalt extends EffectBase {

    public RockSalt(@NotNull EditorModel model, GlitchFragment ui) {
        super(model, ui, "Rock Salt", new FilterPresetSupplier(model, 25),
                "intensity",
                "count_1_100b",
                "model_angle_named_angle",
                "sub_aspecct_ratio",
                "locus_mode_with_cd",
                "moveAndScale",
                "moveAndScaleLocus");
        addRefBinding(model, "distortion", "this");
        addRefBinding(model, "angle", "this");
        addRefBinding(model, "count", "this");
        addRefBinding(model, "phase", "this");
        addRefBinding(model, "intensity", "this");
        addRefBinding(model, "pixelation", "this");
        addRefBinding(model, "sub_aspect_ratio", "this");
        // Window here carries model_angle as well, whereas Copper, Quartz and Gallium give Window
        // only a named control with model_scale.
        addFullControl(InteractionMode.Window, "model_x", "model_y", true, "model_scale", "model_angle");
        addArgs(InteractionMode.Window, new String[]{"model_scale"}, true);
        addRequiredNames("moveAndScale");
    }

}
