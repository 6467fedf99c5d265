/*
 * Builds a hex cubes effect in the constructor. Super receives the name, a GeneratorProvider
 * created with 13 and settings for four colours, angle, aspect ratio and thickness. Color, phase,
 * thickness and aspect_ratio are bound to "this", and Window control covers model_x, model_y,
 * model_scale and model_angle.
 */
package app.pattern;

import A5.k_2;
import app.config.FilterEffect;
import app.graphics.GeneratorProvider;
import app.ui.InteractionMode;
import com.bravotec.paplib.model.EditorModel;

public final class HexCubesPattern extends FilterEffect {
    public HexCubesPattern(EditorModel editorModel) {
        super(
                "Hex Cubes",
                new GeneratorProvider(13),
                "model_angle",
                "color1a",
                "color2a",
                "color3a",
                "color4a",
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
        this.addRequiredNames("moveAndScale");
        // Raised only after all registration calls have run.
        this.dirty = true;
    }
}
