/*
 * Configures the Grid Displace 2 filter with the same parameter names, bindings and Window control
 * as GridDisplace2. It differs only in its display name and the value passed to
 * FilterPresetSupplier.
 */
package app.effects;

import app.config.FilterEffect;
import app.ui.InteractionMode;
import com.bravotec.paplib.model.EditorModel;
import org.jetbrains.annotations.NotNull;

public final class GridDisplace22 extends FilterEffect {

    public GridDisplace22(@NotNull EditorModel model) {
        super("Grid Displace 2", new FilterPresetSupplier(model, 17),
                "intensity_relative",
                "dispersion",
                "random_seed",
                "model_angle_named_angle",
                "moveAndScale");
        addRefBinding(model, "intensity", "this");
        addRefBinding(model, "dispersion", "this");
        addRefBinding(model, "phase", "this");
        addRefBinding(model, "random", "this");
        // The flag is true on both Window calls, and model_scale serves as both the control's
        // scale name and the argument.
        addNamedControl(InteractionMode.Window, "model_x", "model_y", true, "model_scale");
        addArgs(InteractionMode.Window, new String[]{"model_scale"}, true);
        addRequiredNames("moveAndScale");
        dirty = true;
    }

}
