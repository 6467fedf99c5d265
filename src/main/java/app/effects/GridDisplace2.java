/*
 * Configures the Grid Displace filter from a FilterPresetSupplier and five parameter names. It
 * binds four model properties to this effect and gives Window a named control over the model
 * position and scale with the flag set.
 */
package app.effects;

import app.config.FilterEffect;
import app.ui.InteractionMode;
import com.bravotec.paplib.model.EditorModel;
import org.jetbrains.annotations.NotNull;

public final class GridDisplace2 extends FilterEffect {

    public GridDisplace2(@NotNull EditorModel model) {
        super("Grid Displace", new FilterPresetSupplier(model, 16),
                "intensity_relative",
                "dispersion",
                "random_seed",
                "model_angle_named_angle",
                "moveAndScale");
        addRefBinding(model, "intensity", "this");
        addRefBinding(model, "dispersion", "this");
        addRefBinding(model, "phase", "this");
        addRefBinding(model, "random", "this");
        // GridDisplace22 repeats this setup, changing only the display name and the supplier
        // value.
        addNamedControl(InteractionMode.Window, "model_x", "model_y", true, "model_scale");
        addArgs(InteractionMode.Window, new String[]{"model_scale"}, true);
        addRequiredNames("moveAndScale");
        dirty = true;
    }

}
