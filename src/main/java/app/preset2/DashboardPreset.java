/*
 * Sets up the Dashboard effect over generator kind 26. It hands the base class fifteen parameter
 * names, binds nine references to "this", and registers two separate move-and-scale interactions.
 */
package app.preset2;

import app.glitch.ui.GlitchFragment;

import app.filter.generator.GeneratorFilterFactory;

import app.ui.InteractionMode;

import app.config.EffectBase;

import com.bravotec.paplib.model.EditorModel;

public final class DashboardPreset extends EffectBase {
    public DashboardPreset(final EditorModel model, final GlitchFragment params) {
        super(model, params, "Dashboard", new GeneratorFilterFactory(model, 26),
                "count_1_32b", "mode_0_10",
                "detail", "tolerance", "thickness", "separation", "random_seed",
                "color1a_pro", "color2a_pro", "color3a_pro", "color4a_pro", "background_color",
                "model_angle_named_angle", "moveAndScale1", "moveAndScaleShape"
        );

        this.addRefBinding(model, "count", "this");
        this.addRefBinding(model, "mode", "this");

        this.addRefBinding(model, "radius", "this");
        this.addRefBinding(model, "tolerance", "this");
        this.addRefBinding(model, "thickness", "this");
        this.addRefBinding(model, "separation", "this");
        this.addRefBinding(model, "random", "this");
        this.addRefBinding(model, "color", "this");
        this.addRefBinding(model, "phase", "this");

        // ScaleAndPan1 drives offset_x and offset_y with scale_x, while ScaleAndPanShape below
        // drives model_x and model_y with model_scale, so the two modes move different coordinate
        // pairs.
        this.addControl(InteractionMode.ScaleAndPan1, "offset_x", "offset_y");
        this.addArgs(InteractionMode.ScaleAndPan1, new String[]{"scale_x"}, false);
        this.addControl(InteractionMode.ScaleAndPanShape, "model_x", "model_y");
        this.addArgs(InteractionMode.ScaleAndPanShape, new String[]{"model_scale"}, false);
        // Only moveAndScale1 is marked required, although moveAndScaleShape is also in the
        // parameter list passed to super.
        this.addRequiredNames("moveAndScale1");
    }
}
