/*
 * Defines the "Case File" filter effect. It gives the superclass a PresetFactory with index 10 and
 * six parameter names, then runs three passes. It binds four model properties. It also sets up two
 * interaction modes, each using "frame" as its reference and mapping drag input to an x, y and
 * scale argument triple.
 */
package app.preset;

import app.glitch.ui.GlitchFragment;

import app.config.FilterEffect;

import app.ui.InteractionMode;

import com.bravotec.paplib.model.EditorModel;

import app.effects.PresetFactory;

public final class CaseFilePreset extends FilterEffect {
    public CaseFilePreset(EditorModel model, GlitchFragment glitchFragment) {
        super("Case File",
                new PresetFactory(model, 10),
                "mode_0_10", "random_seed", "separation", "thickness", "moveAndScale", "moveAndScaleShape");
        // passCount can only be set after the superclass constructor has run.
        this.passCount = 3;
        // "random" binds to "this", while the next three bindings target "frame".
        addRefBinding(model, "random", "this");
        addRefBinding(model, "mode", "frame");
        addRefBinding(model, "separation", "frame");
        addRefBinding(model, "thickness", "frame");
        InteractionMode window = InteractionMode.Window;
        setRefArgs(window, "frame");
        // In Window mode, input drives the offset_x, offset_y and scale_x arguments.
        addControlAndArg(window, "offset_x", "offset_y", "scale_x", false, false);
        InteractionMode scaleAndPanShape = InteractionMode.ScaleAndPanShape;
        setRefArgs(scaleAndPanShape, "frame");
        // In ScaleAndPanShape mode, input drives the model_x, model_y and model_scale arguments
        // instead.
        addControlAndArg(scaleAndPanShape, "model_x", "model_y", "model_scale", false, false);
        addRequiredNames("moveAndScale");
    }
}
