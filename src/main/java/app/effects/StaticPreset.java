/*
 * Sets up the "Static" effect on PresetFilterFactory index 0, which builds a Static2 filter over
 * preFilter with brightness and mode passed as 25 and 9. Fourteen option names go to the base
 * class and twelve model references are bound. Window mode is tied to model position and scale. It
 * shares the display name "Static" with the locus variant but uses a different factory and index.
 */
package app.effects;

import app.config.EffectBase;
import app.glitch.ui.GlitchFragment;
import app.ui.InteractionMode;
import com.bravotec.paplib.model.EditorModel;
import kotlin.jvm.internal.Intrinsics;

public final class StaticPreset extends EffectBase {
    public StaticPreset(EditorModel model, GlitchFragment fragment) {
        super(model, fragment, "Static",
            new PresetFilterFactory(model, 0),
            "intensity",
            "coverage",
            "balance",
            "color_scheme",
            "mode",
            "sub_aspecct_ratio",
            "regularity",
            "random_seed",
            "model_angle_named_angle",
            "brightness_mul",
            "contrast",
            "locus_mode_with_cd",
            "moveAndScale",
            "moveAndScaleLocus");

        // This runs after super, which Java requires first; the factory above was already built
        // with the unchecked model.
        Intrinsics.checkNotNullParameter(model, "model");

        this.addRefBinding(model, "phase", "this");
        this.addRefBinding(model, "intensity", "this");
        this.addRefBinding(model, "regularity", "this");
        // The binding name here is spelled differently from the option name passed to super.
        this.addRefBinding(model, "sub_aspect_ratio", "this");
        this.addRefBinding(model, "color", "this");
        this.addRefBinding(model, "coverage", "this");
        this.addRefBinding(model, "color_scheme", "this");
        this.addRefBinding(model, "random", "this");
        this.addRefBinding(model, "mode", "this");
        this.addRefBinding(model, "balance", "this");
        this.addRefBinding(model, "brightness", "this");
        this.addRefBinding(model, "contrast", "this");

        final InteractionMode windowMode = InteractionMode.Window;
        // A scale name is given but no angle name, so this window mode lists no model_angle
        // argument.
        this.addNamedControl(windowMode, "model_x", "model_y", true, "model_scale");
        // The addArgs flag is true here, as in the other window setups that pass true.
        this.addArgs(windowMode, new String[] { "model_scale" }, true);

        this.addRequiredNames("moveAndScale");
    }
}
