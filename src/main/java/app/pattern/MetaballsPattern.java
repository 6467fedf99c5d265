/*
 * Builds a metaballs effect in the constructor. Super receives the name, a GeneratorProvider
 * created with 14 and twelve setting names, among them hardness, dampening and random_seed. Nine
 * editorModel properties are bound to "this". InteractionMode.Window is registered over model_x,
 * model_y, model_scale and model_angle, moveAndScale is marked required, and dirty is raised.
 */
package app.pattern;

import A5.k_2;
import app.config.FilterEffect;
import app.graphics.GeneratorProvider;
import app.ui.InteractionMode;
import com.bravotec.paplib.model.EditorModel;

public final class MetaballsPattern extends FilterEffect {
    public MetaballsPattern(EditorModel editorModel) {
        super(
                "Metaballs",
                new GeneratorProvider(14),
                "intensity_relative",
                "hardness",
                "balance",
                "dampening",
                "variability",
                "color_variability",
                "random_seed",
                "model_angle",
                "color1a",
                "color2a",
                "aspect_ratio",
                "moveAndScale"
        );
        k_2.e(editorModel, "model");
        // aspect_ratio is bound first here. The bound intensity property pairs in name only with
        // the intensity_relative setting.
        this.addRefBinding(editorModel, "aspect_ratio", "this");
        this.addRefBinding(editorModel, "color", "this");
        this.addRefBinding(editorModel, "phase", "this");
        this.addRefBinding(editorModel, "random", "this");
        this.addRefBinding(editorModel, "hardness", "this");
        this.addRefBinding(editorModel, "variability", "this");
        this.addRefBinding(editorModel, "dampening", "this");
        this.addRefBinding(editorModel, "intensity", "this");
        this.addRefBinding(editorModel, "balance", "this");
        this.addFullControl(InteractionMode.Window, "model_x", "model_y", true, "model_scale", "model_angle");
        this.addArgs(InteractionMode.Window, new String[]{"model_scale"}, true);
        this.addRequiredNames("moveAndScale");
        this.dirty = true;
    }
}
