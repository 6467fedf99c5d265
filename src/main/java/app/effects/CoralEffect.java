package app.effects;

import app.config.EffectBase;
import app.glitch.ui.GlitchFragment;
import com.bravotec.paplib.model.EditorModel;
import app.filters.ModelEffectFactory;

public final class CoralEffect extends EffectBase {
    public CoralEffect(EditorModel model, GlitchFragment fragment) {
        super(model, fragment, "Coral", new ModelEffectFactory(model, 28), "intensity_relative", "angle", "locus_mode_with_cd", "moveAndScaleLocus");

        this.addRefBinding(model, "intensity", "this");
        this.addRefBinding(model, "phase", "this");
        // The locus manipulator is the required one, and no interaction mode is registered here.
        this.addRequiredNames("moveAndScaleLocus");
    }
}
