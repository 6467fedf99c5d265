/*
 * Configures the Figure effect as an EffectBase subclass with the factory at index 24, binds four
 * model args to this effect, and lets ScaleAndPanShape move model_x/model_y.
 */
package app.effects;

import app.config.EffectBase;
import app.glitch.ui.GlitchFragment;
import app.ui.InteractionMode;
import com.bravotec.paplib.model.EditorModel;

public final class FigureEffect extends EffectBase {
    public FigureEffect(EditorModel model, GlitchFragment fragment) {
        super(model, fragment, "Figure", new ModelIndexerEffectFactory(model, 24), "sub_aspecct_ratio", "random_seed", "color1a_pro", "color2a_pro", "model_angle_named_angle", "locus_mode_with_cd", "moveAndScaleShape", "moveAndScaleLocus");
        addRefBinding(model, "sub_aspect_ratio", "this");
        addRefBinding(model, "random", "this");
        addRefBinding(model, "color", "this");
        addRefBinding(model, "phase", "this");
        // Only position is wired as a control here; model_scale goes through addArgs with false,
        // unlike the full angle-and-scale control DefectEffect uses.
        addControl(InteractionMode.ScaleAndPanShape, "model_x", "model_y");
        addArgs(InteractionMode.ScaleAndPanShape, new String[]{"model_scale"}, false);
        addRequiredNames("moveAndScaleShape");
    }
}
