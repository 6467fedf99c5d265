/*
 * Configures the "Point Symmetry" effect: a ShapeEffectFactory built with 3 and keys for angle,
 * thickness and color go to EffectBase, and four model parameters are linked. Window mode moves
 * the model through a doubled-scale transform, and ScaleAndPanShape moves the texture.
 */
package app.effect;

import app.config.EffectBase;
import app.filter.ops.TransformOp;
import app.glitch.ui.GlitchFragment;
import app.helpers.GeneratorFilterModel;
import app.shape.ShapeEffectFactory;
import app.ui.InteractionMode;

import kotlin.jvm.internal.Intrinsics;

public final class PointSymmetryEffect extends EffectBase {
    public PointSymmetryEffect(GlitchFragment fragment, GeneratorFilterModel model) {
        super(model, fragment, "Point Symmetry", (new ShapeEffectFactory(model, 3)), "model_angle_named_angle", "thickness", "color1a", "locus_mode_with_cd", "moveAndScale", "moveAndScaleShape", "moveAndScaleLocus");
        Intrinsics.checkNotNullParameter(model, "model");
        this.linkParam(model, "phase", "this");
        this.linkParam(model, "thickness", "this");
        // Linked as "color", though the key passed to super is "color1a".
        this.linkParam(model, "color", "this");
        this.linkParam(model, "angle", "this");
        TransformOp transform = new TransformOp("model_x", "model_y", "model_scale", "model_angle", true);
        transform.scaleX2 = 2.0F;
        transform.scaleY2 = 2.0F;
        this.addTransform(InteractionMode.Window, transform);
        this.addTexPosition(InteractionMode.ScaleAndPanShape, "tex_x", "tex_y", true, "tex_scale");
        // Each mode's binding names the scale key its own position setup uses: model_scale for
        // Window, tex_scale for the shape mode.
        this.addBinding(InteractionMode.Window, new String[]{"model_scale"}, true);
        this.addBinding(InteractionMode.ScaleAndPanShape, new String[]{"tex_scale"}, true);
        this.setActiveMode("moveAndScaleShape");
    }
}
