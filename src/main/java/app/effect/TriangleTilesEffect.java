package app.effect;

import app.config.EffectBase;
import app.glitch.ui.GlitchFragment;
import app.helpers.GeneratorFilterModel;
import app.shape.ShapeEffectFactory;
import app.ui.InteractionMode;

import kotlin.jvm.internal.Intrinsics;

/**
 * Shape-factory effect of kind 12. Its setup matches the other tile effects except for the factory
 * kind.
 */
public final class TriangleTilesEffect extends EffectBase {
    public TriangleTilesEffect(GlitchFragment fragment, GeneratorFilterModel model) {
        super(model, fragment, "Triangle Tiles", new ShapeEffectFactory(model, 12), "intensity", "distortion", "pixelation", "model_angle_named_angle", "view_angle", "perspective", "locus_mode_with_cd", "moveAndScale", "moveAndScaleLocus");
        Intrinsics.checkNotNullParameter(model, "model");
        this.linkParam(model, "distortion", "this");
        this.linkParam(model, "intensity", "this");
        this.linkParam(model, "pixelation", "this");
        this.linkParam(model, "sub_aspect_ratio", "this");
        this.linkParam(model, "angle", "this");
        this.linkParam(model, "phase", "this");
        this.linkParam(model, "perspective", "this");
        // The Window position writes model_x, model_y, model_scale and model_angle directly,
        // without a TransformOp.
        this.addPosition(InteractionMode.Window, "model_x", "model_y", true, "model_scale", "model_angle");
        this.addBinding(InteractionMode.Window, new String[]{"model_scale"}, true);
        // Must be moveAndScale, because no moveAndScaleShape mode is listed here.
        this.setActiveMode("moveAndScale");
    }
}
