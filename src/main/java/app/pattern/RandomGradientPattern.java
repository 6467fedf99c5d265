/*
 * Builds a random gradient effect in the constructor. Super receives the name, a GeneratorProvider
 * created with 16 and seven setting names, including color_variability and random_seed. Six
 * editorModel properties are bound to "this", and InteractionMode.Window is registered over the
 * model position, scale and angle.
 */
package app.pattern;

import A5.k_2;
import app.config.FilterEffect;
import app.graphics.GeneratorProvider;
import app.ui.InteractionMode;
import com.bravotec.paplib.model.EditorModel;

public final class RandomGradientPattern extends FilterEffect {
    public RandomGradientPattern(EditorModel editorModel) {
        super(
                "Random Gradient",
                new GeneratorProvider(16),
                "model_angle",
                "color1a",
                "color_variability",
                "random_seed",
                "aspect_ratio",
                "posterize",
                "moveAndScale"
        );
        k_2.e(editorModel, "model");
        this.addRefBinding(editorModel, "color", "this");
        this.addRefBinding(editorModel, "phase", "this");
        this.addRefBinding(editorModel, "random", "this");
        this.addRefBinding(editorModel, "posterize", "this");
        this.addRefBinding(editorModel, "aspect_ratio", "this");
        // gradient is bound with target "this", whereas SpectrumGradientPattern binds the same
        // property with target "load".
        this.addRefBinding(editorModel, "gradient", "this");
        this.addFullControl(InteractionMode.Window, "model_x", "model_y", true, "model_scale", "model_angle");
        this.addArgs(InteractionMode.Window, new String[]{"model_scale"}, true);
        this.addRequiredNames("moveAndScale");
    }
}
