package app.effects;

import app.config.FilterEffect;
import app.ui.InteractionMode;
import com.bravotec.paplib.model.EditorModel;
import kotlin.jvm.internal.Intrinsics;

/**
 * Shape-driven preset from slot 11 of FilterPresetSupplier, with a count from 1 to 10.
 */
public final class DivisionPreset extends FilterEffect {
    public DivisionPreset(final EditorModel model) {
        super("Division",
            new FilterPresetSupplier(model, 11),
            "count_1_10b",
            "model_angle_named_angle",
            "moveAndScaleShape");

        Intrinsics.checkNotNullParameter(model, "model");

        this.addRefBinding(model, "count", "this");
        this.addRefBinding(model, "phase", "this");
        this.addRefBinding(model, "aspect_ratio", "this");

        // Gestures move model_x and model_y, with model_scale as an extra argument.
        final InteractionMode shapeMode = InteractionMode.ScaleAndPanShape;
        this.addControlWithFlag(shapeMode, "model_x", "model_y", false);
        this.addArgs(shapeMode, new String[] { "model_scale" }, false);

        // This matches the only placement control passed to super.
        this.addRequiredNames("moveAndScaleShape");
    }
}
