/*
 * Builds a four corner gradient effect in the constructor. Super receives the name, a
 * GeneratorProvider created with 12 and settings for four colours, angle, aspect ratio and
 * posterize. Four editorModel properties are bound to "this", and InteractionMode.Window is
 * registered over the model position, scale and angle.
 */
package app.pattern;

import A5.k_2;
import app.config.FilterEffect;
import app.graphics.GeneratorProvider;
import app.ui.InteractionMode;
import com.bravotec.paplib.model.EditorModel;

public final class FourCornerGradientPattern extends FilterEffect {
    public FourCornerGradientPattern(EditorModel editorModel) {
        super(
                "Four Corner Gradient",
                new GeneratorProvider(12),
                "model_angle",
                "color1a",
                "color2a",
                "color3a",
                "color4a",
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
        this.addRequiredNames("moveAndScale");
        // dirty is set after the required name, as the last step of construction.
        this.dirty = true;
    }
}
