/*
 * Holds the two required views of the tip layout, found under a FrameLayout root. inflate builds
 * the layout and hands it to bind. bind finds tip_bypassable_scrollview and then tip_container,
 * and throws with the first missing id's name if either is absent.
 */
package com.bravotec.paplib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bravotec.gui.BypassableScrollview;
import com.bravotec.paplib.R;

public final class TipBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final BypassableScrollview tipBypassableScrollview;

  @NonNull
  public final LinearLayout tipContainer;

  private TipBinding(@NonNull FrameLayout rootView,
      @NonNull BypassableScrollview tipBypassableScrollview, @NonNull LinearLayout tipContainer) {
    this.rootView = rootView;
    this.tipBypassableScrollview = tipBypassableScrollview;
    this.tipContainer = tipContainer;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TipBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TipBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // parent is passed only for LayoutParams, and attaching happens by hand, so the returned root
    // is the layout's root and never parent. attachToParent true with a null parent throws at
    // addView.
    View root = inflater.inflate(R.layout.tip, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TipBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block, leaving its id for the error message.
    int id;
    missingId: {
      id = R.id.tip_bypassable_scrollview;
      BypassableScrollview tipBypassableScrollview = ViewBindings.findChildViewById(rootView, id);
      if (tipBypassableScrollview == null) {
        break missingId;
      }

      id = R.id.tip_container;
      LinearLayout tipContainer = ViewBindings.findChildViewById(rootView, id);
      if (tipContainer == null) {
        break missingId;
      }

      // The FrameLayout cast throws ClassCastException if bind is given a root of another class.
      return new TipBinding((FrameLayout) rootView, tipBypassableScrollview, tipContainer);
    }
    // id holds whichever of the two lookups came back null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
