/*
 * Builds a rounded rectangle effect in the constructor. Super receives the name, a
 * GeneratorProvider created with 22 and nine setting names covering hardness, roundedness, a sub
 * aspect ratio, two colours and posterize. Seven editorModel properties are bound to "this".
 * InteractionMode.Window is registered over model_x, model_y, model_scale and model_angle, and
 * dirty is set as the final step.
 */
package app.pattern;

import A5.k_2;
import app.config.FilterEffect;
import app.graphics.GeneratorProvider;
import app.ui.InteractionMode;
import com.bravotec.paplib.model.EditorModel;

public final class RoundedRectanglePattern extends FilterEffect {
    public RoundedRectanglePattern(EditorModel editorModel) {
        super(
                "Rounded Rectangle",
                new GeneratorProvider(22),
                "hardness",
                "roundedness",
                "sub_aspecct_ratio",
                "color1a",
                "color2a",
                "posterize",
                "aspect_ratio",
                "model_angle",
                "moveAndScale"
        );
        k_2.e(editorModel, "model");
        this.addRefBinding(editorModel, "color", "this");
        this.addRefBinding(editorModel, "phase", "this");
        this.addRefBinding(editorModel, "posterize", "this");
        this.addRefBinding(editorModel, "hardness", "this");
        this.addRefBinding(editorModel, "roundedness", "this");
        // The property bound here is spelled sub_aspect_ratio, exactly as written in this call.
        this.addRefBinding(editorModel, "sub_aspect_ratio", "this");
        this.addRefBinding(editorModel, "aspect_ratio", "this");
        this.addFullControl(InteractionMode.Window, "model_x", "model_y", true, "model_scale", "model_angle");
        this.addArgs(InteractionMode.Window, new String[]{"model_scale"}, true);
        this.addRequiredNames("moveAndScale");
        this.dirty = true;
    }
}
