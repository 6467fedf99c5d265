/*
 * Registers the "Torus Map" effect with FilterFactory number 23. It binds ten parameters to
 * "this". It then links four interaction modes: ModelRotation, ScaleAndPanShape, Offset for
 * texture placement, and Window. Its required group is "offset", and the constructor does not set
 * the dirty flag.
 */
package app.filter.generator;

import app.config.FilterEffect;
import app.ui.InteractionMode;

import com.bravotec.paplib.model.EditorModel;

public final class TorusMapFilter extends FilterEffect {
   public TorusMapFilter(EditorModel model) {
      super("Torus Map", new FilterFactory(model, 23), "radius", "blend", "view_angle", "tex_angle", "aspect_ratio", "color1a_pro", "moveAndScale", "offset", "modelRotation");
      this.addRefBinding(model, "source", "this");
      this.addRefBinding(model, "blend", "this");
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
      // Offset moves tex_x and tex_y. addNamedControl gets false here, while Window below gets
      // true, and "tex_scale" is registered again through addArgs.
      mode = InteractionMode.Offset;
      this.addNamedControl(mode, "tex_x", "tex_y", false, "tex_scale");
      this.addArgs(mode, new String[]{"tex_scale"}, true);
      mode = InteractionMode.Window;
      this.addNamedControl(mode, "view_x", "view_y", true, "view_scale");
      this.addArgs(mode, new String[]{"view_scale"}, true);
      // The required name is "offset", which is in the constructor's group list; the other 3D
      // effects require "modelRotation".
      this.addRequiredNames("offset");
   }
}
