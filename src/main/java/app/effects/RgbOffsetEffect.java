package app.effects;

import app.config.EffectBase;
import app.glitch.ui.GlitchFragment;
import app.ui.InteractionMode;
import com.bravotec.paplib.model.EditorModel;

public final class RgbOffsetEffect extends EffectBase {
    public RgbOffsetEffect(EditorModel model, GlitchFragment fragment) {
        super(model, fragment, "RGB Offset", new FilterFactory(model, 15),
          "vignetting",
          "locus_mode_with_cd",
          "moveAndScaleLocus",
          "moveAndScaleRed",
          "moveAndScaleGreen",
          "moveAndScaleBlue"
        );

        this.addRefBinding(model, "vignetting", "this");
        // Each colour channel gets its own manipulator mode and its own x, y and scale parameters,
        // numbered 1 to 3 for red, green and blue.
        this.addControlAndArg(InteractionMode.ScaleAndPanRed, "x1", "y1", "scale1", false, false);
        this.addControlAndArg(InteractionMode.ScaleAndPanGreen, "x2", "y2", "scale2", false, false);
        this.addControlAndArg(InteractionMode.ScaleAndPanBlue, "x3", "y3", "scale3", false, false);
        this.addRequiredNames("moveAndScaleRed");
    }
}
