/*
 * Configures the Guilloche filter with three passes, binding aspect_ratio to rosaces, random to
 * defect and mode to this effect. Window gets a full view control after setRefArgs names rosaces.
 * ScaleAndPanShape gets a combined model control after setRefArgs names defect.
 */
package app.effects;

import app.config.FilterEffect;
import app.glitch.ui.GlitchFragment;
import app.ui.InteractionMode;
import com.bravotec.paplib.model.EditorModel;
import org.jetbrains.annotations.NotNull;

public final class Guilloche extends FilterEffect {

    public Guilloche(@NotNull EditorModel model, GlitchFragment ui) {
        super("Guilloche", new FilterPresetSupplier(model, 18),
                "aspect_ratio",
                "random_seed",
                "mode_as_hue",
                "moveAndScale",
                "moveAndScaleShape");
        passCount = 3;
        addRefBinding(model, "aspect_ratio", "rosaces");
        addRefBinding(model, "random", "defect");
        addRefBinding(model, "mode", "this");
        setRefArgs(InteractionMode.Window, "rosaces");
        addFullControl(InteractionMode.Window, "view_x", "view_y", true, "view_scale", "view_angle");
        addArgs(InteractionMode.Window, new String[]{"view_scale"}, true);
        setRefArgs(InteractionMode.ScaleAndPanShape, "defect");
        // Unlike the Window calls, the control and the argument come from one call, with both
        // flags false.
        addControlAndArg(InteractionMode.ScaleAndPanShape, "model_x", "model_y", "model_scale", false, false);
        addRequiredNames("moveAndScaleShape");
    }
}
