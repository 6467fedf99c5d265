package app.effect;

import app.config.EffectBase;
import app.filter.ops.TransformOp;
import app.glitch.ui.GlitchFragment;
import app.helpers.GeneratorFilterModel;
import app.shape.ShapeEffectFactory;
import app.ui.InteractionMode;

import kotlin.jvm.internal.Intrinsics;

/**
 * Shape-factory effect of kind 11. It is configured like Hex Kaleidoscope.
 */
public final class TriangleKaleidoscopeEffect extends EffectBase {
    public TriangleKaleidoscopeEffect(GlitchFragment fragment, GeneratorFilterModel model) {
        super(model, fragment, "Triangle Kaleidoscope", new ShapeEffectFactory(model, 11), "tex_angle", "model_angle", "perspective", "offset1d", "locus_mode_with_cd", "moveAndScale", "moveAndScaleShape", "moveAndScaleLocus");
        Intrinsics.checkNotNullParameter(model, "model");
        this.linkParam(model, "angle", "this");
        this.linkParam(model, "phase", "this");
        this.linkParam(model, "perspective", "this");
        this.linkParam(model, "offset", "this");
        // The Window transform drives the model position, scale and angle, with scaleX2 and
        // scaleY2 both set to 2.
        TransformOp transform = new TransformOp("model_x", "model_y", "model_scale", "model_angle", true);
        transform.scaleX2 = 2.0F;
        transform.scaleY2 = 2.0F;
        this.addTransform(InteractionMode.Window, transform);
        // The default transform stands in for an explicit ScaleAndPanShape tex position. tex_scale
        // is still bound below.
        this.addDefaultTransform();
        this.addBinding(InteractionMode.Window, new String[]{"model_scale"}, true);
        this.addBinding(InteractionMode.ScaleAndPanShape, new String[]{"tex_scale"}, true);
        this.setActiveMode("moveAndScaleShape");
    }
}
