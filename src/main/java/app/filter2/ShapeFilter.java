/*
 * Defines a shape-displacement effect whose name and shape come from the caller. Its filter comes
 * from a DisplacementFilterSupplier, which receives perturb as its dampening and degrade as its
 * viewScale. Two interaction modes are set up: window mode for model_x and model_y with
 * model_scale and flag false, and ScaleAndPanShape for the view position, scale and angle with
 * flag true.
 */
package app.filter2;

import app.config.FilterEffect;
import app.ui.InteractionMode;

import com.bravotec.paplib.filter.shapes.Shapes;
import com.bravotec.paplib.model.EditorModel;

import lang.Intrinsics;

public final class ShapeFilter extends FilterEffect {
    public ShapeFilter(EditorModel editorModel, String name, Shapes shapes, float perturb, float degrade) {
        super(name,
                new DisplacementFilterSupplier(editorModel, shapes, perturb, degrade),
                "dampening_relative",
                "view_angle",
                "model_angle_named_angle",
                "moveAndScale",
                "moveAndScaleShape");
        Intrinsics.checkNotNullParameter(editorModel, "model");
        Intrinsics.checkNotNullParameter(shapes, "mode");
        // These two names are added straight to names rather than through the parameter list given
        // to super.
        this.names.add("regularity");
        this.names.add("random_seed");
        this.addRefBinding(editorModel, "phase", "this");
        this.addRefBinding(editorModel, "source", "this");
        this.addRefBinding(editorModel, "intensity", "this");
        this.addRefBinding(editorModel, "dampening", "this");
        this.addRefBinding(editorModel, "regularity", "this");
        this.addRefBinding(editorModel, "random", "this");
        InteractionMode mode = InteractionMode.Window;
        this.addControlWithFlag(mode, "model_x", "model_y", false);
        this.addArgs(mode, new String[]{"model_scale"}, false);
        InteractionMode shapeMode = InteractionMode.ScaleAndPanShape;
        this.addFullControl(shapeMode, "view_x", "view_y", true, "view_scale", "view_angle");
        this.addArgs(shapeMode, new String[]{"view_scale"}, true);
        this.addRequiredNames("moveAndScale");
    }
}
