/*
 * Sets up the "Disintegrate" effect. The base class receives the display name, a FilterFactory
 * built with index 27 and eight option names. Eleven model references are then bound, and one
 * window interaction mode is tied to the model_* position, scale and angle arguments.
 */
package app.effects;

import app.config.EffectBase;
import app.glitch.ui.GlitchFragment;
import app.ui.InteractionMode;
import com.bravotec.paplib.model.EditorModel;
import kotlin.jvm.internal.Intrinsics;

public final class DisintegratePreset extends EffectBase {
    public DisintegratePreset(final EditorModel model, final GlitchFragment fragment) {
        super(model, fragment, "Disintegrate",
            new FilterFactory(model, 27),
            "intensity_relative",
            "dampening_relative",
            "angle",
            "color1a_pro",
            "model_angle",
            "regularity",
            "random_seed",
            "moveAndScale");

        // This runs after super, which Java requires first; the factory above was already
        // constructed with the unchecked model.
        Intrinsics.checkNotNullParameter(model, "model");

        this.addRefBinding(model, "count", "this");
        this.addRefBinding(model, "phase", "this");
        this.addRefBinding(model, "variability", "this");
        this.addRefBinding(model, "regularity", "this");
        this.addRefBinding(model, "intensity", "this");
        this.addRefBinding(model, "color", "this");
        this.addRefBinding(model, "random", "this");
        this.addRefBinding(model, "radius", "this");
        this.addRefBinding(model, "perturbation", "this");
        this.addRefBinding(model, "pixelation", "this");
        this.addRefBinding(model, "dampening", "this");

        // Only Window mode is registered, and hasWindow is not assigned in this constructor.
        final InteractionMode windowMode = InteractionMode.Window;
        this.addFullControl(windowMode, "model_x", "model_y", true, "model_scale", "model_angle");
        this.addArgs(windowMode, new String[] { "model_scale" }, true);

        // This names the same "moveAndScale" option that closes the list handed to super.
        this.addRequiredNames("moveAndScale");
    }
}
