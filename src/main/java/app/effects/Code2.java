/*
 * Configures the Code filter from a PresetFilterFactory and four parameter names. It binds five
 * model properties to this effect and gives Window the model position and scale with the flag off.
 */
package app.effects;

import app.config.FilterEffect;
import app.ui.InteractionMode;
import com.bravotec.paplib.model.EditorModel;

public final class Code2 extends FilterEffect {

    public Code2(EditorModel model) {

        super("Code", new PresetFilterFactory(model, 9),
                "mode_0_10",
                "model_angle_named_angle",
                "color1a",
                "moveAndScale");
        addRefBinding(model, "intensity", "this");
        addRefBinding(model, "mode", "this");
        addRefBinding(model, "phase", "this");
        addRefBinding(model, "color", "this");
        addRefBinding(model, "blur", "this");
        addControlWithFlag(InteractionMode.Window, "model_x", "model_y", false);
        addArgs(InteractionMode.Window, new String[]{"model_scale"}, false);
        // This name matches one passed to super.
        addRequiredNames("moveAndScale");
    }
}
