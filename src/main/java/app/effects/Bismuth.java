/*
 * Configures the Bismuth effect in its constructor from a ModelEffectFactory, four parameter names
 * and two model properties bound to this effect.
 */
package app.effects;

import app.config.EffectBase;
import app.generators.ModelEffectFactory;
import app.glitch.ui.GlitchFragment;
import com.bravotec.paplib.model.EditorModel;
import org.jetbrains.annotations.NotNull;

public final class Bismuth extends EffectBase {

    public Bismuth(@NotNull EditorModel model, GlitchFragment ui) {
        super(model, ui, "Bismuth", new ModelEffectFactory(model, 2),
                "intensity_relative",
                "angle",
                "locus_mode_with_cd",
                "moveAndScaleLocus");
        addRefBinding(model, "intensity", "this");
        addRefBinding(model, "phase", "this");
        // This name is one of those handed to super; change both together.
        addRequiredNames("moveAndScaleLocus");
        dirty = true;
    }

}
