package app.effects;

import app.config.EffectBase;
import app.glitch.ui.GlitchFragment;
import app.ui.InteractionMode;
import com.bravotec.paplib.model.EditorModel;
import app.filters.ModelEffectFactory;

public final class ControlRoomEffect extends EffectBase {
    public ControlRoomEffect(EditorModel model, GlitchFragment fragment) {
        super(model, fragment, "Control Room", new ModelEffectFactory(model, 26), "regularity", "thickness", "random_seed", "color1a_pro", "aspect_ratio", "locus_mode_with_cd", "moveAndScale1", "moveAndScaleShape", "moveAndScaleLocus");

        this.addRefBinding(model, "regularity", "this");
        this.addRefBinding(model, "thickness", "this");
        this.addRefBinding(model, "random", "this");
        this.addRefBinding(model, "color", "this");
        this.addRefBinding(model, "aspect_ratio", "this");
        // Two manipulators: mode 1 pans offset_x and offset_y with scale_x as its scale argument,
        // and shape mode pans model_x and model_y with model_scale.
        this.addControl(InteractionMode.ScaleAndPan1, "offset_x", "offset_y");
        this.addArgs(InteractionMode.ScaleAndPan1, new String[]{"scale_x"}, false);
        this.addControl(InteractionMode.ScaleAndPanShape, "model_x", "model_y");
        this.addArgs(InteractionMode.ScaleAndPanShape, new String[]{"model_scale"}, false);
        // Only moveAndScale1 is required, although moveAndScaleShape and moveAndScaleLocus are
        // also passed to super.
        this.addRequiredNames("moveAndScale1");
    }
}
