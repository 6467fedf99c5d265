/*
 * Configures "Random Pixelate" on EffectBase from a ModelIndexerEffectFactory at index 8, binding
 * palette against "palette" and six more model fields against "this". The ScaleAndPanShape mode
 * gets model_x and model_y through addControl and model_scale through addArgs, and autoApply is
 * set.
 */
package app.effects;

import app.config.EffectBase;
import app.glitch.ui.GlitchFragment;
import app.ui.InteractionMode;
import com.bravotec.paplib.model.EditorModel;

public final class RandomPixelateFilter extends EffectBase {
    public RandomPixelateFilter(EditorModel editorModel, GlitchFragment glitchFragment) {
        super(editorModel, glitchFragment, "Random Pixelate",
                new ModelIndexerEffectFactory(editorModel, 8),
                "palettes_8bit", "random_seed", "regularity", "thickness", "color1a", "locus_mode_with_cd", "moveAndScaleLocus", "moveAndScaleShape");
        this.addRefBinding(editorModel, "palette", "palette");
        this.addRefBinding(editorModel, "color", "this");
        this.addRefBinding(editorModel, "intensity", "this");
        this.addRefBinding(editorModel, "count", "this");
        this.addRefBinding(editorModel, "thickness", "this");
        this.addRefBinding(editorModel, "random", "this");
        this.addRefBinding(editorModel, "regularity", "this");
        InteractionMode interactionMode = InteractionMode.ScaleAndPanShape;
        this.addControl(interactionMode, "model_x", "model_y");
        // model_scale is passed with false, the same flag Chroma Offset uses, while the banding
        // filters pass true.
        this.addArgs(interactionMode, new String[]{"model_scale"}, false);
        this.addRequiredNames("moveAndScaleShape");
        this.autoApply = true;
    }
}
