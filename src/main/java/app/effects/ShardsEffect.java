/*
 * Configures the Shards effect as an EffectBase subclass with the factory at index 25, binds eight
 * model args, and lets ScaleAndPanShape move model_x/model_y.
 */
package app.effects;

import app.config.EffectBase;
import app.glitch.ui.GlitchFragment;
import app.ui.InteractionMode;
import com.bravotec.paplib.model.EditorModel;

public final class ShardsEffect extends EffectBase {
    public ShardsEffect(EditorModel model, GlitchFragment fragment) {
        // mode_0_10 is listed only when model.settings.isMax() is true; otherwise a null takes its
        // slot in the parameter list, while the mode binding below is added either way.
        super(model, fragment, "Shards", new ModelIndexerEffectFactory(model, 25), "palettes_8bit", model.settings.isMax() ? "mode_0_10" : null, "balance", "random_seed", "regularity", "thickness", "color1a", "locus_mode_with_cd", "moveAndScaleLocus", "moveAndScaleShape");
        // The only binding in these effects whose target is palette rather than this.
        addRefBinding(model, "palette", "palette");
        addRefBinding(model, "color", "this");
        addRefBinding(model, "mode", "this");
        addRefBinding(model, "balance", "this");
        addRefBinding(model, "count", "this");
        addRefBinding(model, "thickness", "this");
        addRefBinding(model, "random", "this");
        addRefBinding(model, "regularity", "this");
        addControl(InteractionMode.ScaleAndPanShape, "model_x", "model_y");
        addArgs(InteractionMode.ScaleAndPanShape, new String[]{"model_scale"}, false);
        addRequiredNames("moveAndScaleShape");
        dirty = true;
    }
}
