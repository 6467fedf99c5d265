package app.filter.generator;

import com.bravotec.paplib.filter.Filter;

import app.config.FilterEffect;
import app.helpers.FilterArgs;
import app.ui.InteractionMode;

import com.bravotec.paplib.model.EditorModel;

/**
 * Dev-labelled effect. Its argument list changes with model.settings.isDev().
 */
public final class FractalSolidFilter extends FilterEffect {
   public FractalSolidFilter(EditorModel model) {
      // When not in dev mode, "detail" and "balance" become null. The array keeps its 27 entries
      // either way, with null in those two slots.
      super("Fractal Solid (dev)", new FilterFactory(model, 19), "count_1_10b", "aspect_ratio", "mode_0_4095", "color_scheme", "specular", "variability", "random_seed", "thickness", model.settings.isDev() ? "detail" : null, model.settings.isDev() ? "balance" : null, "angle", "fog", "glow", "glow_color", "ambient_color", "source_color", "texture_scale", "background_image", "background_mode", "background_style", "view_angle", "light_source_angle_x", "light_source_angle_y", "gamma", "moveAndScale", "moveAndScaleShape", "modelRotation");
      this.addRefBinding(model, "source", "this");
      this.addRefBinding(model, "count", "this");
      this.addRefBinding(model, "intensity", "this");
      this.addRefBinding(model, "phase", "this");
      this.addRefBinding(model, "reflectivity", "this");
      this.addRefBinding(model, "background", "this");
      this.addRefBinding(model, "thickness", "this");
      // balance and detail are bound even when their controls are null in non-dev mode.
      this.addRefBinding(model, "balance", "this");
      this.addRefBinding(model, "detail", "this");
      this.addRefBinding(model, "gamma", "this");
      this.addRefBinding(model, "phase", "this");
      this.addRefBinding(model, "aspect_ratio", "this");
      this.addRefBinding(model, "radius", "this");
      this.addRefBinding(model, "scale", "this");
      this.addRefBinding(model, "light", "this");
      this.addRefBinding(model, "color", "this");
      this.addRefBinding(model, "color_scheme", "this");
      this.addRefBinding(model, "random", "this");
      this.addRefBinding(model, "variability", "this");
      this.addRefBinding(model, "specular", "this");
      this.addRefBinding(model, "background", "this");
      this.addRefBinding(model, "mode", "this");
      this.addRefBinding(model, "glow", "this");
      this.addRefBinding(model, "fog", "this");
      this.addRefBinding(model, "shadows", "this");
      // Same three gesture modes as ReflectiveMeshFilter. ModelRotation and ScaleAndPanShape share
      // model_scale.
      InteractionMode mode = InteractionMode.ModelRotation;
      this.addControl(mode, "rotation_x", "rotation_y");
      this.addArgs(mode, new String[]{"model_scale"}, true);
      mode = InteractionMode.ScaleAndPanShape;
      this.addControl(mode, "model_x", "model_y");
      this.addArgs(mode, new String[]{"model_scale"}, true);
      mode = InteractionMode.Window;
      this.addNamedControl(mode, "view_x", "view_y", true, "view_scale");
      this.addArgs(mode, new String[]{"view_scale"}, true);
      // The required name "modelRotation" is also the last name passed to super.
      this.addRequiredNames("modelRotation");
      this.dirty = true;
   }

   @Override
   public final Filter getPreviewFilter() {
      Filter filter = this.createFilter().copy();
      FilterArgs.setArgPair(0.1F, -0.4F, filter, "rotation_x", "rotation_y");
      // This preview sets only view_scale, leaving intensity at the filter's current value.
      filter.setArg("view_scale", 2.1F);
      return filter;
   }
}
