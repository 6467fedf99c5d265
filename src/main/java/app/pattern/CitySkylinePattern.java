/*
 * Builds a city skyline effect in the constructor. Super receives the name, a GeneratorProvider
 * created with 11 and thirteen setting names, including four colours and both moveAndScale and
 * moveAndScaleShape. Seven editorModel properties are bound to "this". Two interaction modes are
 * then set up, and dirty is raised last.
 */
package app.pattern;

import A5.k_2;
import app.config.FilterEffect;
import app.graphics.GeneratorProvider;
import app.ui.InteractionMode;
import com.bravotec.paplib.model.EditorModel;

public final class CitySkylinePattern extends FilterEffect {
    public CitySkylinePattern(EditorModel editorModel) {
        super(
                "City Skyline",
                new GeneratorProvider(11),
                "count_1_100b",
                "height",
                "random_seed",
                "blur",
                "reflectivity",
                "color1a",
                "color2a",
                "color3a",
                "color4a",
                "aspect_ratio",
                "moveAndScale",
                "moveAndScaleShape"
        );
        k_2.e(editorModel, "model");
        this.addRefBinding(editorModel, "color", "this");
        this.addRefBinding(editorModel, "count", "this");
        this.addRefBinding(editorModel, "height", "this");
        this.addRefBinding(editorModel, "blur", "this");
        this.addRefBinding(editorModel, "reflectivity", "this");
        this.addRefBinding(editorModel, "random", "this");
        this.addRefBinding(editorModel, "aspect_ratio", "this");
        // Here Window drives the view_* values, while the model_* values are handed to
        // ScaleAndPanShape below. That call passes false where the Window call passes true.
        this.addFullControl(InteractionMode.Window, "view_x", "view_y", true, "view_scale", "view_angle");
        this.addArgs(InteractionMode.Window, new String[]{"view_scale"}, true);
        this.addFullControl(InteractionMode.ScaleAndPanShape, "model_x", "model_y", false, "model_scale", "model_angle");
        this.addArgs(InteractionMode.ScaleAndPanShape, new String[]{"model_scale"}, true);
        // Only moveAndScaleShape is marked required, although moveAndScale is also in the settings
        // list.
        this.addRequiredNames("moveAndScaleShape");
        this.dirty = true;
    }
}
