/*
 * Registers the "Statistical Cube 3D" effect with FilterFactory number 20. It binds source,
 * intensity, dampening, phase and aspect_ratio to "this", then links the ModelRotation,
 * ScaleAndPanShape and Window modes to their drag and scale arguments before marking the effect
 * dirty. getPreviewFilter takes a copy() of the created filter and sets a fixed rotation, view
 * scale and intensity on it.
 */
package app.filter.generator;

import com.bravotec.paplib.filter.Filter;

import app.config.FilterEffect;
import app.helpers.FilterArgs;
import app.ui.InteractionMode;

import com.bravotec.paplib.model.EditorModel;

public final class StatisticalCubeFilter extends FilterEffect {
   public StatisticalCubeFilter(EditorModel model) {
      // Shows a smaller group of settings than the mesh effect, with dampening in place of the
      // reflectivity and lighting groups.
      super("Statistical Cube 3D", new FilterFactory(model, 20), "intensity_relative", "dampening", "view_angle", "aspect_ratio", "moveAndScale", "moveAndScaleShape", "modelRotation");
      this.addRefBinding(model, "source", "this");
      this.addRefBinding(model, "intensity", "this");
      this.addRefBinding(model, "dampening", "this");
      this.addRefBinding(model, "phase", "this");
      this.addRefBinding(model, "aspect_ratio", "this");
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
      Filter filter = this.createFilter().copy();
      // Preview values: rotation 0.1 and -0.4, view_scale 2.1, intensity 20.
      FilterArgs.setArgPair(0.1F, -0.4F, filter, "rotation_x", "rotation_y");
      FilterArgs.setArgPair(2.1F, 20.0F, filter, "view_scale", "intensity");
      return filter;
   }
}
