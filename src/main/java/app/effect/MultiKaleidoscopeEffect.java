/*
 * Configures the "Multi Kaleidoscope" effect with the same mode wiring as the plain kaleidoscope,
 * but with a ShapeEffectFactory built with 8, a count key of count_1_10000b, and controls for
 * variability, random seed and blend.
 */
package app.effect;

import app.config.EffectBase;
import app.filter.ops.TransformOp;
import app.glitch.ui.GlitchFragment;
import app.helpers.GeneratorFilterModel;
import app.shape.ShapeEffectFactory;
import app.ui.InteractionMode;

import kotlin.jvm.internal.Intrinsics;

public final class MultiKaleidoscopeEffect extends EffectBase {
    public MultiKaleidoscopeEffect(GlitchFragment fragment, GeneratorFilterModel model) {
        super(model, fragment, "Multi Kaleidoscope", new ShapeEffectFactory(model, 8), "count_1_10000b", "tex_angle", "variability", "random_seed", "model_angle", "perspective", "blend", "locus_mode_with_cd", "moveAndScale", "moveAndScaleShape", "moveAndScaleLocus");
        Intrinsics.checkNotNullParameter(model, "model");
        this.linkParam(model, "count", "this");
        this.linkParam(model, "variability", "this");
        // The linked name is "random", not the "random_seed" key passed to super.
        this.linkParam(model, "random", "this");
        this.linkParam(model, "blend", "this");
        this.linkParam(model, "angle", "this");
        this.linkParam(model, "phase", "this");
        this.linkParam(model, "perspective", "this");
        // Window mode drives model position, scale and angle through this transform, with both
        // second scale factors raised to 2.0.
        TransformOp transform = new TransformOp("model_x", "model_y", "model_scale", "model_angle", true);
        transform.scaleX2 = 2.0F;
        transform.scaleY2 = 2.0F;
        this.addTransform(InteractionMode.Window, transform);
        // ScaleAndPanShape moves the texture via tex_x, tex_y and tex_scale.
        this.addTexPosition(InteractionMode.ScaleAndPanShape, "tex_x", "tex_y", true, "tex_scale");
        this.addBinding(InteractionMode.Window, new String[]{"model_scale"}, true);
        this.addBinding(InteractionMode.ScaleAndPanShape, new String[]{"tex_scale"}, true);
        this.setActiveMode("moveAndScaleShape");
    }
}
