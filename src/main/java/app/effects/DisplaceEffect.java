package app.effects;

import app.config.EffectBase;
import app.glitch.ui.GlitchFragment;
import app.ui.InteractionMode;
import com.bravotec.paplib.model.EditorModel;

public final class DisplaceEffect extends EffectBase {
    public DisplaceEffect(EditorModel model, GlitchFragment fragment) {
        // Uses preset 4. DisplaceOrthoEffect is the same apart from preset 5 and setting dirty.
        super(model, fragment, "Displace", new FilterPresetSupplier(model, 4), "intensity_relative", "angle", "locus_mode_with_cd", "displacement_field", "moveAndScaleLocus", "moveAndScaleShape");
        addRefBinding(model, "intensity", "this");
        addRefBinding(model, "source", "this");
        addRefBinding(model, "count", "this");
        addRefBinding(model, "phase", "this");
        // Window drives the view_* args and ScaleAndPanShape the model_* args. Only the view side
        // uses the flag true.
        addFullControl(InteractionMode.Window, "view_x", "view_y", true, "view_scale", "view_angle");
        addArgs(InteractionMode.Window, new String[]{"view_scale"}, true);
        addControlWithFlag(InteractionMode.ScaleAndPanShape, "model_x", "model_y", false);
        addArgs(InteractionMode.ScaleAndPanShape, new String[]{"model_scale"}, false);
        addRequiredNames("moveAndScaleShape");
    }
}
