/*
 * Defines the "Title Block" filter effect. It builds a PresetFactory with index 11 and six
 * parameter names, binds four model properties to "this", and sets up a single ScaleAndPanShape
 * interaction mode.
 */
package app.preset;

import app.config.FilterEffect;

import app.ui.InteractionMode;

import com.bravotec.paplib.model.EditorModel;

import app.effects.PresetFactory;

public final class TitleBlockPreset extends FilterEffect {
    public TitleBlockPreset(EditorModel model) {
        super("Title Block",
                new PresetFactory(model, 11),
                "separation", "count_1_10b", "thickness", "color1a_pro", "background_color", "moveAndScaleShape");
        // Every binding here targets "this"; unlike CaseFilePreset, none targets "frame".
        addRefBinding(model, "separation", "this");
        addRefBinding(model, "count", "this");
        addRefBinding(model, "thickness", "this");
        addRefBinding(model, "color", "this");
        InteractionMode scaleAndPanShape = InteractionMode.ScaleAndPanShape;
        // Position is registered through addControl, and scale is added on its own through
        // addArgs.
        addControl(scaleAndPanShape, "model_x", "model_y");
        addArgs(scaleAndPanShape, new String[]{"model_scale"}, false);
        addRequiredNames("moveAndScaleShape");
    }
}
