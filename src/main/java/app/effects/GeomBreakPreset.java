package app.effects;

import app.config.FilterEffect;
import app.ui.InteractionMode;
import com.bravotec.paplib.model.EditorModel;
import kotlin.jvm.internal.Intrinsics;

/**
 * Shape-only preset from slot 10 of FilterPresetSupplier. Its only exposed control is the model
 * angle.
 */
public final class GeomBreakPreset extends FilterEffect {
    public GeomBreakPreset(final EditorModel model) {
        super("Geom Break 2",
            new FilterPresetSupplier(model, 10),
            "model_angle",
            "moveAndScaleShape");

        Intrinsics.checkNotNullParameter(model, "model");

        this.addRefBinding(model, "phase", "this");
        this.addRefBinding(model, "aspect_ratio", "this");

        // Shape gestures move model_x and model_y only. model_scale is an extra argument with the
        // false flag, unlike window presets.
        final InteractionMode shapeMode = InteractionMode.ScaleAndPanShape;
        this.addControlWithFlag(shapeMode, "model_x", "model_y", false);
        this.addArgs(shapeMode, new String[] { "model_scale" }, false);

        this.addRequiredNames("moveAndScaleShape");
    }
}
