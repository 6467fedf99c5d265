/*
 * Binds the fragment_pap_intro layout: a RelativeLayout root with three image views, three image
 * buttons, a feature text and an actions container. Either inflate overload inflates the layout
 * and ends in bind, which resolves the eight children in constructor order and returns a binding
 * only if all are present, or else throws with the name of the first missing id. The class wires
 * no click listeners and sets no images or text; it only hands out the references.
 */
package com.bravotec.paplib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bravotec.paplib.R;

public final class FragmentPapIntroBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * appTitle, background and introTitleImage are all ImageViews found by separate ids, so only the
   * argument order in bind keeps them apart.
   */
  @NonNull
  public final ImageView appTitle;

  @NonNull
  public final ImageView background;

  /**
   * The three big buttons share the ImageButton type; swapping two of them in the constructor call
   * inside bind would still compile but would bind the wrong buttons.
   */
  @NonNull
  public final ImageButton bigCameraButton;

  @NonNull
  public final ImageButton bigLoadImageButton;

  @NonNull
  public final ImageButton bigRecentButton;

  @NonNull
  public final TextView introFeatureText;

  @NonNull
  public final ImageView introTitleImage;

  @NonNull
  public final LinearLayout newActionsContainer;

  private FragmentPapIntroBinding(@NonNull RelativeLayout rootView, @NonNull ImageView appTitle,
      @NonNull ImageView background, @NonNull ImageButton bigCameraButton,
      @NonNull ImageButton bigLoadImageButton, @NonNull ImageButton bigRecentButton,
      @NonNull TextView introFeatureText, @NonNull ImageView introTitleImage,
      @NonNull LinearLayout newActionsContainer) {
    this.rootView = rootView;
    this.appTitle = appTitle;
    this.background = background;
    this.bigCameraButton = bigCameraButton;
    this.bigLoadImageButton = bigLoadImageButton;
    this.bigRecentButton = bigRecentButton;
    this.introFeatureText = introFeatureText;
    this.introTitleImage = introTitleImage;
    this.newActionsContainer = newActionsContainer;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    // Returns the same RelativeLayout bind received, narrowed from the View type that ViewBinding
    // declares.
    return rootView;
  }

  @NonNull
  public static FragmentPapIntroBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the layout_width and layout_height of the layout's root element are not
    // applied until the view is added to some container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPapIntroBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used only to build layout params for the root; when attachToParent is true it must
    // be non-null, since addView is then called on it.
    View root = inflater.inflate(R.layout.fragment_pap_intro, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPapIntroBinding bind(@NonNull View rootView) {
    // On a missing view, id holds the id of the view that was not found.
    int id;
    // Each break leaves id set to the lookup that failed: if big_recent_button is absent, the
    // first four lookups succeed, the fifth breaks with id set to R.id.big_recent_button, and the
    // last three are never searched.
    missingId: {
      id = R.id.app_title;
      ImageView appTitle = ViewBindings.findChildViewById(rootView, id);
      if (appTitle == null) {
        break missingId;
      }

      id = R.id.background;
      ImageView background = ViewBindings.findChildViewById(rootView, id);
      if (background == null) {
        break missingId;
      }

      id = R.id.big_camera_button;
      ImageButton bigCameraButton = ViewBindings.findChildViewById(rootView, id);
      if (bigCameraButton == null) {
        break missingId;
      }

      id = R.id.big_load_image_button;
      ImageButton bigLoadImageButton = ViewBindings.findChildViewById(rootView, id);
      if (bigLoadImageButton == null) {
        break missingId;
      }

      id = R.id.big_recent_button;
      ImageButton bigRecentButton = ViewBindings.findChildViewById(rootView, id);
      if (bigRecentButton == null) {
        break missingId;
      }

      id = R.id.intro_feature_text;
      TextView introFeatureText = ViewBindings.findChildViewById(rootView, id);
      if (introFeatureText == null) {
        break missingId;
      }

      id = R.id.intro_title_image;
      ImageView introTitleImage = ViewBindings.findChildViewById(rootView, id);
      if (introTitleImage == null) {
        break missingId;
      }

      id = R.id.new_actions_container;
      LinearLayout newActionsContainer = ViewBindings.findChildViewById(rootView, id);
      if (newActionsContainer == null) {
        break missingId;
      }

      // The cast to RelativeLayout runs only after all eight lookups pass, so a root of another
      // type throws ClassCastException here.
      return new FragmentPapIntroBinding((RelativeLayout) rootView, appTitle, background,
          bigCameraButton, bigLoadImageButton, bigRecentButton, introFeatureText, introTitleImage,
          newActionsContainer);
    }
    // getResourceName turns the failing int id into its package:type/entry name for the message;
    // the exception reaches callers of both inflate overloads as well as bind.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
