package app.effects;

import app.config.EffectBase;
import app.glitch.ui.GlitchFragment;
import app.ui.InteractionMode;
import com.bravotec.paplib.model.EditorModel;
import app.filters.ModelEffectFactory;

public final class CompressEffect extends EffectBase {
    public CompressEffect(EditorModel model, GlitchFragment fragment) {
        super(model, fragment, "Compress", new ModelEffectFactory(model, 24), "intensity_relative", "angle", "locus_mode_with_cd", "displacement_field", "moveAndScaleLocus", "moveAndScale", "moveAndScaleShape");

        this.addRefBinding(model, "intensity", "this");
        this.addRefBinding(model, "source", "this");
        this.addRefBinding(model, "count", "this");
        this.addRefBinding(model, "phase", "this");
        // Window mode drives the view position, scale and angle. Shape mode below drives the model
        // position, so the two modes use separate parameter sets.
        this.addFullControl(InteractionMode.Window, "view_x", "view_y", true, "view_scale", "view_angle");
        this.addArgs(InteractionMode.Window, new String[]{"view_scale"}, true);
        this.addControlWithFlag(InteractionMode.ScaleAndPanShape, "model_x", "model_y", false);
        this.addArgs(InteractionMode.ScaleAndPanShape, new String[]{"model_scale"}, false);
        this.addRequiredNames("moveAndScaleShape");
        // Set last, after every binding and control is registered.
        this.dirty = true;
    }
}
