/*
 * Builds a waves effect in the constructor. Super receives the name, a GeneratorProvider created
 * with 23 and ten setting names, including three colours, intensity and perspective. Seven
 * editorModel properties are bound to "this", and Window control is registered over the model
 * position, scale and angle.
 */
package app.pattern;

import A5.k_2;
import app.config.FilterEffect;
import app.graphics.GeneratorProvider;
import app.ui.InteractionMode;
import com.bravotec.paplib.model.EditorModel;

public final class WavesPattern extends FilterEffect {
    public WavesPattern(EditorModel editorModel) {
        super(
                "Waves",
                new GeneratorProvider(23),
                "regularity",
                "random_seed",
                "color1a",
                "color2a",
                "color3a",
                "intensity",
                "aspect_ratio",
                "perspective",
                "model_angle",
                "moveAndScale"
        );
        k_2.e(editorModel, "model");
        this.addRefBinding(editorModel, "color", "this");
        this.addRefBinding(editorModel, "phase", "this");
        this.addRefBinding(editorModel, "random", "this");
        this.addRefBinding(editorModel, "intensity", "this");
        this.addRefBinding(editorModel, "perspective", "this");
        // regularity is bound and also listed first among the settings passed to super.
        this.addRefBinding(editorModel, "regularity", "this");
        this.addRefBinding(editorModel, "aspect_ratio", "this");
        this.addFullControl(InteractionMode.Window, "model_x", "model_y", true, "model_scale", "model_angle");
        this.addArgs(InteractionMode.Window, new String[]{"model_scale"}, true);
        this.addRequiredNames("moveAndScale");
    }
}
