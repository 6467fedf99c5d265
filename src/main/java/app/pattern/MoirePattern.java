/*
 * Builds a moire effect in the constructor. Super receives the name, a GeneratorProvider created
 * with 19 and twelve setting names, including intensity1 through intensity5. Five editorModel
 * properties are bound to "this", and InteractionMode.Window is registered over the model
 * position, scale and angle.
 */
package app.pattern;

import A5.k_2;
import app.config.FilterEffect;
import app.graphics.GeneratorProvider;
import app.ui.InteractionMode;
import com.bravotec.paplib.model.EditorModel;

public final class MoirePattern extends FilterEffect {
    public MoirePattern(EditorModel editorModel) {
        super(
                "Moire",
                new GeneratorProvider(19),
                "model_angle",
                "color1a",
                "color2a",
                "thickness",
                "intensity1",
                "intensity2",
                "intensity3",
                "intensity4",
                "intensity5",
                "aspect_ratio",
                "moveAndScale"
        );
        k_2.e(editorModel, "model");
        this.addRefBinding(editorModel, "color", "this");
        this.addRefBinding(editorModel, "phase", "this");
        this.addRefBinding(editorModel, "thickness", "this");
        // A single intensity property is bound, against the five numbered intensity entries in the
        // settings list.
        this.addRefBinding(editorModel, "intensity", "this");
        this.addRefBinding(editorModel, "aspect_ratio", "this");
        this.addFullControl(InteractionMode.Window, "model_x", "model_y", true, "model_scale", "model_angle");
        this.addArgs(InteractionMode.Window, new String[]{"model_scale"}, true);
        this.addRequiredNames("moveAndScale");
    }
}
