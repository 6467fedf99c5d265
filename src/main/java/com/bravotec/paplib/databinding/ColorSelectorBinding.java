/*
 * Holds typed references to the views of the color_selector layout so callers reach them as fields
 * instead of looking each one up by id. A binding comes from inflate, which inflates the layout
 * and then hands it to bind, or from bind directly on an already inflated view; the private
 * constructor is reached only from bind. bind resolves all 34 child views in a fixed order and
 * either builds the binding or throws, naming the first view it could not find. The fields never
 * change after construction, so one binding stays tied to the one view tree it was built from.
 */
package com.bravotec.paplib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bravotec.gui.ColorComponentSelector;
import com.bravotec.gui.SelectableColorGrid;
import com.bravotec.paplib.R;

/**
 * Besides the root, the fields fall into groups by name: eight color components (alpha2, alpha,
 * blue, green, hue, luminosity, red, saturation), each with a label TextView, a
 * ColorComponentSelector and a value TextView; the two alpha rows, the mode bar and the
 * containers; and three toggle buttons. The grouping exists only in the names, since this class
 * links no view to another.
 */
public final class ColorSelectorBinding implements ViewBinding {
  /**
   * The top view that bind received, kept private and exposed through getRoot; bind casts it to
   * RelativeLayout, so any other root type cannot produce a binding.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * alphaLine and alphaLine2 have separate ids and separate lookups, so either one being absent is
   * enough to make bind throw.
   */
  @NonNull
  public final RelativeLayout alphaLine;

  @NonNull
  public final RelativeLayout alphaLine2;

  @NonNull
  public final LinearLayout buttonModeBar;

  @NonNull
  public final TextView colorSelectorAlpha2Label;

  /**
   * ColorComponentSelector is a custom view type whose behavior lives outside this class; the
   * binding only stores the instance found under this id.
   */
  @NonNull
  public final ColorComponentSelector colorSelectorAlpha2Selector;

  @NonNull
  public final TextView colorSelectorAlpha2Value;

  @NonNull
  public final TextView colorSelectorAlphaLabel;

  @NonNull
  public final ColorComponentSelector colorSelectorAlphaSelector;

  @NonNull
  public final TextView colorSelectorAlphaValue;

  @NonNull
  public final TextView colorSelectorBlueLabel;

  @NonNull
  public final ColorComponentSelector colorSelectorBlueSelector;

  @NonNull
  public final TextView colorSelectorBlueValue;

  @NonNull
  public final TextView colorSelectorGreenLabel;

  @NonNull
  public final ColorComponentSelector colorSelectorGreenSelector;

  @NonNull
  public final TextView colorSelectorGreenValue;

  @NonNull
  public final TextView colorSelectorHueLabel;

  @NonNull
  public final ColorComponentSelector colorSelectorHueSelector;

  @NonNull
  public final TextView colorSelectorHueValue;

  @NonNull
  public final TextView colorSelectorLuminosityLabel;

  @NonNull
  public final ColorComponentSelector colorSelectorLuminositySelector;

  @NonNull
  public final TextView colorSelectorLuminosityValue;

  @NonNull
  public final TextView colorSelectorRedLabel;

  @NonNull
  public final ColorComponentSelector colorSelectorRedSelector;

  @NonNull
  public final TextView colorSelectorRedValue;

  @NonNull
  public final TextView colorSelectorSaturationLabel;

  @NonNull
  public final ColorComponentSelector colorSelectorSaturationSelector;

  @NonNull
  public final TextView colorSelectorSaturationValue;

  /**
   * The only field of type SelectableColorGrid; like the selectors it is just a reference here,
   * with no setup done by the binding.
   */
  @NonNull
  public final SelectableColorGrid containerGrid;

  @NonNull
  public final LinearLayout containerHsl;

  @NonNull
  public final LinearLayout containerRgb;

  @NonNull
  public final FrameLayout frameContainer;

  /**
   * gridButton, hslButton and rgbButton are plain ToggleButton references; this class sets no
   * listeners or checked states, so any coordination between the three happens outside it.
   */
  @NonNull
  public final ToggleButton gridButton;

  @NonNull
  public final ToggleButton hslButton;

  @NonNull
  public final ToggleButton rgbButton;

  private ColorSelectorBinding(@NonNull RelativeLayout rootView, @NonNull RelativeLayout alphaLine,
      @NonNull RelativeLayout alphaLine2, @NonNull LinearLayout buttonModeBar,
      @NonNull TextView colorSelectorAlpha2Label,
      @NonNull ColorComponentSelector colorSelectorAlpha2Selector,
      @NonNull TextView colorSelectorAlpha2Value, @NonNull TextView colorSelectorAlphaLabel,
      @NonNull ColorComponentSelector colorSelectorAlphaSelector,
      @NonNull TextView colorSelectorAlphaValue, @NonNull TextView colorSelectorBlueLabel,
      @NonNull ColorComponentSelector colorSelectorBlueSelector,
      @NonNull TextView colorSelectorBlueValue, @NonNull TextView colorSelectorGreenLabel,
      @NonNull ColorComponentSelector colorSelectorGreenSelector,
      @NonNull TextView colorSelectorGreenValue, @NonNull TextView colorSelectorHueLabel,
      @NonNull ColorComponentSelector colorSelectorHueSelector,
      @NonNull TextView colorSelectorHueValue, @NonNull TextView colorSelectorLuminosityLabel,
      @NonNull ColorComponentSelector colorSelectorLuminositySelector,
      @NonNull TextView colorSelectorLuminosityValue, @NonNull TextView colorSelectorRedLabel,
      @NonNull ColorComponentSelector colorSelectorRedSelector,
      @NonNull TextView colorSelectorRedValue, @NonNull TextView colorSelectorSaturationLabel,
      @NonNull ColorComponentSelector colorSelectorSaturationSelector,
      @NonNull TextView colorSelectorSaturationValue, @NonNull SelectableColorGrid containerGrid,
      @NonNull LinearLayout containerHsl, @NonNull LinearLayout containerRgb,
      @NonNull FrameLayout frameContainer, @NonNull ToggleButton gridButton,
      @NonNull ToggleButton hslButton, @NonNull ToggleButton rgbButton) {
    this.rootView = rootView;
    this.alphaLine = alphaLine;
    this.alphaLine2 = alphaLine2;
    this.buttonModeBar = buttonModeBar;
    this.colorSelectorAlpha2Label = colorSelectorAlpha2Label;
    this.colorSelectorAlpha2Selector = colorSelectorAlpha2Selector;
    this.colorSelectorAlpha2Value = colorSelectorAlpha2Value;
    this.colorSelectorAlphaLabel = colorSelectorAlphaLabel;
    this.colorSelectorAlphaSelector = colorSelectorAlphaSelector;
    this.colorSelectorAlphaValue = colorSelectorAlphaValue;
    this.colorSelectorBlueLabel = colorSelectorBlueLabel;
    this.colorSelectorBlueSelector = colorSelectorBlueSelector;
    this.colorSelectorBlueValue = colorSelectorBlueValue;
    this.colorSelectorGreenLabel = colorSelectorGreenLabel;
    this.colorSelectorGreenSelector = colorSelectorGreenSelector;
    this.colorSelectorGreenValue = colorSelectorGreenValue;
    this.colorSelectorHueLabel = colorSelectorHueLabel;
    this.colorSelectorHueSelector = colorSelectorHueSelector;
    this.colorSelectorHueValue = colorSelectorHueValue;
    this.colorSelectorLuminosityLabel = colorSelectorLuminosityLabel;
    this.colorSelectorLuminositySelector = colorSelectorLuminositySelector;
    this.colorSelectorLuminosityValue = colorSelectorLuminosityValue;
    this.colorSelectorRedLabel = colorSelectorRedLabel;
    this.colorSelectorRedSelector = colorSelectorRedSelector;
    this.colorSelectorRedValue = colorSelectorRedValue;
    this.colorSelectorSaturationLabel = colorSelectorSaturationLabel;
    this.colorSelectorSaturationSelector = colorSelectorSaturationSelector;
    this.colorSelectorSaturationValue = colorSelectorSaturationValue;
    this.containerGrid = containerGrid;
    this.containerHsl = containerHsl;
    this.containerRgb = containerRgb;
    this.frameContainer = frameContainer;
    this.gridButton = gridButton;
    this.hslButton = hslButton;
    this.rgbButton = rgbButton;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ColorSelectorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent may be null only when attachToParent is false, because the attach step calls addView on
   * parent directly.
   */
  @NonNull
  public static ColorSelectorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent goes to the inflater with attach set to false, so it serves only to build matching
    // layout params for the root; attaching is done separately below, which keeps the returned
    // view the layout root rather than parent.
    View root = inflater.inflate(R.layout.color_selector, parent, false);
    if (attachToParent) {
      // Attaching happens before bind runs, so if bind throws, root has already been added to
      // parent.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks up each required view beneath rootView in the same order as the constructor's parameters
   * and returns a new binding only when all 34 are found. Only the first missing view in this
   * order is reported, even if several are absent.
   */
  @NonNull
  public static ColorSelectorBinding bind(@NonNull View rootView) {
    // On a missing view, id holds the id of the view that was not found.
    int id;
    // The labeled block is a single exit for every failed lookup: each break skips the return and
    // lands on the throw after the block, with id still holding the id just searched for.
    missingId: {
      // id is assigned before each lookup, not after, so it already names the failing view when
      // the null check that follows breaks out.
      id = R.id.alpha_line;
      // findChildViewById yields null when no view beneath rootView has the id; a view found under
      // the id but of another class fails the implicit cast to the declared type with
      // ClassCastException instead of reaching the null check.
      RelativeLayout alphaLine = ViewBindings.findChildViewById(rootView, id);
      if (alphaLine == null) {
        break missingId;
      }

      id = R.id.alpha_line2;
      RelativeLayout alphaLine2 = ViewBindings.findChildViewById(rootView, id);
      if (alphaLine2 == null) {
        break missingId;
      }

      id = R.id.button_mode_bar;
      LinearLayout buttonModeBar = ViewBindings.findChildViewById(rootView, id);
      if (buttonModeBar == null) {
        break missingId;
      }

      id = R.id.color_selector_alpha2_label;
      TextView colorSelectorAlpha2Label = ViewBindings.findChildViewById(rootView, id);
      if (colorSelectorAlpha2Label == null) {
        break missingId;
      }

      id = R.id.color_selector_alpha2_selector;
      ColorComponentSelector colorSelectorAlpha2Selector = ViewBindings.findChildViewById(rootView, id);
      if (colorSelectorAlpha2Selector == null) {
        break missingId;
      }

      id = R.id.color_selector_alpha2_value;
      TextView colorSelectorAlpha2Value = ViewBindings.findChildViewById(rootView, id);
      if (colorSelectorAlpha2Value == null) {
        break missingId;
      }

      id = R.id.color_selector_alpha_label;
      TextView colorSelectorAlphaLabel = ViewBindings.findChildViewById(rootView, id);
      if (colorSelectorAlphaLabel == null) {
        break missingId;
      }

      id = R.id.color_selector_alpha_selector;
      ColorComponentSelector colorSelectorAlphaSelector = ViewBindings.findChildViewById(rootView, id);
      if (colorSelectorAlphaSelector == null) {
        break missingId;
      }

      id = R.id.color_selector_alpha_value;
      TextView colorSelectorAlphaValue = ViewBindings.findChildViewById(rootView, id);
      if (colorSelectorAlphaValue == null) {
        break missingId;
      }

      id = R.id.color_selector_blue_label;
      TextView colorSelectorBlueLabel = ViewBindings.findChildViewById(rootView, id);
      if (colorSelectorBlueLabel == null) {
        break missingId;
      }

      id = R.id.color_selector_blue_selector;
      ColorComponentSelector colorSelectorBlueSelector = ViewBindings.findChildViewById(rootView, id);
      if (colorSelectorBlueSelector == null) {
        break missingId;
      }

      id = R.id.color_selector_blue_value;
      TextView colorSelectorBlueValue = ViewBindings.findChildViewById(rootView, id);
      if (colorSelectorBlueValue == null) {
        break missingId;
      }

      id = R.id.color_selector_green_label;
      TextView colorSelectorGreenLabel = ViewBindings.findChildViewById(rootView, id);
      if (colorSelectorGreenLabel == null) {
        break missingId;
      }

      id = R.id.color_selector_green_selector;
      ColorComponentSelector colorSelectorGreenSelector = ViewBindings.findChildViewById(rootView, id);
      if (colorSelectorGreenSelector == null) {
        break missingId;
      }

      id = R.id.color_selector_green_value;
      TextView colorSelectorGreenValue = ViewBindings.findChildViewById(rootView, id);
      if (colorSelectorGreenValue == null) {
        break missingId;
      }

      id = R.id.color_selector_hue_label;
      TextView colorSelectorHueLabel = ViewBindings.findChildViewById(rootView, id);
      if (colorSelectorHueLabel == null) {
        break missingId;
      }

      id = R.id.color_selector_hue_selector;
      ColorComponentSelector colorSelectorHueSelector = ViewBindings.findChildViewById(rootView, id);
      if (colorSelectorHueSelector == null) {
        break missingId;
      }

      id = R.id.color_selector_hue_value;
      TextView colorSelectorHueValue = ViewBindings.findChildViewById(rootView, id);
      if (colorSelectorHueValue == null) {
        break missingId;
      }

      id = R.id.color_selector_luminosity_label;
      TextView colorSelectorLuminosityLabel = ViewBindings.findChildViewById(rootView, id);
      if (colorSelectorLuminosityLabel == null) {
        break missingId;
      }

      id = R.id.color_selector_luminosity_selector;
      ColorComponentSelector colorSelectorLuminositySelector = ViewBindings.findChildViewById(rootView, id);
      if (colorSelectorLuminositySelector == null) {
        break missingId;
      }

      id = R.id.color_selector_luminosity_value;
      TextView colorSelectorLuminosityValue = ViewBindings.findChildViewById(rootView, id);
      if (colorSelectorLuminosityValue == null) {
        break missingId;
      }

      id = R.id.color_selector_red_label;
      TextView colorSelectorRedLabel = ViewBindings.findChildViewById(rootView, id);
      if (colorSelectorRedLabel == null) {
        break missingId;
      }

      id = R.id.color_selector_red_selector;
      ColorComponentSelector colorSelectorRedSelector = ViewBindings.findChildViewById(rootView, id);
      if (colorSelectorRedSelector == null) {
        break missingId;
      }

      id = R.id.color_selector_red_value;
      TextView colorSelectorRedValue = ViewBindings.findChildViewById(rootView, id);
      if (colorSelectorRedValue == null) {
        break missingId;
      }

      id = R.id.color_selector_saturation_label;
      TextView colorSelectorSaturationLabel = ViewBindings.findChildViewById(rootView, id);
      if (colorSelectorSaturationLabel == null) {
        break missingId;
      }

      id = R.id.color_selector_saturation_selector;
      ColorComponentSelector colorSelectorSaturationSelector = ViewBindings.findChildViewById(rootView, id);
      if (colorSelectorSaturationSelector == null) {
        break missingId;
      }

      id = R.id.color_selector_saturation_value;
      TextView colorSelectorSaturationValue = ViewBindings.findChildViewById(rootView, id);
      if (colorSelectorSaturationValue == null) {
        break missingId;
      }

      id = R.id.container_grid;
      SelectableColorGrid containerGrid = ViewBindings.findChildViewById(rootView, id);
      if (containerGrid == null) {
        break missingId;
      }

      id = R.id.container_hsl;
      LinearLayout containerHsl = ViewBindings.findChildViewById(rootView, id);
      if (containerHsl == null) {
        break missingId;
      }

      id = R.id.container_rgb;
      LinearLayout containerRgb = ViewBindings.findChildViewById(rootView, id);
      if (containerRgb == null) {
        break missingId;
      }

      id = R.id.frame_container;
      FrameLayout frameContainer = ViewBindings.findChildViewById(rootView, id);
      if (frameContainer == null) {
        break missingId;
      }

      id = R.id.grid_button;
      ToggleButton gridButton = ViewBindings.findChildViewById(rootView, id);
      if (gridButton == null) {
        break missingId;
      }

      id = R.id.hsl_button;
      ToggleButton hslButton = ViewBindings.findChildViewById(rootView, id);
      if (hslButton == null) {
        break missingId;
      }

      id = R.id.rgb_button;
      ToggleButton rgbButton = ViewBindings.findChildViewById(rootView, id);
      if (rgbButton == null) {
        break missingId;
      }

      // The cast to RelativeLayout happens only after all lookups pass, so a root of another type
      // throws ClassCastException here rather than the missing-view error.
      return new ColorSelectorBinding((RelativeLayout) rootView, alphaLine, alphaLine2,
          buttonModeBar, colorSelectorAlpha2Label, colorSelectorAlpha2Selector,
          colorSelectorAlpha2Value, colorSelectorAlphaLabel, colorSelectorAlphaSelector,
          colorSelectorAlphaValue, colorSelectorBlueLabel, colorSelectorBlueSelector,
          colorSelectorBlueValue, colorSelectorGreenLabel, colorSelectorGreenSelector,
          colorSelectorGreenValue, colorSelectorHueLabel, colorSelectorHueSelector,
          colorSelectorHueValue, colorSelectorLuminosityLabel, colorSelectorLuminositySelector,
          colorSelectorLuminosityValue, colorSelectorRedLabel, colorSelectorRedSelector,
          colorSelectorRedValue, colorSelectorSaturationLabel, colorSelectorSaturationSelector,
          colorSelectorSaturationValue, containerGrid, containerHsl, containerRgb, frameContainer,
          gridButton, hslButton, rgbButton);
    }
    // Reached only through a break. getResourceName turns the int id into its full name in
    // package:type/entry form; for example, if the view for container_hsl is absent, the first 28
    // lookups succeed, the 29th breaks with id set to R.id.container_hsl, and the message ends in
    // id/container_hsl.
    String missingId = rootView.getResources().getResourceName(id);
    // Callers of either inflate overload see this exception too, since both end in bind; nothing
    // in this class catches it.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
