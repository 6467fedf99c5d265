/*
 * Binds the hue_selector layout: a RelativeLayout root holding a label text view, a
 * ColorComponentSelector and a value text view. Callers inflate through one of the overloads or
 * call bind on an existing tree. bind requires all three children and throws a
 * NullPointerException naming the first one it cannot find.
 */
package com.bravotec.paplib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bravotec.gui.ColorComponentSelector;
import com.bravotec.paplib.R;

public final class HueSelectorBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Public views are final and never null once bind has built an instance.
   */
  @NonNull
  public final TextView selectorHueLabel;

  @NonNull
  public final ColorComponentSelector selectorHueSelector;

  @NonNull
  public final TextView selectorHueValue;

  /**
   * Private; bind is the only caller, and only after all three children are found.
   */
  private HueSelectorBinding(@NonNull RelativeLayout rootView, @NonNull TextView selectorHueLabel,
      @NonNull ColorComponentSelector selectorHueSelector, @NonNull TextView selectorHueValue) {
    this.rootView = rootView;
    this.selectorHueLabel = selectorHueLabel;
    this.selectorHueSelector = selectorHueSelector;
    this.selectorHueValue = selectorHueValue;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates detached and without a parent's layout params.
   */
  @NonNull
  public static HueSelectorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * A true attachToParent requires a non-null parent.
   */
  @NonNull
  public static HueSelectorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attach false so bind gets the layout root; attaching follows if requested.
    View root = inflater.inflate(R.layout.hue_selector, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HueSelectorBinding bind(@NonNull View rootView) {
    int id;
    // id is updated before each lookup, so on a break it names the child that was absent.
    missingId: {
      id = R.id.selector_hue_label;
      TextView selectorHueLabel = ViewBindings.findChildViewById(rootView, id);
      if (selectorHueLabel == null) {
        break missingId;
      }

      id = R.id.selector_hue_selector;
      ColorComponentSelector selectorHueSelector = ViewBindings.findChildViewById(rootView, id);
      if (selectorHueSelector == null) {
        break missingId;
      }

      // Example: with label and selector found but value missing, id is R.id.selector_hue_value at
      // the break and is named in the message.
      id = R.id.selector_hue_value;
      TextView selectorHueValue = ViewBindings.findChildViewById(rootView, id);
      if (selectorHueValue == null) {
        break missingId;
      }

      return new HueSelectorBinding((RelativeLayout) rootView, selectorHueLabel,
          selectorHueSelector, selectorHueValue);
    }
    // Full resource name of the failing id for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
