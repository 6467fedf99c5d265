/*
 * Sets up the Defect effect: its filter comes from FilterPresetSupplier at preset 1, its named
 * parameters are bound to the model, and two interaction modes are registered. ScaleAndPanShape
 * drives the model_* placement and Window drives the view_* placement.
 */
package app.effects;

import app.config.EffectBase;
import app.glitch.ui.GlitchFragment;
import app.ui.InteractionMode;
import com.bravotec.paplib.model.EditorModel;

public final class DefectEffect extends EffectBase {
    public DefectEffect(EditorModel model, GlitchFragment fragment) {
        // Preset 1 makes FilterPresetSupplier.eval return GeomBreakRGB3 over the model's preFilter
        // with fixed arguments.
        super(model, fragment, "Defect", new FilterPresetSupplier(model, 1), "mode_0_8191", "count_1_100b", "intensity_relative", "balance", "power_relative", "random_seed", "model_angle_named_angle", "locus_mode_with_cd", "moveAndScaleLocus", "moveAndScaleShape", "moveAndScale");
        addRefBinding(model, "mode", "this");
        addRefBinding(model, "count", "this");
        addRefBinding(model, "random", "this");
        addRefBinding(model, "balance", "this");
        addRefBinding(model, "phase", "this");
        addRefBinding(model, "intensity", "this");
        addRefBinding(model, "regularity", "this");
        addRefBinding(model, "power", "this");
        addRefBinding(model, "aspect_ratio", "this");
        addFullControl(InteractionMode.ScaleAndPanShape, "model_x", "model_y", true, "model_scale", "model_angle");
        addArgs(InteractionMode.ScaleAndPanShape, new String[]{"model_scale"}, true);
        // Mirrors the ScaleAndPanShape block above but for the view_* names, so shape placement
        // and view placement are handled by separate modes.
        addFullControl(InteractionMode.Window, "view_x", "view_y", true, "view_scale", "view_angle");
        addArgs(InteractionMode.Window, new String[]{"view_scale"}, true);
        addRequiredNames("moveAndScaleShape");
        dirty = true;
    }
}
