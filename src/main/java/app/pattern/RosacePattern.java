/*
 * Builds a rosace effect in the constructor. Super receives the name, a GeneratorProvider created
 * with 21 and seven setting names, including perspective and random_seed. Seven editorModel
 * properties are bound to "this", and Window control covers the model values. dirty is raised
 * last.
 */
package app.pattern;

import A5.k_2;
import app.config.FilterEffect;
import app.graphics.GeneratorProvider;
import app.ui.InteractionMode;
import com.bravotec.paplib.model.EditorModel;

public final class RosacePattern extends FilterEffect {
    public RosacePattern(EditorModel editorModel) {
        super(
                "Rosace",
                new GeneratorProvider(21),
                "color1a",
                "color2a",
                "aspect_ratio",
                "random_seed",
                "model_angle",
                "perspective",
                "moveAndScale"
        );
        k_2.e(editorModel, "model");
        this.addRefBinding(editorModel, "color", "this");
        this.addRefBinding(editorModel, "phase", "this");
        this.addRefBinding(editorModel, "random", "this");
        // balance and regularity are bound although neither appears in the settings list passed to
        // super.
        this.addRefBinding(editorModel, "balance", "this");
        this.addRefBinding(editorModel, "perspective", "this");
        this.addRefBinding(editorModel, "regularity", "this");
        this.addRefBinding(editorModel, "aspect_ratio", "this");
        this.addFullControl(InteractionMode.Window, "model_x", "model_y", true, "model_scale", "model_angle");
        this.addArgs(InteractionMode.Window, new String[]{"model_scale"}, true);
        this.addRequiredNames("moveAndScale");
        this.dirty = true;
    }
}
