package app.effects;

import app.config.EffectBase;
import app.glitch.ui.GlitchFragment;
import com.bravotec.paplib.model.EditorModel;
import app.filters.ModelEffectFactory;

public final class CrtContrastEffect extends EffectBase {
    public CrtContrastEffect(EditorModel model, GlitchFragment fragment) {
        super(model, fragment, "CRT Contrast", new ModelEffectFactory(model, 29), "intensity", "radius", "locus_mode", "moveAndScaleLocus");

        this.addRefBinding(model, "intensity", "this");
        this.addRefBinding(model, "radius", "this");
        // Only intensity and radius are bound. The locus manipulator is required and no
        // interaction mode is registered.
        this.addRequiredNames("moveAndScaleLocus");
    }
}
