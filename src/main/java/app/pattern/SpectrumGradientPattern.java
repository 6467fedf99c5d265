/*
 * Builds a spectrum gradient effect in the constructor. Super receives the name, a
 * GeneratorProvider created with 15 and eight setting names, including gradient_item, distortion
 * and hue. Eight editorModel properties are bound. Both interaction modes are then registered, and
 * moveAndScaleShape is the required name.
 */
package app.pattern;

import A5.k_2;
import app.config.FilterEffect;
import app.graphics.GeneratorProvider;
import app.ui.InteractionMode;
import com.bravotec.paplib.model.EditorModel;

public final class SpectrumGradientPattern extends FilterEffect {
    public SpectrumGradientPattern(EditorModel editorModel) {
        super(
                "Spectrum Gradient",
                new GeneratorProvider(15),
                "gradient_item",
                "distortion",
                "view_angle",
                "hue",
                "aspect_ratio",
                "posterize",
                "moveAndScale",
                "moveAndScaleShape"
        );
        k_2.e(editorModel, "model");
        this.addRefBinding(editorModel, "color", "this");
        this.addRefBinding(editorModel, "distortion", "this");
        this.addRefBinding(editorModel, "hue", "this");
        this.addRefBinding(editorModel, "phase", "this");
        this.addRefBinding(editorModel, "random", "this");
        this.addRefBinding(editorModel, "posterize", "this");
        this.addRefBinding(editorModel, "aspect_ratio", "this");
        // gradient is the only binding in this file whose target is "load" rather than "this".
        this.addRefBinding(editorModel, "gradient", "load");
        // Here ScaleAndPanShape takes the model_* values with flag true. Window takes the view_*
        // values in the next pair of calls.
        this.addFullControl(InteractionMode.ScaleAndPanShape, "model_x", "model_y", true, "model_scale", "model_angle");
        this.addArgs(InteractionMode.ScaleAndPanShape, new String[]{"model_scale"}, true);
        this.addFullControl(InteractionMode.Window, "view_x", "view_y", true, "view_scale", "view_angle");
        this.addArgs(InteractionMode.Window, new String[]{"view_scale"}, true);
        this.addRequiredNames("moveAndScaleShape");
    }
}
