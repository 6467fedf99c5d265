/*
 * Configures the Streak/Extend effect from a PresetFilterFactory and six parameter names, binding
 * phase, length, shadows and aspect_ratio to this effect. Window drives the model position and
 * scale with the flag off.
 */
package app.effects;

import app.config.EffectBase;
import app.glitch.ui.GlitchFragment;
import app.ui.InteractionMode;
import com.bravotec.paplib.model.EditorModel;
import org.jetbrains.annotations.NotNull;

public final class StreakExtend extends EffectBase {

    public StreakExtend(@NotNull EditorModel model, GlitchFragment ui) {
        super(model, ui, "Streak/Extend", new PresetFilterFactory(model, 3),
                "model_angle_named_angle",
                "length",
                "shadows",
                "locus_mode_with_cd",
                "moveAndScale",
                "moveAndScaleLocus");
        addRefBinding(model, "phase", "this");
        addRefBinding(model, "length", "this");
        addRefBinding(model, "shadows", "this");
        addRefBinding(model, "aspect_ratio", "this");
        addControlWithFlag(InteractionMode.Window, "model_x", "model_y", false);
        addArgs(InteractionMode.Window, new String[]{"model_scale"}, false);
        // This name comes from the super list; keep both in step when renaming.
        addRequiredNames("moveAndScale");
    }
}
