/*
 * Registers the "Topology XYZ" effect with FilterFactory number 21. It binds six parameters to
 * "this", including count and color_scheme. It then links the three shared interaction modes:
 * ModelRotation and ScaleAndPanShape both use "model_scale", and Window uses "view_scale". This
 * class does not override the preview filter.
 */
package app.filter.generator;

import app.config.FilterEffect;
import app.ui.InteractionMode;

import com.bravotec.paplib.model.EditorModel;

public final class TopologyXyzFilter extends FilterEffect {
   public TopologyXyzFilter(EditorModel model) {
      // The group list includes "count_1_1000b", "depth_map" and "background_image", which the
      // other cube effects here do not show.
      super("Topology XYZ", new FilterFactory(model, 21), "intensity_relative", "count_1_1000b", "color_scheme", "view_angle", "depth_map", "background_image", "aspect_ratio", "moveAndScale", "moveAndScaleShape", "modelRotation");
      this.addRefBinding(model, "source", "this");
      this.addRefBinding(model, "intensity", "this");
      this.addRefBinding(model, "count", "this");
      this.addRefBinding(model, "color_scheme", "this");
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
      // "modelRotation" must also appear among the groups passed to the constructor above.
      this.addRequiredNames("modelRotation");
      this.dirty = true;
   }
}
