package app.effects;

import app.config.EffectBase;
import app.glitch.ui.GlitchFragment;
import com.bravotec.paplib.model.EditorModel;
import app.filters.ModelEffectFactory;

public final class ContourInterpolateEffect extends EffectBase {
    public ContourInterpolateEffect(EditorModel model, GlitchFragment fragment) {
        super(model, fragment, "Contour Interpolate", new ModelEffectFactory(model, 25), "count_1_100b", "smoothing", "angle", "locus_mode", "moveAndScaleLocus");

        this.addRefBinding(model, "count", "this");
        // Unlike the other references, blur is bound to the adjust target rather than to this
        // effect.
        this.addRefBinding(model, "blur", "adjust");
        this.addRefBinding(model, "phase", "this");
        this.addRefBinding(model, "color", "this");
        this.addRefBinding(model, "thickness", "this");
        // Matches the last name passed to super.
        this.addRequiredNames("moveAndScaleLocus");
        this.dirty = true;
    }
}
