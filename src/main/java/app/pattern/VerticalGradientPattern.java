/*
 * Builds a vertical gradient effect in the constructor. Super receives the name, a
 * GeneratorProvider created with 25 and six setting names. Color, phase, posterize and
 * aspect_ratio are bound to "this", and InteractionMode.Window is registered over model_x,
 * model_y, model_scale and model_angle.
 */
package app.pattern;

import A5.k_2;
import app.config.FilterEffect;
import app.graphics.GeneratorProvider;
import app.ui.InteractionMode;
import com.bravotec.paplib.model.EditorModel;

public final class VerticalGradientPattern extends FilterEffect {
    public VerticalGradientPattern(EditorModel editorModel) {
        super(
                "Vertical Gradient",
                new GeneratorProvider(25),
                "model_angle",
                "color1a",
                "color2a",
                "aspect_ratio",
                "posterize",
                "moveAndScale"
        );
        k_2.e(editorModel, "model");
        this.addRefBinding(editorModel, "color", "this");
        this.addRefBinding(editorModel, "phase", "this");
        this.addRefBinding(editorModel, "posterize", "this");
        this.addRefBinding(editorModel, "aspect_ratio", "this");
        this.addFullControl(InteractionMode.Window, "model_x", "model_y", true, "model_scale", "model_angle");
        this.addArgs(InteractionMode.Window, new String[]{"model_scale"}, true);
        // moveAndScale also closes the settings list passed to super.
        this.addRequiredNames("moveAndScale");
    }
}
