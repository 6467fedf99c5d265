/*
 * Builds a checkerboard effect entirely in the constructor. It passes FilterEffect a display name,
 * a GeneratorProvider created with 8 and the setting names it exposes. It then calls addRefBinding
 * with target "this" for six editorModel properties and registers InteractionMode.Window control
 * over model_x, model_y, model_scale and model_angle.
 */
package app.pattern;

import A5.k_2;
import app.config.FilterEffect;
import app.graphics.GeneratorProvider;
import app.ui.InteractionMode;
import com.bravotec.paplib.model.EditorModel;

public final class CheckerboardPattern extends FilterEffect {
    public CheckerboardPattern(EditorModel editorModel) {
        super(
                "Checkerboard",
                new GeneratorProvider(8),
                "model_angle",
                "mode_0_8191",
                "color1a",
                "color2a",
                "aspect_ratio",
                "posterize",
                "moveAndScale"
        );
        k_2.e(editorModel, "model");
        this.addRefBinding(editorModel, "color", "this");
        this.addRefBinding(editorModel, "count", "this");
        this.addRefBinding(editorModel, "mode", "this");
        this.addRefBinding(editorModel, "phase", "this");
        this.addRefBinding(editorModel, "posterize", "this");
        this.addRefBinding(editorModel, "aspect_ratio", "this");
        this.addFullControl(InteractionMode.Window, "model_x", "model_y", true, "model_scale", "model_angle");
        this.addArgs(InteractionMode.Window, new String[]{"model_scale"}, true);
        // moveAndScale is also the last entry of the settings list passed to super.
        this.addRequiredNames("moveAndScale");
    }
}
