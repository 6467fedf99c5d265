/*
 * Configures the Channel break filter from a FilterPresetSupplier and four parameter names,
 * binding four model properties to this effect. ScaleAndPanShape drives the model position and
 * scale, and Window drives the view position, scale and angle, both with the flag set.
 */
package app.effects;

import app.config.FilterEffect;
import app.ui.InteractionMode;
import com.bravotec.paplib.model.EditorModel;
import org.jetbrains.annotations.NotNull;

public final class ChannelBreak extends FilterEffect {

    public ChannelBreak(@NotNull EditorModel model) {
        super("Channel break", new FilterPresetSupplier(model, 13),
                "count_1_100b",
                "model_angle_named_angle",
                "moveAndScaleShape",
                "moveAndScale");
        addRefBinding(model, "count", "this");
        addRefBinding(model, "phase", "this");
        addRefBinding(model, "intensity", "this");
        addRefBinding(model, "aspect_ratio", "this");
        addControlWithFlag(InteractionMode.ScaleAndPanShape, "model_x", "model_y", true);
        addArgs(InteractionMode.ScaleAndPanShape, new String[]{"model_scale"}, true);
        // Window works on the view_* names, not on the model_* names used by the mode above.
        addFullControl(InteractionMode.Window, "view_x", "view_y", true, "view_scale", "view_angle");
        addArgs(InteractionMode.Window, new String[]{"view_scale"}, true);
        addRequiredNames("moveAndScaleShape");
        dirty = true;
    }

}
