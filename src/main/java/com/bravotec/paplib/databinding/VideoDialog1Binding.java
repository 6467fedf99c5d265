/*
 * Binds the video_dialog1 layout: a LinearLayout root holding two easing containers, the easing
 * SeekBar, the keyframes container and the loop CheckBox. Instances come from inflate, which
 * builds the tree and calls bind, or from bind on an existing tree. bind checks all five children
 * in field order and throws with the name of the first missing id, so every public field is
 * non-null once an instance exists.
 */
package com.bravotec.paplib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bravotec.paplib.R;

public final class VideoDialog1Binding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout easingContainer;

  @NonNull
  public final LinearLayout easingDisplayContainer;

  @NonNull
  public final SeekBar easingSeekbar;

  @NonNull
  public final LinearLayout keyframesContainer;

  @NonNull
  public final CheckBox loopCheckBox;

  /**
   * Only bind calls this, after confirming that each of the five views was found.
   */
  private VideoDialog1Binding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout easingContainer, @NonNull LinearLayout easingDisplayContainer,
      @NonNull SeekBar easingSeekbar, @NonNull LinearLayout keyframesContainer,
      @NonNull CheckBox loopCheckBox) {
    this.rootView = rootView;
    this.easingContainer = easingContainer;
    this.easingDisplayContainer = easingDisplayContainer;
    this.easingSeekbar = easingSeekbar;
    this.keyframesContainer = keyframesContainer;
    this.loopCheckBox = loopCheckBox;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VideoDialog1Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VideoDialog1Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used only for LayoutParams; addView below does the attaching, so the binding
    // always wraps the layout's own root even when it is attached.
    View root = inflater.inflate(R.layout.video_dialog1, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VideoDialog1Binding bind(@NonNull View rootView) {
    // A missing view breaks out of the block, leaving its id for the error message.
    int id;
    missingId: {
      id = R.id.easing_container;
      LinearLayout easingContainer = ViewBindings.findChildViewById(rootView, id);
      if (easingContainer == null) {
        break missingId;
      }

      id = R.id.easing_display_container;
      LinearLayout easingDisplayContainer = ViewBindings.findChildViewById(rootView, id);
      if (easingDisplayContainer == null) {
        break missingId;
      }

      id = R.id.easing_seekbar;
      SeekBar easingSeekbar = ViewBindings.findChildViewById(rootView, id);
      if (easingSeekbar == null) {
        break missingId;
      }

      id = R.id.keyframes_container;
      LinearLayout keyframesContainer = ViewBindings.findChildViewById(rootView, id);
      if (keyframesContainer == null) {
        break missingId;
      }

      // R.id.loop_checkBox must match the layout's id exactly, including the capital B that the
      // other ids here do not use.
      id = R.id.loop_checkBox;
      CheckBox loopCheckBox = ViewBindings.findChildViewById(rootView, id);
      if (loopCheckBox == null) {
        break missingId;
      }

      // Casting the root to LinearLayout assumes bind got this layout's root; a root of another
      // class throws ClassCastException here.
      return new VideoDialog1Binding((LinearLayout) rootView, easingContainer,
          easingDisplayContainer, easingSeekbar, keyframesContainer, loopCheckBox);
    }
    // id names the first of the five lookups that returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
