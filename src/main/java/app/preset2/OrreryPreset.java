/*
 * Configures the Orrery effect on FilterFactory kind 0, which builds an OrbitGraphicsGL filter. It
 * passes eleven parameter names and binds eight references to "this".
 */
package app.preset2;

import app.glitch.ui.GlitchFragment;

import app.ui.InteractionMode;

import app.config.EffectBase;

import com.bravotec.paplib.model.EditorModel;

public final class OrreryPreset extends EffectBase {
    public OrreryPreset(final EditorModel model, final GlitchFragment params) {
        super(model, params, "Orrery", new FilterFactory(model, 0),
                "count_1_10b", "radius", "thickness", "glow", "variability",
                "random_seed", "color1a_pro",
                "angle", "locus_mode_with_cd", "moveAndScaleShape", "moveAndScaleLocus");

        this.addRefBinding(model, "count", "this");

        this.addRefBinding(model, "radius", "this");
        this.addRefBinding(model, "thickness", "this");
        this.addRefBinding(model, "glow", "this");
        this.addRefBinding(model, "variability", "this");
        this.addRefBinding(model, "random", "this");
        this.addRefBinding(model, "color", "this");
        this.addRefBinding(model, "phase", "this");

        // ScaleAndPanShape pans with model_x and model_y and scales through model_scale.
        // moveAndScaleShape is then marked required, while moveAndScaleLocus gets no control here.
        this.addControl(InteractionMode.ScaleAndPanShape, "model_x", "model_y");
        this.addArgs(InteractionMode.ScaleAndPanShape, new String[]{"model_scale"}, false);
        this.addRequiredNames("moveAndScaleShape");
    }
}
