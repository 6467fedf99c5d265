/*
 * Configures the "Hex Tiles" effect: a ShapeEffectFactory built with 5 and its control keys go to
 * EffectBase, and seven model parameters are linked. Only Window mode gets a position and a
 * model_scale binding.
 */
package app.effect;

import app.config.EffectBase;
import app.glitch.ui.GlitchFragment;
import app.helpers.GeneratorFilterModel;
import app.shape.ShapeEffectFactory;
import app.ui.InteractionMode;

import kotlin.jvm.internal.Intrinsics;

public final class HexTilesEffect extends EffectBase {
    public HexTilesEffect(GlitchFragment fragment, GeneratorFilterModel model) {
        super(model, fragment, "Hex Tiles", new ShapeEffectFactory(model, 5), "intensity", "distortion", "pixelation", "model_angle_named_angle", "view_angle", "perspective", "locus_mode_with_cd", "moveAndScale", "moveAndScaleLocus");
        Intrinsics.checkNotNullParameter(model, "model");
        this.linkParam(model, "distortion", "this");
        this.linkParam(model, "intensity", "this");
        this.linkParam(model, "pixelation", "this");
        this.linkParam(model, "sub_aspect_ratio", "this");
        this.linkParam(model, "angle", "this");
        this.linkParam(model, "phase", "this");
        this.linkParam(model, "perspective", "this");
        // No TransformOp is built here, unlike the kaleidoscope effects; position, scale and angle
        // for Window mode come from addPosition on the model_x, model_y, model_scale and
        // model_angle keys.
        this.addPosition(InteractionMode.Window, "model_x", "model_y", true, "model_scale", "model_angle");
        this.addBinding(InteractionMode.Window, new String[]{"model_scale"}, true);
        this.setActiveMode("moveAndScale");
    }
}
