/*
 * Configures the Channel effect. Super gets a ModelEffectFactory and six parameter names, nine
 * model properties are bound to this effect, and the Window mode drives the model position and
 * scale.
 */
package app.effects;

import app.config.EffectBase;
import app.generators.ModelEffectFactory;
import app.glitch.ui.GlitchFragment;
import app.ui.InteractionMode;
import com.bravotec.paplib.model.EditorModel;
import org.jetbrains.annotations.NotNull;

public final class Channel extends EffectBase {

    public Channel(@NotNull EditorModel model, GlitchFragment ui) {
        super(model, ui, "Channel", new ModelEffectFactory(model, 6),
                "intensity_relative",
                "count_1_100b",
                "random_seed",
                "locus_mode_with_cd",
                "moveAndScale",
                "moveAndScaleLocus");
        addRefBinding(model, "count", "this");
        addRefBinding(model, "phase", "this");
        addRefBinding(model, "variability", "this");
        addRefBinding(model, "regularity", "this");
        addRefBinding(model, "intensity", "this");
        addRefBinding(model, "distortion", "this");
        addRefBinding(model, "random", "this");
        addRefBinding(model, "radius", "this");
        addRefBinding(model, "perturbation", "this");
        // Uses the two-argument addControl and addWindowArgs with no flag, unlike effects that
        // pass one explicitly. Color2, Overflow and Position repeat this exact set of bindings and
        // controls.
        addControl(InteractionMode.Window, "model_x", "model_y");
        addWindowArgs(new String[]{"model_scale"});
        addRequiredNames("moveAndScale");
    }



}
