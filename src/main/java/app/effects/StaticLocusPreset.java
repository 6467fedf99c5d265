/*
 * Sets up a "Static" effect backed by FilterFactory index 29. It passes eight option names to the
 * base class, binds five model references and registers a window mode over the model_* position
 * and scale arguments.
 */
package app.effects;

import app.config.EffectBase;
import app.glitch.ui.GlitchFragment;
import app.ui.InteractionMode;
import com.bravotec.paplib.model.EditorModel;
import kotlin.jvm.internal.Intrinsics;

public final class StaticLocusPreset extends EffectBase {
    public StaticLocusPreset(EditorModel model, GlitchFragment fragment) {
        super(model, fragment, "Static",
            new FilterFactory(model, 29),
            "intensity",
            "thickness",
            "regularity",
            "random_seed",
            "model_angle_named_angle",
            "locus_mode_with_cd",
            "moveAndScale",
            "moveAndScaleLocus");

        // This runs after super, which Java requires first.
        Intrinsics.checkNotNullParameter(model, "model");

        this.addRefBinding(model, "phase", "this");
        this.addRefBinding(model, "intensity", "this");
        this.addRefBinding(model, "regularity", "this");
        this.addRefBinding(model, "thickness", "this");
        this.addRefBinding(model, "random", "this");

        final InteractionMode windowMode = InteractionMode.Window;
        // Both the control flag here and the addArgs flag below are false, whereas the window
        // setups that use true pass the same names.
        this.addControlWithFlag(windowMode, "model_x", "model_y", false);
        this.addArgs(windowMode, new String[] { "model_scale" }, false);

        // "moveAndScale" is also among the option names passed to super.
        this.addRequiredNames("moveAndScale");
    }
}
