/*
 * Configures the Ruler effect on FilterFactory kind 3, which passes one fixed color to RulerGL. It
 * supplies ten parameter names and binds seven references to "this".
 */
package app.preset2;

import app.glitch.ui.GlitchFragment;

import app.ui.InteractionMode;

import app.config.EffectBase;

import com.bravotec.paplib.model.EditorModel;

public final class RulerPreset extends EffectBase {
    public RulerPreset(final EditorModel model, final GlitchFragment params) {
        super(model, params, "Ruler", new FilterFactory(model, 3),
                "mode_0_35", "count_1_1000b", "length", "thickness",
                "glow", "color1a", "model_angle_named_angle", "locus_mode_with_cd",
                "moveAndScaleShape", "moveAndScaleLocus");

        this.addRefBinding(model, "mode", "this");
        this.addRefBinding(model, "count", "this");
        this.addRefBinding(model, "length", "this");
        this.addRefBinding(model, "thickness", "this");
        this.addRefBinding(model, "glow", "this");
        this.addRefBinding(model, "color", "this");
        this.addRefBinding(model, "phase", "this");

        // As in the other shape presets, ScaleAndPanShape drives model_x and model_y with
        // model_scale, and moveAndScaleShape is required; moveAndScaleLocus gets no control.
        this.addControl(InteractionMode.ScaleAndPanShape, "model_x", "model_y");
        this.addArgs(InteractionMode.ScaleAndPanShape, new String[]{"model_scale"}, false);
        this.addRequiredNames("moveAndScaleShape");
    }
}
