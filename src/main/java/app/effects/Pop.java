/*
 * Configures the Pop filter from a ModelEffectFactory and three parameter names, binding intensity
 * and balance to this effect. Window gets a named control over the model transform with the flag
 * off.
 */
package app.effects;

import app.config.FilterEffect;
import app.generators.ModelEffectFactory;
import app.ui.InteractionMode;
import com.bravotec.paplib.model.EditorModel;

public final class Pop extends FilterEffect {

    public Pop(EditorModel model) {

        super("Pop", new ModelEffectFactory(model, 1),
                "intensity_relative",
                "balance",
                "moveAndScale");
        addRefBinding(model, "intensity", "this");
        addRefBinding(model, "balance", "this");
        addNamedControl(InteractionMode.Window, "model_x", "model_y", false, "model_scale");
        addArgs(InteractionMode.Window, new String[]{"model_scale"}, false);
        addRequiredNames("moveAndScale");
    }
}
