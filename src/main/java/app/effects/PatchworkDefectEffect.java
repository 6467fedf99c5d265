package app.effects;

import app.config.EffectBase;
import app.glitch.ui.GlitchFragment;
import app.ui.InteractionMode;
import com.bravotec.paplib.model.EditorModel;

public final class PatchworkDefectEffect extends EffectBase {
    public PatchworkDefectEffect(EditorModel model, GlitchFragment fragment) {
        // Control ids are chosen from settings once, here. Max gets "count_1_100b", otherwise
        // "count_1_10_pro". Pro gets "intensity_relative", otherwise "intensity". Settings changes
        // after construction do not alter this list.
        super(model, fragment, "Patchwork Defect", new FilterPresetSupplier(model, 2), "mode_0_4095", model.settings.isMax() ? "count_1_100b" : "count_1_10_pro", model.settings.isPro() ? "intensity_relative" : "intensity", "balance", "random_seed", "regularity", "locus_mode_with_cd", "moveAndScaleLocus", "moveAndScaleShape");
        addRefBinding(model, "color", "this");
        addRefBinding(model, "mode", "this");
        addRefBinding(model, "count", "this");
        addRefBinding(model, "intensity", "this");
        addRefBinding(model, "count", "this");
        addRefBinding(model, "balance", "this");
        addRefBinding(model, "random", "this");
        addRefBinding(model, "regularity", "this");
        addControl(InteractionMode.ScaleAndPanShape, "model_x", "model_y");
        addArgs(InteractionMode.ScaleAndPanShape, new String[]{"model_scale"}, false);
        addRequiredNames("moveAndScaleShape");
    }
}
