package app.effects;

import app.config.EffectBase;
import app.factories.ModelEffectFactory;
import app.glitch.ui.GlitchFragment;
import app.ui.InteractionMode;
import com.bravotec.paplib.model.EditorModel;

public final class ColoredStripesFilter extends EffectBase {
    public ColoredStripesFilter(EditorModel editorModel, GlitchFragment glitchFragment) {
        super(editorModel, glitchFragment, "Colored Stripes",
                new ModelEffectFactory(editorModel, 23),
                "color1a", "regularity", "random_seed", "color_variability", "model_angle_named_angle", "locus_mode_with_cd", "moveAndScale", "moveAndScaleLocus");
        this.addRefBinding(editorModel, "phase", "this");
        this.addRefBinding(editorModel, "color", "this");
        this.addRefBinding(editorModel, "regularity", "this");
        this.addRefBinding(editorModel, "random", "this");
        InteractionMode windowMode = InteractionMode.Window;
        // Both Window-mode calls pass false, as in the Tube filter, and no scale name is given to
        // the control.
        this.addControlWithFlag(windowMode, "model_x", "model_y", false);
        this.addArgs(windowMode, new String[]{"model_scale"}, false);
        // Requires moveAndScale only; autoApply is left at its inherited value.
        this.addRequiredNames("moveAndScale");
    }
}
