package app.effects;

import app.config.EffectBase;
import app.glitch.ui.GlitchFragment;
import com.bravotec.paplib.model.EditorModel;
import kotlin.jvm.internal.Intrinsics;

/**
 * Locus-only preset from slot 8 of FilterPresetSupplier. It registers no interaction mode, so
 * placement comes only from the locus controls.
 */
public final class CrossPreset extends EffectBase {
    public CrossPreset(final EditorModel model, final GlitchFragment fragment) {
        super(model, fragment, "Cross",
            new FilterPresetSupplier(model, 8),
            "intensity_relative",
            "angle",
            "locus_mode_with_cd",
            "moveAndScaleLocus");

        Intrinsics.checkNotNullParameter(model, "model");

        this.addRefBinding(model, "intensity", "this");
        this.addRefBinding(model, "phase", "this");

        this.addRequiredNames("moveAndScaleLocus");
    }
}
