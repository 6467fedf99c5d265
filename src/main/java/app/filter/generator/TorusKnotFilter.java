/*
 * Registers the "Torus Knot 3D" effect with FilterFactory number 22. It binds nine parameters to
 * "this", among them count, radius, reflectivity, background and color, and links the
 * ModelRotation, ScaleAndPanShape and Window modes to their drag and scale arguments.
 * getPreviewFilter takes a copy() of the created filter and sets a fixed rotation and view scale
 * on it.
 */
package app.filter.generator;

import com.bravotec.paplib.filter.Filter;

import app.config.FilterEffect;
import app.helpers.FilterArgs;
import app.ui.InteractionMode;

import com.bravotec.paplib.model.EditorModel;

public final class TorusKnotFilter extends FilterEffect {
   public TorusKnotFilter(EditorModel model) {
      // The groups shown are "intensity" and "background_mode", not their relative or extended
      // forms, and include three separate color groups.
      super("Torus Knot 3D", new FilterFactory(model, 22), "count_1_100b", "intensity", "reflectivity", "radius", "background_mode", "view_angle", "aspect_ratio", "object_color", "glow_color", "background_color", "moveAndScale", "moveAndScaleShape", "modelRotation");
      this.addRefBinding(model, "source", "this");
      this.addRefBinding(model, "count", "this");
      this.addRefBinding(model, "intensity", "this");
      this.addRefBinding(model, "reflectivity", "this");
      this.addRefBinding(model, "background", "this");
      this.addRefBinding(model, "phase", "this");
      this.addRefBinding(model, "radius", "this");
      this.addRefBinding(model, "aspect_ratio", "this");
      this.addRefBinding(model, "color", "this");
      InteractionMode mode = InteractionMode.ModelRotation;
      this.addControl(mode, "rotation_x", "rotation_y");
      this.addArgs(mode, new String[]{"model_scale"}, true);
      mode = InteractionMode.ScaleAndPanShape;
      this.addControl(mode, "model_x", "model_y");
      this.addArgs(mode, new String[]{"model_scale"}, true);
      mode = InteractionMode.Window;
      this.addNamedControl(mode, "view_x", "view_y", true, "view_scale");
      this.addArgs(mode, new String[]{"view_scale"}, true);
      this.addRequiredNames("modelRotation");
      this.dirty = true;
   }

   @Override
   public final Filter getPreviewFilter() {
      // Unlike the cube and mesh effects, this preview sets only rotation and view_scale (2.1) and
      // leaves intensity at the value the created filter already holds.
      Filter filter = this.createFilter().copy();
      FilterArgs.setArgPair(0.1F, -0.4F, filter, "rotation_x", "rotation_y");
      filter.setArg("view_scale", 2.1F);
      return filter;
   }
}
