/*
 * Builds a radial gradient effect in the constructor. Super receives the name, a GeneratorProvider
 * created with 20 and seven setting names, starting with hardness. Color, phase, hardness,
 * posterize and aspect_ratio are bound to "this", and Window control is registered over model_x,
 * model_y, model_scale and model_angle.
 */
package app.pattern;

import A5.k_2;
import app.config.FilterEffect;
import app.graphics.GeneratorProvider;
import app.ui.InteractionMode;
import com.bravotec.paplib.model.EditorModel;

public final class RadialGradientPattern extends FilterEffect {
    public RadialGradientPattern(EditorModel editorModel) {
        super(
                "Radial Gradient",
                new GeneratorProvider(20),
                "hardness",
                "color1a",
                "color2a",
                "aspect_ratio",
                "posterize",
                "model_angle",
                "moveAndScale"
        );
        k_2.e(editorModel, "model");
        this.addRefBinding(editorModel, "color", "this");
        this.addRefBinding(editorModel, "phase", "this");
        this.addRefBinding(editorModel, "hardness", "this");
        this.addRefBinding(editorModel, "posterize", "this");
        this.addRefBinding(editorModel, "aspect_ratio", "this");
        this.addFullControl(InteractionMode.Window, "model_x", "model_y", true, "model_scale", "model_angle");
        this.addArgs(InteractionMode.Window, new String[]{"model_scale"}, true);
        // moveAndScale is required and is also the last entry passed to super.
        this.addRequiredNames("moveAndScale");
    }
}
