/*
 * Builds a lines effect in the constructor. Super receives the name, a GeneratorProvider created
 * with 18 and six setting names ending in thickness and moveAndScale. Four editorModel properties
 * are bound to "this", Window control is registered over the model values, and dirty is raised
 * last.
 */
package app.pattern;

import A5.k_2;
import app.config.FilterEffect;
import app.graphics.GeneratorProvider;
import app.ui.InteractionMode;
import com.bravotec.paplib.model.EditorModel;

public final class LinesPattern extends FilterEffect {
    public LinesPattern(EditorModel editorModel) {
        super(
                "Lines",
                new GeneratorProvider(18),
                "model_angle",
                "color1a",
                "color2a",
                "aspect_ratio",
                "thickness",
                "moveAndScale"
        );
        k_2.e(editorModel, "model");
        this.addRefBinding(editorModel, "color", "this");
        this.addRefBinding(editorModel, "phase", "this");
        this.addRefBinding(editorModel, "thickness", "this");
        this.addRefBinding(editorModel, "aspect_ratio", "this");
        this.addFullControl(InteractionMode.Window, "model_x", "model_y", true, "model_scale", "model_angle");
        this.addArgs(InteractionMode.Window, new String[]{"model_scale"}, true);
        // Matches the final entry of the settings list.
        this.addRequiredNames("moveAndScale");
        this.dirty = true;
    }
}
