/*
 * Configures the Gallium effect from a FilterPresetSupplier and seven parameter names, a
 * displacement field among them. It binds four model properties to this effect and gives Window a
 * named control over the model position and scale.
 */
package app.effects;

import app.config.EffectBase;
import app.glitch.ui.GlitchFragment;
import app.ui.InteractionMode;
import com.bravotec.paplib.model.EditorModel;
import org.jetbrains.annotations.NotNull;

public final class Gallium extends EffectBase {

    public Gallium(@NotNull EditorModel model, GlitchFragment ui) {
        super(model, ui, "Gallium", new FilterPresetSupplier(model, 24),
                "intensity",
                "count_1_100b",
                "displacement_field",
                "angle",
                "locus_mode_with_cd",
                "moveAndScaleLocus",
                "moveAndScale");
        addRefBinding(model, "count", "this");
        addRefBinding(model, "phase", "this");
        // Source is bound here, and no other effect in this package binds it.
        addRefBinding(model, "source", "this");
        addRefBinding(model, "intensity", "this");
        addNamedControl(InteractionMode.Window, "model_x", "model_y", true, "model_scale");
        addArgs(InteractionMode.Window, new String[]{"model_scale"}, true);
        addRequiredNames("moveAndScale");
        dirty = true;
    }

}
