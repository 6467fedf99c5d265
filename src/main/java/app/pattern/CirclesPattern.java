/*
 * Builds a circles effect in the constructor. Super receives the display name, a GeneratorProvider
 * created with 9 and nine setting names, from regularity to moveAndScale. Seven editorModel
 * properties are then bound to "this", and InteractionMode.Window gets control over the model
 * position, scale and angle. moveAndScale is marked required and dirty is raised.
 */
package app.pattern;

import A5.k_2;
import app.config.FilterEffect;
import app.graphics.GeneratorProvider;
import app.ui.InteractionMode;
import com.bravotec.paplib.model.EditorModel;

public final class CirclesPattern extends FilterEffect {
    public CirclesPattern(EditorModel editorModel) {
        super(
                "Circles",
                new GeneratorProvider(9),
                "regularity",
                "radius",
                "radius_variability",
                "color_variability",
                "color1a",
                "color2a",
                "aspect_ratio",
                "model_angle",
                "moveAndScale"
        );
        k_2.e(editorModel, "model");
        this.addRefBinding(editorModel, "color", "this");
        this.addRefBinding(editorModel, "radius", "this");
        this.addRefBinding(editorModel, "phase", "this");
        this.addRefBinding(editorModel, "posterize", "this");
        this.addRefBinding(editorModel, "count", "this");
        this.addRefBinding(editorModel, "regularity", "this");
        this.addRefBinding(editorModel, "aspect_ratio", "this");
        this.addFullControl(InteractionMode.Window, "model_x", "model_y", true, "model_scale", "model_angle");
        this.addArgs(InteractionMode.Window, new String[]{"model_scale"}, true);
        this.addRequiredNames("moveAndScale");
        // dirty is assigned only after every binding and control registration, as the
        // constructor's final step.
        this.dirty = true;
    }
}
