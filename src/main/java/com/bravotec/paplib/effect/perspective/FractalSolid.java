/*
 * Sets up the Fractal Solid effect, whose control list depends on whether dev settings are on. The
 * constructor binds a long list of model refs to this effect, then maps three gesture modes, each
 * with its own pinch scaling. ModelRotation drags turn rotation_x and rotation_y, ScaleAndPanShape
 * drags move model_x and model_y, and Window drags move view_x and view_y. getPreviewFilter
 * returns a copy of the filter set to a fixed view.
 */
package com.bravotec.paplib.effect.perspective;

import com.bravotec.paplib.effect.DynamicEffectType;
import com.bravotec.paplib.filter.Filter;
import com.bravotec.paplib.model.Model;
import com.bravotec.paplib.ui.FragmentMain;

/**
 * Dev-labelled effect. Its argument list changes with model.settings.hasDev().
 */
public final class FractalSolid extends DynamicEffectType {
   /**
    * hasDev() is read once, when this constructor runs, so changing dev mode later leaves the
    * control list as it was built. The filter factory reads model.preFilter only when it is
    * called.
    */
   public FractalSolid(Model model) {
      // When not in dev mode, "detail" and "balance" become null. The array keeps its 27 entries
      // either way, with null in those two slots.
      super("Fractal Solid (dev)", () -> com.bravotec.paplib.filter.perspective.FractalSolid.create(model.preFilter, 0.0F, 0.0F, 1.0F), "count_1_10b", "aspect_ratio", "mode_0_4095", "color_scheme", "specular", "variability", "random_seed", "thickness", model.settings.hasDev() ? "detail" : null, model.settings.hasDev() ? "balance" : null, "angle", "fog", "glow", "glow_color", "ambient_color", "source_color", "texture_scale", "background_image", "background_mode", "background_style", "view_angle", "light_source_angle_x", "light_source_angle_y", "gamma", "moveAndScale", "moveAndScaleShape", "modelRotation");
      this.applySetRefAction(model, "source", "this");
      this.applySetRefAction(model, "count", "this");
      this.applySetRefAction(model, "intensity", "this");
      this.applySetRefAction(model, "phase", "this");
      this.applySetRefAction(model, "reflectivity", "this");
      this.applySetRefAction(model, "background", "this");
      this.applySetRefAction(model, "thickness", "this");
      // balance and detail are bound even when their controls are null in non-dev mode.
      this.applySetRefAction(model, "balance", "this");
      this.applySetRefAction(model, "detail", "this");
      this.applySetRefAction(model, "gamma", "this");
      this.applySetRefAction(model, "phase", "this");
      this.applySetRefAction(model, "aspect_ratio", "this");
      this.applySetRefAction(model, "radius", "this");
      this.applySetRefAction(model, "scale", "this");
      this.applySetRefAction(model, "light", "this");
      this.applySetRefAction(model, "color", "this");
      this.applySetRefAction(model, "color_scheme", "this");
      this.applySetRefAction(model, "random", "this");
      this.applySetRefAction(model, "variability", "this");
      this.applySetRefAction(model, "specular", "this");
      this.applySetRefAction(model, "background", "this");
      this.applySetRefAction(model, "mode", "this");
      this.applySetRefAction(model, "glow", "this");
      this.applySetRefAction(model, "fog", "this");
      this.applySetRefAction(model, "shadows", "this");
      // Same three gesture modes as ReflectiveMeshFilter. ModelRotation and ScaleAndPanShape share
      // model_scale.
      FragmentMain.DelegationMode mode = FragmentMain.DelegationMode.ModelRotation;
      this.add2xTranslation(mode, "rotation_x", "rotation_y");
      this.addScaling(mode, new String[]{"model_scale"}, true);
      // mode is reassigned before each pair, so every add2xTranslation and addScaling call
      // attaches to the mode set just above it. Moving a pair moves it to another gesture.
      mode = FragmentMain.DelegationMode.ScaleAndPanShape;
      this.add2xTranslation(mode, "model_x", "model_y");
      this.addScaling(mode, new String[]{"model_scale"}, true);
      mode = FragmentMain.DelegationMode.Window;
      // Only Window's translation is passed true and a scale name; the other two modes use the
      // short two-name form.
      this.add2xTranslation(mode, "view_x", "view_y", true, "view_scale");
      this.addScaling(mode, new String[]{"view_scale"}, true);
      // The required name "modelRotation" is also the last name passed to super.
      this.addChecked("modelRotation");
   }

   @Override
   public final Filter getPreviewFilter() {
      // The preview args are set on the result of copy(), not on getFilter() itself.
      Filter filter = getFilter().copy();
      // These overwrite whatever rotation_x and rotation_y the copy had, so every preview shows
      // the same rotation.
      filter.setArg("rotation_x", 0.1F);
      filter.setArg("rotation_y", -0.4F);
      // This preview sets only view_scale, leaving intensity at the filter's current value.
      filter.setArg("view_scale", 2.1F);
      return filter;
   }
}
