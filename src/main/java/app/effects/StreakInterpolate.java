/*
 * Configures the Streak/Interpolate effect from a PresetFilterFactory and seven parameter names,
 * binding phase, count, balance, length and aspect_ratio to this effect. Window drives the model
 * position and scale with the flag off.
 */
package app.effects;

import app.config.EffectBase;
import app.glitch.ui.GlitchFragment;
import app.ui.InteractionMode;
import com.bravotec.paplib.model.EditorModel;
import org.jetbrains.annotations.NotNull;

public final class StreakInterpolate extends EffectBase {

    public StreakInterpolate(@NotNull EditorModel model, GlitchFragment ui) {
        super(model, ui, "Streak/Interpolate", new PresetFilterFactory(model, 4),
                "count_1_10000b",
                "balance",
                "length",
                "model_angle_named_angle",
                "locus_mode_with_cd",
                "moveAndScale",
                "moveAndScaleLocus");
        addRefBinding(model, "phase", "this");
        addRefBinding(model, "count", "this");
        addRefBinding(model, "balance", "this");
        addRefBinding(model, "length", "this");
        addRefBinding(model, "aspect_ratio", "this");
        // The Window setup is identical to StreakExpand and StreakExtend; only the bound
        // properties and the parameter names differ.
        addControlWithFlag(InteractionMode.Window, "model_x", "model_y", false);
        addArgs(InteractionMode.Window, new String[]{"model_scale"}, false);
        addRequiredNames("moveAndScale");
    }
}
