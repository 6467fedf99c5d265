/*
 * Defines the "Square Shuffle" effect from a ModelFilterFactory built with 14. It binds only
 * phase, intensity and perspective, and sets up window-mode position control with model_scale as a
 * window arg.
 */
package app.filter2;

import app.config.FilterEffect;
import app.ui.InteractionMode;

import com.bravotec.paplib.model.EditorModel;

import factories.ModelFilterFactory;

import lang.Intrinsics;

public final class SquareShuffleFilter extends FilterEffect {
    public SquareShuffleFilter(EditorModel editorModel) {
        super("Square Shuffle",
                new ModelFilterFactory(editorModel, 14),
                "intensity",
                "angle",
                "view_angle",
                "perspective",
                "moveAndScale");
        Intrinsics.checkNotNullParameter(editorModel, "model");
        this.addRefBinding(editorModel, "phase", "this");
        this.addRefBinding(editorModel, "intensity", "this");
        this.addRefBinding(editorModel, "perspective", "this");
        // Uses addControl and addWindowArgs, which take no flag, unlike the named-control calls in
        // the sibling effects.
        this.addControl(InteractionMode.Window, "model_x", "model_y");
        this.addWindowArgs(new String[]{"model_scale"});
        this.addRequiredNames("moveAndScale");
    }
}
