/*
 * Configures the Tiled Streaks effect from a PresetFilterFactory and seven parameter names,
 * binding eight model properties to this effect. It gives ScaleAndPanShape a full control over the
 * model position, scale and angle with the flag set.
 */
package app.effects;

import app.config.EffectBase;
import app.glitch.ui.GlitchFragment;
import app.ui.InteractionMode;
import com.bravotec.paplib.model.EditorModel;
import org.jetbrains.annotations.NotNull;

public final class TiledStreaks extends EffectBase {

    public TiledStreaks(@NotNull EditorModel model, GlitchFragment ui) {
        super(model, ui, "Tiled Streaks", new PresetFilterFactory(model, 5),
                "balance",
                "random_seed",
                "regularity",
                "model_angle",
                "locus_mode_with_cd",
                "moveAndScaleLocus",
                "moveAndScaleShape");
        addRefBinding(model, "color", "this");
        addRefBinding(model, "mode", "this");
        addRefBinding(model, "phase", "this");
        addRefBinding(model, "balance", "this");
        addRefBinding(model, "count", "this");
        addRefBinding(model, "thickness", "this");
        addRefBinding(model, "random", "this");
        addRefBinding(model, "regularity", "this");
        // No Window control is added; as in StreakedStripes2, ScaleAndPanShape is the only mode
        // configured.
        addFullControl(InteractionMode.ScaleAndPanShape, "model_x", "model_y", true, "model_scale", "model_angle");
        addArgs(InteractionMode.ScaleAndPanShape, new String[]{"model_scale"}, true);
        addRequiredNames("moveAndScaleShape");
        dirty = true;
    }

}
