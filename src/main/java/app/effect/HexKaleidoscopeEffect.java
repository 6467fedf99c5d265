/*
 * Configures the "Hex Kaleidoscope" effect the same way as the blur variant, but with a
 * ShapeEffectFactory built with 4, no blur or vignetting controls, and four linked parameters:
 * angle, phase, perspective and offset.
 */
package app.effect;

import app.config.EffectBase;
import app.filter.ops.TransformOp;
import app.glitch.ui.GlitchFragment;
import app.helpers.GeneratorFilterModel;
import app.shape.ShapeEffectFactory;
import app.ui.InteractionMode;

import kotlin.jvm.internal.Intrinsics;

public final class HexKaleidoscopeEffect extends EffectBase {
    public HexKaleidoscopeEffect(GlitchFragment fragment, GeneratorFilterModel model) {
        super(model, fragment, "Hex Kaleidoscope", new ShapeEffectFactory(model, 4), "tex_angle", "model_angle", "perspective", "offset1d", "locus_mode_with_cd", "moveAndScale", "moveAndScaleShape", "moveAndScaleLocus");
        Intrinsics.checkNotNullParameter(model, "model");
        this.linkParam(model, "angle", "this");
        this.linkParam(model, "phase", "this");
        this.linkParam(model, "perspective", "this");
        this.linkParam(model, "offset", "this");
        // Window mode gets a transform over model_x, model_y, model_scale and model_angle whose
        // second scale factors are set to 2.0 below.
        TransformOp transform = new TransformOp("model_x", "model_y", "model_scale", "model_angle", true);
        transform.scaleX2 = 2.0F;
        transform.scaleY2 = 2.0F;
        this.addTransform(InteractionMode.Window, transform);
        this.addDefaultTransform();
        this.addBinding(InteractionMode.Window, new String[]{"model_scale"}, true);
        this.addBinding(InteractionMode.ScaleAndPanShape, new String[]{"tex_scale"}, true);
        // "moveAndScaleShape" is one of the mode keys handed to super.
        this.setActiveMode("moveAndScaleShape");
    }
}
