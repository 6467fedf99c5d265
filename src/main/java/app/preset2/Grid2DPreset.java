/*
 * Configures the Grid 2D effect with generator kind 27. It passes twelve parameter names, binds
 * eight references to "this", and adds a ScaleAndPanShape drag that requires moveAndScaleShape.
 */
package app.preset2;

import app.glitch.ui.GlitchFragment;

import app.filter.generator.GeneratorFilterFactory;

import app.ui.InteractionMode;

import app.config.EffectBase;

import com.bravotec.paplib.model.EditorModel;

public final class Grid2DPreset extends EffectBase {
    public Grid2DPreset(final EditorModel model, final GlitchFragment params) {
        super(model, params, "Grid 2D", new GeneratorFilterFactory(model, 27),
                "count_x_1_1000b", "count_y_1_1000b", "length", "thickness",
                "glow", "sub_aspecct_ratio", "color1a", "background_color",
                "model_angle_named_angle", "locus_mode_with_cd",
                "moveAndScaleShape", "moveAndScaleLocus");

        // Every binding targets "this" and uses a short key, not the suffixed names given to
        // super.
        this.addRefBinding(model, "count", "this");
        this.addRefBinding(model, "count2", "this");
        this.addRefBinding(model, "length", "this");
        this.addRefBinding(model, "thickness", "this");
        this.addRefBinding(model, "glow", "this");
        this.addRefBinding(model, "sub_aspect_ratio", "this");
        this.addRefBinding(model, "color", "this");
        this.addRefBinding(model, "phase", "this");

        // ScaleAndPanShape maps the two-axis gesture to model_x and model_y and adds model_scale
        // with flag false; moveAndScaleLocus is listed but is not given a control here.
        this.addControl(InteractionMode.ScaleAndPanShape, "model_x", "model_y");
        this.addArgs(InteractionMode.ScaleAndPanShape, new String[]{"model_scale"}, false);

        this.addRequiredNames("moveAndScaleShape");
    }
}
