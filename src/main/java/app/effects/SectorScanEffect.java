/*
 * Configures the Sector Scan effect as an EffectBase subclass with the factory at index 23, binds
 * eight model args, and lets ScaleAndPanShape move model_x/model_y.
 */
package app.effects;

import app.config.EffectBase;
import app.glitch.ui.GlitchFragment;
import app.ui.InteractionMode;
import com.bravotec.paplib.model.EditorModel;

public final class SectorScanEffect extends EffectBase {
    public SectorScanEffect(EditorModel model, GlitchFragment fragment) {
        // The named parameters match MemoryMapEffect's apart from count_1_32b in place of
        // count_1_10_pro and balance in place of sub_aspecct_ratio. The binding list likewise
        // swaps sub_aspect_ratio for balance.
        super(model, fragment, "Sector Scan", new ModelIndexerEffectFactory(model, 23), "count_1_32b", "intensity_relative", "balance", "thickness", "regularity", "random_seed", "color1a_pro", "color2a_pro", "color3a_pro", "color_variability", "model_angle_named_angle", "locus_mode_with_cd", "moveAndScaleShape", "moveAndScaleLocus");
        addRefBinding(model, "count", "this");
        addRefBinding(model, "intensity", "this");
        addRefBinding(model, "balance", "this");
        addRefBinding(model, "thickness", "this");
        addRefBinding(model, "regularity", "this");
        addRefBinding(model, "random", "this");
        addRefBinding(model, "color", "this");
        addRefBinding(model, "phase", "this");
        addControl(InteractionMode.ScaleAndPanShape, "model_x", "model_y");
        addArgs(InteractionMode.ScaleAndPanShape, new String[]{"model_scale"}, false);
        addRequiredNames("moveAndScaleShape");
    }
}
