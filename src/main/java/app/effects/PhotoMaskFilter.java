/*
 * Configures "Photo Mask" as a FilterEffect from a ModelIndexerEffectFactory at index 4 with
 * passCount 3. Intensity, count and random are bound against "shatter" rather than "this", and the
 * ScaleAndPanShape mode is also pointed at "shatter" through setRefArgs before its controls are
 * added.
 */
package app.effects;

import app.config.FilterEffect;
import app.glitch.ui.GlitchFragment;
import app.ui.InteractionMode;
import com.bravotec.paplib.model.EditorModel;

public final class PhotoMaskFilter extends FilterEffect {
    public PhotoMaskFilter(EditorModel editorModel, GlitchFragment glitchFragment) {
        super("Photo Mask", new ModelIndexerEffectFactory(editorModel, 4),
                "intensity", "count_1_32b", "random_seed", "color1a", "thickness", "moveAndScaleShape");
        this.passCount = 3;
        this.addRefBinding(editorModel, "intensity", "shatter");
        this.addRefBinding(editorModel, "count", "shatter");
        this.addRefBinding(editorModel, "random", "shatter");
        this.addRefBinding(editorModel, "color", "this");
        this.addRefBinding(editorModel, "thickness", "this");
        InteractionMode interactionMode = InteractionMode.ScaleAndPanShape;
        this.setRefArgs(interactionMode, "shatter");
        this.addControlAndArg(interactionMode, "model_x", "model_y", "model_scale", false, false);
        this.addRequiredNames("moveAndScaleShape");
    }
}
