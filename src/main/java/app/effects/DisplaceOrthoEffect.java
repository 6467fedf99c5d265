package app.effects;

import app.config.EffectBase;
import app.glitch.ui.GlitchFragment;
import app.ui.InteractionMode;
import com.bravotec.paplib.model.EditorModel;

public final class DisplaceOrthoEffect extends EffectBase {
    public DisplaceOrthoEffect(EditorModel model, GlitchFragment fragment) {
        // Uses preset 5: the same Displacement1D as DisplaceEffect's preset 4, but with π/2 as the
        // third float.
        super(model, fragment, "Displace Ortho", new FilterPresetSupplier(model, 5), "intensity_relative", "angle", "locus_mode_with_cd", "displacement_field", "moveAndScaleLocus", "moveAndScaleShape");
        addRefBinding(model, "intensity", "this");
        addRefBinding(model, "source", "this");
        addRefBinding(model, "count", "this");
        addRefBinding(model, "phase", "this");
        // Same controls as DisplaceEffect. This class also sets dirty at the end.
        addFullControl(InteractionMode.Window, "view_x", "view_y", true, "view_scale", "view_angle");
        addArgs(InteractionMode.Window, new String[]{"view_scale"}, true);
        addControlWithFlag(InteractionMode.ScaleAndPanShape, "model_x", "model_y", false);
        addArgs(InteractionMode.ScaleAndPanShape, new String[]{"model_scale"}, false);
        addRequiredNames("moveAndScaleShape");
        dirty = true;
    }
}
