/*
 * Configures the Shift effect as a FilterEffect subclass with the factory at index 26 and binds
 * five model args.
 */
package app.effects;

import app.config.FilterEffect;
import app.ui.InteractionMode;
import com.bravotec.paplib.model.EditorModel;

public final class ShiftEffect extends FilterEffect {
    public ShiftEffect(EditorModel model) {
        super("Shift", new ModelIndexerEffectFactory(model, 26), "mode", "intensity_relative", "scatter", "model_angle_named_angle", "moveAndScale");
        addRefBinding(model, "phase", "this");
        addRefBinding(model, "intensity", "this");
        addRefBinding(model, "mode", "this");
        addRefBinding(model, "scatter", "this");
        addRefBinding(model, "aspect_ratio", "this");
        // Full control with angle in the Window mode, like DefectEffect's Window block but over
        // model_* rather than view_* names.
        addFullControl(InteractionMode.Window, "model_x", "model_y", true, "model_scale", "model_angle");
        addArgs(InteractionMode.Window, new String[]{"model_scale"}, true);
        addRequiredNames("moveAndScale");
    }
}
