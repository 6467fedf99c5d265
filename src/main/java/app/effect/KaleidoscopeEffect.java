/*
 * Configures the "Kaleidoscope" effect: EffectBase gets a ShapeEffectFactory built with 6 and keys
 * for count, regularity, roundedness, angles and perspective, and the matching six model
 * parameters are linked. Two interaction modes are wired: Window moves the model and
 * ScaleAndPanShape moves the texture.
 */
package app.effect;

import app.config.EffectBase;
import app.filter.ops.TransformOp;
import app.glitch.ui.GlitchFragment;
import app.helpers.GeneratorFilterModel;
import app.shape.ShapeEffectFactory;
import app.ui.InteractionMode;

import kotlin.jvm.internal.Intrinsics;

public final class KaleidoscopeEffect extends EffectBase {
    public KaleidoscopeEffect(GlitchFragment fragment, GeneratorFilterModel model) {
        super(model, fragment, "Kaleidoscope", new ShapeEffectFactory(model, 6), "count_1_1000b", "tex_angle", "regularity", "roundedness", "model_angle", "perspective", "locus_mode_with_cd", "moveAndScale", "moveAndScaleShape", "moveAndScaleLocus");
        Intrinsics.checkNotNullParameter(model, "model");
        this.linkParam(model, "count", "this");
        this.linkParam(model, "regularity", "this");
        this.linkParam(model, "roundedness", "this");
        this.linkParam(model, "angle", "this");
        this.linkParam(model, "phase", "this");
        this.linkParam(model, "perspective", "this");
        TransformOp transform = new TransformOp("model_x", "model_y", "model_scale", "model_angle", true);
        transform.scaleX2 = 2.0F;
        transform.scaleY2 = 2.0F;
        this.addTransform(InteractionMode.Window, transform);
        // Here the texture gets its own position over tex_x, tex_y and tex_scale instead of the
        // default transform that the blur and hex kaleidoscopes add.
        this.addTexPosition(InteractionMode.ScaleAndPanShape, "tex_x", "tex_y", true, "tex_scale");
        this.addBinding(InteractionMode.Window, new String[]{"model_scale"}, true);
        this.addBinding(InteractionMode.ScaleAndPanShape, new String[]{"tex_scale"}, true);
        // Starts in the shape mode.
        this.setActiveMode("moveAndScaleShape");
    }
}
