/*
 * Configures the Pointer effect on FilterFactory kind 2, a PointerGL filter over the pre-filter.
 * Unlike the other presets here, it extends FilterEffect, whose constructor takes no model or
 * GlitchFragment, so the model reaches only the factory and the bindings.
 */
package app.preset2;

import app.ui.InteractionMode;

import app.config.FilterEffect;

import com.bravotec.paplib.model.EditorModel;

public final class PointerPreset extends FilterEffect {
    public PointerPreset(final EditorModel model) {
        super("Pointer", new FilterFactory(model, 2),
                "mode_0_319", "number_0_99", "radius", "thickness",
                "glow", "color1a", "model_angle_named_angle", "moveAndScaleShape");

        this.addRefBinding(model, "mode", "this");
        this.addRefBinding(model, "count", "this");
        this.addRefBinding(model, "radius", "this");
        this.addRefBinding(model, "thickness", "this");
        this.addRefBinding(model, "glow", "this");
        this.addRefBinding(model, "color", "this");
        this.addRefBinding(model, "phase", "this");

        // The gesture setup matches the other shape presets: model_x, model_y and model_scale
        // under ScaleAndPanShape.
        this.addControl(InteractionMode.ScaleAndPanShape, "model_x", "model_y");
        this.addArgs(InteractionMode.ScaleAndPanShape, new String[]{"model_scale"}, false);
        this.addRequiredNames("moveAndScaleShape");
    }
}
