/*
 * Configures the Memory Map effect as an EffectBase subclass with the factory at index 22 and
 * eight model bindings, and lets ScaleAndPanShape move model_x/model_y while model_scale is passed
 * as a plain arg.
 */
package app.effects;

import app.config.EffectBase;
import app.glitch.ui.GlitchFragment;
import app.ui.InteractionMode;
import com.bravotec.paplib.model.EditorModel;

public final class MemoryMapEffect extends EffectBase {
    public MemoryMapEffect(EditorModel model, GlitchFragment fragment) {
        super(model, fragment, "Memory Map", new ModelIndexerEffectFactory(model, 22), "count_1_10_pro", "intensity_relative", "regularity", "random_seed", "thickness", "sub_aspecct_ratio", "color1a_pro", "color2a_pro", "color3a_pro", "color_variability", "model_angle_named_angle", "locus_mode_with_cd", "moveAndScaleShape", "moveAndScaleLocus");
        addRefBinding(model, "count", "this");
        addRefBinding(model, "intensity", "this");
        addRefBinding(model, "regularity", "this");
        addRefBinding(model, "random", "this");
        addRefBinding(model, "thickness", "this");
        addRefBinding(model, "sub_aspect_ratio", "this");
        addRefBinding(model, "color", "this");
        addRefBinding(model, "phase", "this");
        // Same control wiring as FigureEffect and SectorScanEffect: position via addControl, scale
        // via addArgs with false, and moveAndScaleShape required.
        addControl(InteractionMode.ScaleAndPanShape, "model_x", "model_y");
        addArgs(InteractionMode.ScaleAndPanShape, new String[]{"model_scale"}, false);
        addRequiredNames("moveAndScaleShape");
    }
}
