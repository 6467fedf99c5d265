package app.pattern;

import A5.k_2;
import app.config.FilterEffect;
import app.glitch.ui.GlitchFragment;
import app.graphics.GeneratorProvider;
import app.ui.InteractionMode;
import com.bravotec.paplib.model.EditorModel;

/**
 * Pattern on generator index 7. Its shape can be panned and scaled but has no rotate control.
 */
public final class ChartPaperPattern extends FilterEffect {
    public ChartPaperPattern(EditorModel editorModel, GlitchFragment fragment) {
        super(
                "Chart Paper",
                new GeneratorProvider(7),
                "color1a_pro",
                "color2a_pro",
                "thickness",
                "intensity",
                "intensity2",
                "aspect_ratio",
                "model_angle_named_angle",
                "moveAndScaleShape"
        );
        k_2.e(editorModel, "model");
        // Assigned after super, so it overrides any pass count the base constructor sets. No other
        // pattern here sets a pass count.
        this.passCount = 3;
        this.addRefBinding(editorModel, "color", "this");
        this.addRefBinding(editorModel, "thickness", "this");
        this.addRefBinding(editorModel, "intensity", "this");
        this.addRefBinding(editorModel, "aspect_ratio", "this");
        this.addRefBinding(editorModel, "phase", "this");
        this.addControl(InteractionMode.ScaleAndPanShape, "model_x", "model_y");
        // Unlike most patterns here, this passes false.
        this.addArgs(InteractionMode.ScaleAndPanShape, new String[]{"model_scale"}, false);
        this.addRequiredNames("moveAndScaleShape");
    }
}
