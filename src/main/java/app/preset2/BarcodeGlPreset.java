/*
 * Configures the Barcode GL effect. It passes the base class a generator factory with kind 25 and
 * a list of parameter names, binds six references to "this", and sets up a window-mode drag
 * control.
 */
package app.preset2;

import app.glitch.ui.GlitchFragment;

import app.filter.generator.GeneratorFilterFactory;

import app.ui.InteractionMode;

import app.config.EffectBase;

import com.bravotec.paplib.model.EditorModel;

public final class BarcodeGlPreset extends EffectBase {
    public BarcodeGlPreset(final EditorModel model, final GlitchFragment params) {
        super(model, params, "Barcode GL", new GeneratorFilterFactory(model, 25),
                "random_seed", "color1a", "model_angle", "glow", "locus_mode_with_cd",
                "moveAndScale", "moveAndScaleLocus");

        this.addRefBinding(model, "mode", "this");
        this.addRefBinding(model, "random", "this");
        this.addRefBinding(model, "thickness", "this");
        this.addRefBinding(model, "color", "this");
        this.addRefBinding(model, "glow", "this");
        this.addRefBinding(model, "phase", "this");

        // In Window mode, model_x and model_y take the two-axis control, and model_scale is added
        // as an argument with the flag false.
        this.addControl(InteractionMode.Window, "model_x", "model_y");
        this.addArgs(InteractionMode.Window, new String[]{"model_scale"}, false);
        this.addRequiredNames("moveAndScale");
    }
}
