/*
 * Configures a named filter effect that drives an editor model through a ModelEffectFactory, binds
 * model fields to this effect, and registers drag controls for two interaction modes before
 * marking itself dirty.
 */
package app.effects;

import app.config.FilterEffect;
import app.ui.InteractionMode;
import com.bravotec.paplib.model.EditorModel;
import app.filters.ModelEffectFactory;

public final class CopyMachineEffect extends FilterEffect {
    public CopyMachineEffect(EditorModel model) {
        super("Copy Machine", new ModelEffectFactory(model, 27), "count_1_100b", "model_angle_named_angle", "moveAndScale", "moveAndScaleShape");

        this.addRefBinding(model, "count", "this");
        this.addRefBinding(model, "phase", "this");
        this.addRefBinding(model, "aspect_ratio", "this");
        // ScaleAndPanShape mode moves model_x and model_y and scales through model_scale. Window
        // mode does the same with the view_ keys and also passes view_angle.
        this.addControlWithFlag(InteractionMode.ScaleAndPanShape, "model_x", "model_y", true);
        this.addArgs(InteractionMode.ScaleAndPanShape, new String[]{"model_scale"}, true);
        this.addFullControl(InteractionMode.Window, "view_x", "view_y", true, "view_scale", "view_angle");
        this.addArgs(InteractionMode.Window, new String[]{"view_scale"}, true);
        this.addRequiredNames("moveAndScaleShape");
        this.dirty = true;
    }
}
