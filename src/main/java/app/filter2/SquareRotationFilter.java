/*
 * Defines the "Square Rotation" effect: a ModelFilterFactory built with 13, six listed parameters,
 * nine model property bindings and window-mode move and scale control, with regularity hidden at
 * the end.
 */
package app.filter2;

import app.config.FilterEffect;
import app.ui.InteractionMode;

import com.bravotec.paplib.model.EditorModel;

import factories.ModelFilterFactory;

import lang.Intrinsics;

public final class SquareRotationFilter extends FilterEffect {
    public SquareRotationFilter(EditorModel editorModel) {
        super("Square Rotation",
                new ModelFilterFactory(editorModel, 13),
                "intensity_relative",
                "model_angle_named_angle",
                "regularity",
                "random_seed",
                "perturbation",
                "moveAndScale");
        Intrinsics.checkNotNullParameter(editorModel, "model");
        this.addRefBinding(editorModel, "phase", "this");
        this.addRefBinding(editorModel, "variability", "this");
        this.addRefBinding(editorModel, "regularity", "this");
        this.addRefBinding(editorModel, "intensity", "this");
        // Distortion and pixelation are bound although neither appears in the parameter list
        // passed to super.
        this.addRefBinding(editorModel, "distortion", "this");
        this.addRefBinding(editorModel, "random", "this");
        this.addRefBinding(editorModel, "radius", "this");
        this.addRefBinding(editorModel, "perturbation", "this");
        this.addRefBinding(editorModel, "pixelation", "this");
        InteractionMode mode = InteractionMode.Window;
        this.addNamedControl(mode, "model_x", "model_y", true, "model_scale");
        this.addArgs(mode, new String[]{"model_scale"}, true);
        this.addRequiredNames("moveAndScale");
        // This is set after all bindings, so "regularity" stays in the parameter list and stays
        // bound to the model while regularityHidden is true.
        this.regularityHidden = true;
    }
}
