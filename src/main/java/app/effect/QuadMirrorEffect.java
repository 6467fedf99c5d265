/*
 * Configures the "Quad Mirror" effect, the sparest of the shape effects: apart from the locus and
 * move modes, its only control key is model_angle and only phase is linked. Window moves the model
 * and ScaleAndPanShape moves the texture.
 */
package app.effect;

import app.config.EffectBase;
import app.filter.ops.TransformOp;
import app.glitch.ui.GlitchFragment;
import app.helpers.GeneratorFilterModel;
import app.shape.ShapeEffectFactory;
import app.ui.InteractionMode;

import kotlin.jvm.internal.Intrinsics;

public final class QuadMirrorEffect extends EffectBase {
    public QuadMirrorEffect(GlitchFragment fragment, GeneratorFilterModel model) {
        super(model, fragment, "Quad Mirror", new ShapeEffectFactory(model, 9), "model_angle", "locus_mode_with_cd", "moveAndScale", "moveAndScaleShape", "moveAndScaleLocus");
        Intrinsics.checkNotNullParameter(model, "model");
        this.linkParam(model, "phase", "this");
        // Same transform as the kaleidoscope effects: model keys, with second scale factors set to
        // 2.0 below.
        TransformOp transform = new TransformOp("model_x", "model_y", "model_scale", "model_angle", true);
        transform.scaleX2 = 2.0F;
        transform.scaleY2 = 2.0F;
        this.addTransform(InteractionMode.Window, transform);
        this.addTexPosition(InteractionMode.ScaleAndPanShape, "tex_x", "tex_y", true, "tex_scale");
        this.addBinding(InteractionMode.Window, new String[]{"model_scale"}, true);
        this.addBinding(InteractionMode.ScaleAndPanShape, new String[]{"tex_scale"}, true);
        this.setActiveMode("moveAndScaleShape");
    }
}
