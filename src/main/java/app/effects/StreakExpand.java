/*
 * Configures the Streak/Expand effect from a PresetFilterFactory and five parameter names, binding
 * phase and aspect_ratio to this effect. Window drives the model position and scale with the flag
 * off.
 */
package app.effects;

import app.config.EffectBase;
import app.glitch.ui.GlitchFragment;
import app.ui.InteractionMode;
import com.bravotec.paplib.model.EditorModel;
import org.jetbrains.annotations.NotNull;

public final class StreakExpand extends EffectBase {

    public StreakExpand(@NotNull EditorModel model, GlitchFragment ui) {
        super(model, ui, "Streak/Expand", new PresetFilterFactory(model, 2),
                "aspect_ratio",
                "model_angle_named_angle",
                "locus_mode_with_cd",
                "moveAndScale",
                "moveAndScaleLocus");
        addRefBinding(model, "phase", "this");
        addRefBinding(model, "aspect_ratio", "this");
        // The three Streak effects share this Window setup, with both flags false.
        addControlWithFlag(InteractionMode.Window, "model_x", "model_y", false);
        addArgs(InteractionMode.Window, new String[]{"model_scale"}, false);
        addRequiredNames("moveAndScale");
    }
}
