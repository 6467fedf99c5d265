/*
 * Builds a circuit board effect in the constructor. Super receives the display name, a
 * GeneratorProvider created with 10 and ten setting names. Nine editorModel properties are bound
 * to "this", and InteractionMode.Window is registered over model_x, model_y, model_scale and
 * model_angle, with moveAndScale marked required.
 */
package app.pattern;

import A5.k_2;
import app.config.FilterEffect;
import app.graphics.GeneratorProvider;
import app.ui.InteractionMode;
import com.bravotec.paplib.model.EditorModel;

public final class CircuitBoardPattern extends FilterEffect {
    public CircuitBoardPattern(EditorModel editorModel) {
        super(
                "Circuit Board",
                new GeneratorProvider(10),
                "regularity",
                "color1a",
                "color2a",
                "aspect_ratio",
                "roundedness",
                "thickness",
                "random_seed",
                "model_angle",
                "perspective",
                "moveAndScale"
        );
        k_2.e(editorModel, "model");
        this.addRefBinding(editorModel, "color", "this");
        this.addRefBinding(editorModel, "phase", "this");
        // The bound model property is random, while the matching entry in the settings list is
        // random_seed.
        this.addRefBinding(editorModel, "random", "this");
        this.addRefBinding(editorModel, "roundedness", "this");
        this.addRefBinding(editorModel, "thickness", "this");
        // balance is bound even though no balance entry appears in the settings list above.
        this.addRefBinding(editorModel, "balance", "this");
        this.addRefBinding(editorModel, "perspective", "this");
        this.addRefBinding(editorModel, "regularity", "this");
        this.addRefBinding(editorModel, "aspect_ratio", "this");
        this.addFullControl(InteractionMode.Window, "model_x", "model_y", true, "model_scale", "model_angle");
        this.addArgs(InteractionMode.Window, new String[]{"model_scale"}, true);
        this.addRequiredNames("moveAndScale");
    }
}
