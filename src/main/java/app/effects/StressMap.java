/*
 * Configures the Stress Map effect from a PresetFilterFactory and four transform-related names,
 * binding locus to lum. Window gets a full view control after setRefArgs names triangles.
 * ScaleAndPanShape gets a combined model control after setRefArgs names defect.
 */
package app.effects;

import app.config.EffectBase;
import app.glitch.ui.GlitchFragment;
import app.ui.InteractionMode;
import com.bravotec.paplib.model.EditorModel;
import org.jetbrains.annotations.NotNull;

public final class StressMap extends EffectBase {

    public StressMap(@NotNull EditorModel model, GlitchFragment ui) {
        super(model, ui, "Stress Map", new PresetFilterFactory(model, 7),
                "locus_mode_with_cd",
                "moveAndScale",
                "moveAndScaleShape",
                "moveAndScaleLocus");
        // This effect's one binding targets lum rather than this.
        addRefBinding(model, "locus", "lum");
        setRefArgs(InteractionMode.Window, "triangles");
        addFullControl(InteractionMode.Window, "view_x", "view_y", true, "view_scale", "view_angle");
        addArgs(InteractionMode.Window, new String[]{"view_scale"}, true);
        setRefArgs(InteractionMode.ScaleAndPanShape, "defect");
        addControlAndArg(InteractionMode.ScaleAndPanShape, "model_x", "model_y", "model_scale", false, false);
        addRequiredNames("moveAndScaleShape");
    }

}
