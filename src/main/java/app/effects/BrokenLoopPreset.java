package app.effects;

import app.config.FilterEffect;
import app.ui.InteractionMode;
import com.bravotec.paplib.model.EditorModel;
import kotlin.jvm.internal.Intrinsics;

/**
 * FilterEffect variant that takes no fragment. It uses slot 9 of FilterPresetSupplier.
 */
public final class BrokenLoopPreset extends FilterEffect {
    public BrokenLoopPreset(final EditorModel model) {
        super("Broken Loop",
            new FilterPresetSupplier(model, 9),
            "intensity_relative",
            "count_1_100b",
            "model_angle_named_angle",
            "view_angle",
            "moveAndScale",
            "moveAndScaleShape");

        Intrinsics.checkNotNullParameter(model, "model");

        this.addRefBinding(model, "phase", "this");
        this.addRefBinding(model, "aspect_ratio", "this");
        this.addRefBinding(model, "intensity", "this");
        this.addRefBinding(model, "count", "this");

        // Two independent gesture targets. Shape mode moves the model_* args and window mode moves
        // the view_* args, each with its own scale and angle.
        final InteractionMode shapeMode = InteractionMode.ScaleAndPanShape;
        this.addFullControl(shapeMode, "model_x", "model_y", true, "model_scale", "model_angle");
        this.addArgs(shapeMode, new String[] { "model_scale" }, true);

        final InteractionMode windowMode = InteractionMode.Window;
        this.addFullControl(windowMode, "view_x", "view_y", true, "view_scale", "view_angle");
        this.addArgs(windowMode, new String[] { "view_scale" }, true);

        // Only the shape group is required, although moveAndScale is also listed.
        this.addRequiredNames("moveAndScaleShape");
    }
}
