/*
 * Configures the "Blur Kaleidoscope" effect in one constructor: EffectBase receives the model, the
 * fragment, a ShapeEffectFactory built with 2 and the keys of the controls and modes to show. Six
 * model parameters are then linked, and transforms and scale bindings are registered for each
 * interaction mode before a starting mode is picked.
 */
package app.effect;

import app.config.EffectBase;
import app.filter.ops.TransformOp;
import app.glitch.ui.GlitchFragment;
import app.helpers.GeneratorFilterModel;
import app.shape.ShapeEffectFactory;
import app.ui.InteractionMode;

import kotlin.jvm.internal.Intrinsics;

public final class BlurKaleidoscopeEffect extends EffectBase {
    public BlurKaleidoscopeEffect(GlitchFragment fragment, GeneratorFilterModel model) {
        super(model, fragment, "Blur Kaleidoscope", new ShapeEffectFactory(model, 2), "tex_angle", "model_angle", "blur", "vignetting", "offset1d", "perspective", "locus_mode_with_cd", "moveAndScale", "moveAndScaleShape", "moveAndScaleLocus");
        Intrinsics.checkNotNullParameter(model, "model");
        this.linkParam(model, "angle", "this");
        this.linkParam(model, "phase", "this");
        this.linkParam(model, "blur", "this");
        this.linkParam(model, "vignetting", "this");
        this.linkParam(model, "offset", "this");
        this.linkParam(model, "perspective", "this");
        TransformOp transform = new TransformOp("model_x", "model_y", "model_scale", "model_angle", true);
        // Both second scale factors are doubled on this instance before Window mode takes it.
        transform.scaleX2 = 2.0F;
        transform.scaleY2 = 2.0F;
        this.addTransform(InteractionMode.Window, transform);
        this.addDefaultTransform();
        this.addBinding(InteractionMode.Window, new String[]{"model_scale"}, true);
        this.addBinding(InteractionMode.ScaleAndPanShape, new String[]{"tex_scale"}, true);
        // Picked last, and named among the keys passed to super.
        this.setActiveMode("moveAndScaleShape");
    }
}
