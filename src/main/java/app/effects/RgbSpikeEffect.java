package app.effects;

import app.config.EffectBase;
import app.glitch.ui.GlitchFragment;
import app.ui.InteractionMode;
import com.bravotec.paplib.model.EditorModel;

public final class RgbSpikeEffect extends EffectBase {
    public RgbSpikeEffect(EditorModel model, GlitchFragment fragment) {
        super(model, fragment, "RGB Spike", new FilterFactory(model, 17), "model_angle_named_angle", "power_relative", "locus_mode_with_cd", "moveAndScaleShape", "moveAndScaleLocus");

        this.addRefBinding(model, "phase", "this");
        this.addRefBinding(model, "power", "this");
        // Shape mode writes x1, y1 and scale1 rather than the model_x, model_y and model_scale
        // used by other shape manipulators.
        this.addControlAndArg(InteractionMode.ScaleAndPanShape, "x1", "y1", "scale1", false, false);
        this.addRequiredNames("moveAndScaleShape");
    }
}
