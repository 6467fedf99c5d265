/*
 * Configures the Outrun Sun effect on FilterFactory kind 1, whose create call fixes the first two
 * numeric arguments at 50.0 and 0.35 and supplies two opaque colors.
 */
package app.preset2;

import app.glitch.ui.GlitchFragment;

import app.ui.InteractionMode;

import app.config.EffectBase;

import com.bravotec.paplib.model.EditorModel;

public final class OutrunSunPreset extends EffectBase {
    public OutrunSunPreset(final EditorModel model, final GlitchFragment params) {
        super(model, params, "Outrun Sun", new FilterFactory(model, 1),
                "thickness", "color1a", "color2a",
                "model_angle", "locus_mode_with_cd", "moveAndScaleLocus", "moveAndScaleShape");

        // Only three references are bound here (color, thickness and phase), against the seven
        // parameter names passed above.
        this.addRefBinding(model, "color", "this");

        this.addRefBinding(model, "thickness", "this");
        this.addRefBinding(model, "phase", "this");

        this.addControl(InteractionMode.ScaleAndPanShape, "model_x", "model_y");
        this.addArgs(InteractionMode.ScaleAndPanShape, new String[]{"model_scale"}, false);
        this.addRequiredNames("moveAndScaleShape");
    }
}
