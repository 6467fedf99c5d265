/*
 * Configures the "Quadratic" effect, which unlike the others starts in an "offset" mode. Window
 * and ScaleAndPanShape both act on model_scale through ModelScaleOp transforms, while Offset pans
 * and scales the texture through tex_x, tex_y and tex_scale.
 */
package app.effect;

import app.config.EffectBase;
import app.config.ParamBinding;
import app.filter.ops.ModelScaleOp;
import app.glitch.ui.GlitchFragment;
import app.helpers.GeneratorFilterModel;
import app.shape.ShapeEffectFactory;
import app.ui.InteractionMode;

import kotlin.jvm.internal.Intrinsics;

public final class QuadraticEffect extends EffectBase {
    public QuadraticEffect(GlitchFragment fragment, GeneratorFilterModel model) {
        super(model, fragment, "Quadratic", (new ShapeEffectFactory(model, 7)), "intensity_relative", "julianess", "model_angle", "perspective", "aspect_ratio", "locus_mode_with_cd", "moveAndScale", "offset", "moveAndScaleLocus");
        Intrinsics.checkNotNullParameter(model, "model");
        this.linkParam(model, "aspect_ratio", "this");
        this.linkParam(model, "intensity", "this");
        this.linkParam(model, "power", "this");
        this.linkParam(model, "transition", "this");
        this.linkParam(model, "phase", "this");
        this.linkParam(model, "count", "this");
        this.addTransform(InteractionMode.Window, new ModelScaleOp(0.0F));
        // Same op as Window mode, but built with π/2 narrowed to float rather than 0.
        this.addTransform(InteractionMode.ScaleAndPanShape, new ModelScaleOp((float)1.5707963267948966D));
        // Offset has no position helper call, so its ParamBinding is written straight into the
        // bindings map, ahead of the addBinding call for Offset below.
        this.bindings.put(InteractionMode.Offset, new ParamBinding(new String[]{"tex_x", "tex_y"}, true, "tex_scale"));
        this.addBinding(InteractionMode.Window, new String[]{"model_scale"}, true);
        this.addBinding(InteractionMode.Offset, new String[]{"tex_scale"}, true);
        this.addBinding(InteractionMode.ScaleAndPanShape, new String[]{"model_scale"}, true);
        this.setActiveMode("offset");
    }
}
