/*
 * Configures a symmetry effect whose name and variant come from the caller: isXY and rotated go to
 * SymmetryFilterSupplier as its useLocus and flipped flags. Aspect_ratio and phase are linked,
 * Window pans offset_x and offset_y, and ScaleAndPanShape moves the texture.
 */
package app.effect;

import app.config.EffectBase;
import app.config.ParamBinding;
import app.glitch.ui.GlitchFragment;
import app.helpers.GeneratorFilterModel;
import app.ui.InteractionMode;

import kotlin.jvm.internal.Intrinsics;

public final class SymmetryEffect extends EffectBase {
    public SymmetryEffect(GeneratorFilterModel model, GlitchFragment fragment, String name, boolean isXY, boolean rotated) {
        // The model is passed to the supplier as a GlitchModel, so GeneratorFilterModel must be
        // one.
        super(model, fragment, name, new SymmetryFilterSupplier(model, isXY, rotated), "aspect_ratio", "locus_mode_with_cd", "moveAndScale", "moveAndScaleShape", "moveAndScaleLocus");
        Intrinsics.checkNotNullParameter(model, "model");
        this.linkParam(model, "aspect_ratio", "this");
        this.linkParam(model, "phase", "this");
        this.bindings.put(InteractionMode.Window, new ParamBinding(new String[]{"offset_x", "offset_y"}, true));
        this.addBinding(InteractionMode.Window, new String[]{"scale"}, true);
        this.addTexPosition(InteractionMode.ScaleAndPanShape, "tex_x", "tex_y", true, "tex_scale");
        this.addBinding(InteractionMode.Window, new String[]{"scale"}, true);
        this.addBinding(InteractionMode.ScaleAndPanShape, new String[]{"tex_scale"}, true);
        this.setActiveMode("moveAndScaleShape");
    }
}
