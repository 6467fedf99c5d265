/*
 * Serves many toggle buttons of the editor screen from one ToggleListener class, with the mode
 * given at construction choosing what onToggle does. Modes 0 to 3 pick a tool state, and modes 4
 * and 5 pick the blend mode of the area of effect. Mode 6 shows or hides the hint, and modes 7, 8
 * and 9 open the adjustments, crop and eraser tools. Any other mode flips the opacity of the
 * running brush. Every branch works on the host fragment. The tool branches save a ViewState
 * before changing which panels are pending or hidden.
 */
package app.ui;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.View;

import app.brush.AdaptiveBrush;
import app.brush.ProgressiveBrush;
import app.config.FilterEffect;
import app.config.ParamBinding;
import app.filter.ops.TransformOp;
import app.glitch.ui.GlitchFragment;
import app.tasks.DispatchRunnable;
import app.widget.ToggleActionButton;
import app.widget.ToggleListener;
import app.widget.ViewState;
import app.widget.ViewVisibilityManager;
import com.bravotec.gui.CropView;
import com.bravotec.gui.PictureView;
import com.bravotec.paplib.filter.Filter;
import com.bravotec.paplib.filter.FilterState;
import com.bravotec.paplib.filter.generator.LinearGradientGL;
import com.bravotec.paplib.filter.progressive.ErasedImage;
import com.bravotec.paplib.model.EditorModel;
import com.bravotec.paplib.model.FilterSlot;
import com.bravotec.paplib.model.FormattedMessage;
import descriptors.DescriptorSet;

import java.util.ArrayList;

public final class ToggleHandler implements ToggleListener {
   /**
    * Fixed at construction; values 0 to 9 have their own branches and any other value falls to the
    * brush-opacity branch.
    */
   public final int mode;
   public final GlitchFragment host;

   public ToggleHandler(GlitchFragment host, int mode) {
      this.mode = mode;
      this.host = host;
   }

   @Override
   public final void onToggle(View v, boolean checked) {
      FilterSlot slot;
      EditorFragment fragment2;
      GlitchFragment fragment;
      switch(this.mode) {
         // Mode 0 sets tool state 1 on both checking and unchecking, with no unlock check.
         case 0:
              fragment = this.host;
              fragment.toolState = 1;
              break;
          // Modes 1 to 3 act only on checking and need settings.isUnlocked(). When locked, the
          // press is undone by unchecking v, which must be a ToggleActionButton or the cast fails,
          // and fallbackToggle is checked instead.
          case 1:
              if (checked) {
                  fragment2 = (EditorFragment)this.host;
                  if (fragment2.model.settings.isUnlocked()) {
                      fragment2.toolState = 2;
                  } else {
                      ((ToggleActionButton) v).setChecked(false);
                      fragment2.fallbackToggle.setChecked(true);
                  }
              }
              break;
          // Same as mode 1 but selects tool state 3.
          case 2:
              if (checked) {
                  fragment2 = (EditorFragment)this.host;
                  if (fragment2.model.settings.isUnlocked()) {
                      fragment2.toolState = 3;
                  } else {
                      ((ToggleActionButton) v).setChecked(false);
                      fragment2.fallbackToggle.setChecked(true);
                  }
              }
              break;
          // Same as mode 1 but selects tool state 4.
          case 3:
              if (checked) {
                  fragment2 = (EditorFragment)this.host;
                  if (fragment2.model.settings.isUnlocked()) {
                      fragment2.toolState = 4;
                  } else {
                      ((ToggleActionButton) v).setChecked(false);
                      fragment2.fallbackToggle.setChecked(true);
                  }
              }
              break;
          // Modes 4 and 5 store one value in both model.blendMode and the area-of-effect slot
          // index: 1 here, 7 in mode 5. blendMode is set even without a slot, but AREA_OF_EFFECT
          // listeners are notified only when the slot exists. Unchecking does nothing.
          case 4:
              if (checked) {
                  fragment = this.host;
                  fragment.model.blendMode = 1;
                  slot = fragment.model.areaOfEffect;
                  if (slot != null) {
                      slot.index = 1;
                      fragment.model.notifyListeners(new FormattedMessage("AREA_OF_EFFECT"));
                  }
              }
              break;
          case 5:
              if (checked) {
                  fragment = this.host;
                  fragment.model.blendMode = 7;
                  slot = fragment.model.areaOfEffect;
                  if (slot != null) {
                      slot.index = 7;
                      fragment.model.notifyListeners(new FormattedMessage("AREA_OF_EFFECT"));
                  }
              }
              break;
          // Mode 6 follows the toggle both ways: checking marks the hint view pending in the
          // visibility manager, unchecking hides it.
          case 6:
              fragment2 = (EditorFragment)this.host;
              if (checked) {
                  fragment2.visibilityManager.markPending(fragment2.hintView);
              } else {
                  fragment2.visibilityManager.hideView(fragment2.hintView);
              }
              break;
          case 7:
              if (checked) {
                  fragment2 = (EditorFragment)this.host;
                  // The current area of effect is pushed before the adjustments effect is built
                  // and made the active tool.
                  fragment2.model.pushAreaOfEffect();
                  // The effect is configured before setActiveTool with four parts. A finish task,
                  // and the model bound under adjustments. An apply task switching to
                  // ScaleAndPanShape interaction. A TransformOp on model_x and model_y with both
                  // second scales at 2, and model_scale bound under the default key.
                  FilterEffect effect = new FilterEffect("Adjustments", new DescriptorSet(26, this));
                  ActionTask finishTask = new ActionTask(fragment2, 3);
                  effect.finishTasks.add(finishTask);
                  effect.addRefBinding(fragment2.model, "adjustments", "this");
                  InteractionMode shapeMode = InteractionMode.ScaleAndPanShape;
                  DispatchRunnable applyTask = new DispatchRunnable(24, fragment2, shapeMode, false);
                  effect.applyTasks.add(applyTask);
                  TransformOp transform = new TransformOp("model_x", "model_y", false);
                  transform.scaleX2 = 2.0F;
                  transform.scaleY2 = 2.0F;
                  effect.controls.put("default", transform);
                  String[] scaleArgs = new String[]{"model_scale"};
                  ParamBinding scaleBinding = new ParamBinding(scaleArgs, false);
                  effect.argBindings.put("default", scaleBinding);
                  fragment2.setActiveTool(effect);

                  // Extra and hidden views are set to View.GONE (8) before the visibility manager
                  // saves its new state.
                  for (View extraView : (ArrayList<View>) fragment2.extraViews) {
                     extraView.setVisibility(8);
                  }

                  for (View hiddenView : fragment2.hiddenViews) {
                     hiddenView.setVisibility(8);
                  }

                  // The crop and eraser branches use the same order. startRestore comes first.
                  // Next, a root ViewState is saved naming this toggle, RESET_FILTERS, the CONFIRM
                  // id as hidden and the CANCEL id as shown. Only then are the tool's controls
                  // marked pending and other panels hidden.
                  fragment2.visibilityManager.startRestore();
                  ViewVisibilityManager adjustManager = fragment2.visibilityManager;
                  ViewState adjustState = ViewState.createRoot();
                  adjustState.addViewId(v);
                  adjustState.addTransitionIds("RESET_FILTERS");
                  adjustState.addHiddenIds("CONFIRM_FILTER");
                  adjustState.addShownIds("CANCEL_FILTER");
                  adjustManager.saveState(adjustState);
                  // getClass throws NullPointerException if activity is null; nothing else comes
                  // of this call.
                  fragment2.activity.getClass();
                  ViewVisibilityManager adjustPanels = fragment2.visibilityManager;
                  adjustPanels.markPending(fragment2.adjustControls);
                  adjustPanels.markPending(fragment2.sharedControls);
                  adjustPanels.hideView(fragment2.primaryPanel);
                  adjustPanels.hideView(fragment2.secondaryPanel);
              }
              break;
          // Mode 8 opens crop with no unlock check and, unlike adjustments, also hides the crop,
          // brush and slider panels.
          case 8:
              if (checked) {
                  fragment = this.host;
                  fragment.visibilityManager.startRestore();
                  ViewVisibilityManager cropManager = fragment.visibilityManager;
                  ViewState cropState = ViewState.createRoot();
                  cropState.addViewId(v);
                  cropState.addTransitionIds("RESET_FILTERS");
                  cropState.addHiddenIds("CONFIRM_CROP");
                  cropState.addShownIds("CANCEL_CROP");
                  cropManager.saveState(cropState);
                  cropManager.markPending(fragment.cropView);
                  cropManager.markPending(fragment.cropControls);
                  cropManager.markPending(fragment.sharedControls);
                  cropManager.hideView(fragment.primaryPanel);
                  cropManager.hideView(fragment.secondaryPanel);
                  cropManager.hideView(fragment.cropPanel);
                  cropManager.hideView(fragment.brushPanel);
                  cropManager.hideView(fragment.sliderPanel);
                  // Without a bitmap the crop view keeps its earlier bounds and crop rectangle.
                  Bitmap bitmap = fragment.pictureView.getBitmap();
                  if (bitmap != null) {
                    // The image is centered in a square whose side is the dimension resource times
                    // 1.3; for example 100 px becomes a 130 by 130 area.
                    float size = fragment.l().getDimension(2131166061);
                    PictureView pictureView = fragment.pictureView;
                    size *= 1.3F;
                    pictureView.centerImageInArea(size, size);
                    // Bitmap bounds are mapped through the image matrix into view coordinates: a
                    // 400 by 300 bitmap scaled by 2 and shifted by (10, 20) gives the rectangle
                    // 10, 20, 810, 620.
                    Matrix imageMatrix = fragment.pictureView.getImageMatrix();
                    RectF imageBounds = new RectF(0.0F, 0.0F, (float)bitmap.getWidth(), (float)bitmap.getHeight());
                    imageMatrix.mapRect(imageBounds);
                    fragment.cropView.setBounds(imageBounds);
                    // The crop rectangle starts as the full maxBounds and is only then marked
                    // initialized.
                    CropView cropView = fragment.cropView;
                    RectF maxBounds = cropView.maxBounds;
                    cropView.cropLeft = maxBounds.left;
                    cropView.cropRight = maxBounds.right;
                    cropView.cropTop = maxBounds.top;
                    cropView.cropBottom = maxBounds.bottom;
                    cropView.initialized = true;
                 }

                  fragment.activity.getClass();
              }
              break;
          case 9:
              if (checked) {
                  fragment2 = (EditorFragment)this.host;
                  // Mode 9 checks the unlock flag on the activity's model, not the fragment's.
                  // When locked it unchecks eraserToggle and shows the purchase screen instead.
                  if (fragment2.activity.model.settings.isUnlocked()) {
                      fragment2.visibilityManager.startRestore();
                      ViewVisibilityManager eraserManager = fragment2.visibilityManager;
                      ViewState eraserState = ViewState.createRoot();
                      eraserState.addViewId(v);
                      eraserState.addTransitionIds("RESET_FILTERS");
                      eraserState.addHiddenIds("CONFIRM_ERASER");
                      eraserState.addShownIds("CANCEL_ERASER");
                      eraserManager.saveState(eraserState);
                      eraserManager.markPending(fragment2.eraserControls);
                      eraserManager.markPending(fragment2.sharedControls);
                      eraserManager.hideView(fragment2.primaryPanel);
                      eraserManager.hideView(fragment2.secondaryPanel);
                      eraserManager.hideView(fragment2.cropPanel);
                      eraserManager.hideView(fragment2.brushPanel);
                      eraserManager.hideView(fragment2.sliderPanel);
                      fragment2.activity.trackEvent();
                      EditorModel model = fragment2.model;
                      ProgressiveBrush previousTask = model.progressiveTask;
                      // A running progressive task is stopped before the eraser brush replaces it.
                      if (previousTask != null) {
                          // The old task is flagged cancelled and loses its state; the new brush
                          // replaces it at progressiveTask below.
                          previousTask.cancelled = true;
                          previousTask.state = null;
                      }
                      String source2Key = "source2";
                      // poll removes the history's head, so entering the eraser uses up one
                      // history entry; that entry's pre filter becomes the eraser's source2.
                      FilterState lastState = model.history.poll();
                      // Without a previous state the erased area falls back to opaque black
                      Filter background;
                      if (lastState == null) {
                          background = LinearGradientGL.create(-16777216, -16777216, 0.0F);
                      } else {
                          background = lastState.pre;
                      }

                      // The eraser image takes the model's preFilter as source, the background as
                      // source2, and starts with an empty stroke list.
                      ErasedImage erasedImage = new ErasedImage();
                      String sourceKey = "source";
                      erasedImage.setArg(sourceKey, model.preFilter);
                      erasedImage.setArg(source2Key, background);
                      erasedImage.setArg("strokes", new ArrayList());
                      // The brush is sized from settings.defaultSize and given fixed hardness,
                      // radius, scale, opacity and step before it is stored and started with the
                      // activity.
                      AdaptiveBrush brush = new AdaptiveBrush(erasedImage, model.settings.defaultSize);
                      brush.hardness = 50.0F;
                      brush.radius = 0.05F;
                      brush.scale = 100.0F;
                      brush.opacity = 1.0F;
                      brush.step = 0.016666668F;
                      model.progressiveTask = brush;
                      model.progressiveTask.start(fragment2.activity);
                      // Once the brush has started, the picture view delegates touch motion, the
                      // interaction mode becomes Interaction and brushToggle is checked.
                      fragment2.interactionMode = InteractionMode.Interaction;
                      fragment2.pictureView.setDelegateTouchMotion(true);
                      fragment2.brushToggle.setChecked(true);
                      fragment2.activity.getClass();
                  } else {
                      // The eraser toggle is unchecked so it does not stay on while the purchase
                      // screen is shown.
                      fragment2.eraserToggle.setChecked(false);
                      fragment2.activity.showPurchaseScreen();
                  }
              }
              break;
          // Any other mode acts on both toggle states, but only when the running task is an
          // AdaptiveBrush. Checking sets opacity to -1, unchecking back to 1. Other tasks, or
          // none, are left as they are.
          default:
              ProgressiveBrush task = this.host.model.progressiveTask;
              if (task instanceof AdaptiveBrush) {
                  ((AdaptiveBrush)task).opacity = checked ? -1.0F : 1.0F;
              }
      }
   }
}
