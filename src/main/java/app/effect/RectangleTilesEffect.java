package app.effect;

import app.config.EffectBase;
import app.glitch.ui.GlitchFragment;
import app.helpers.GeneratorFilterModel;
import app.shape.ShapeEffectFactory;
import app.ui.InteractionMode;

import kotlin.jvm.internal.Intrinsics;

/**
 * Shape-factory effect of kind 10. Its setup matches Hex Tiles and Triangle Tiles except for the
 * factory kind.
 */
public final class RectangleTilesEffect extends EffectBase {
    public RectangleTilesEffect(GlitchFragment fragment, GeneratorFilterModel model) {
        super(model, fragment, "Rectangle Tiles", new ShapeEffectFactory(model, 10), "intensity", "distortion", "pixelation", "model_angle_named_angle", "sub_aspecct_ratio", "view_angle", "perspective", "locus_mode_with_cd", "moveAndScale", "moveAndScaleLocus");
        Intrinsics.checkNotNullParameter(model, "model");
        this.linkParam(model, "distortion", "this");
        this.linkParam(model, "intensity", "this");
        this.linkParam(model, "pixelation", "this");
        this.linkParam(model, "sub_aspect_ratio", "this");
        this.linkParam(model, "angle", "this");
        this.linkParam(model, "phase", "this");
        this.linkParam(model, "perspective", "this");
        // The Window position writes model_x and model_y directly, with model_scale and
        // model_angle. No TransformOp is involved.
        this.addPosition(InteractionMode.Window, "model_x", "model_y", true, "model_scale", "model_angle");
        this.addBinding(InteractionMode.Window, new String[]{"model_scale"}, true);
        // Must be moveAndScale, because no moveAndScaleShape mode is listed for this effect.
        this.setActiveMode("moveAndScale");
    }
}
