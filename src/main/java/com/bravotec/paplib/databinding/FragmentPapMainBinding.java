/*
 * Gives typed, non-null access to the root and fourteen child views of the fragment_pap_main
 * layout, so callers need not look each view up by id. A caller either inflates the layout through
 * an inflate overload, which hands the new tree to bind, or passes an already inflated tree
 * straight to bind. bind looks every required id up in a fixed order and builds the object only
 * when all are found. Otherwise it throws, naming the first id it could not find.
 */
package com.bravotec.paplib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bravotec.gui.BitmapSelectionView;
import com.bravotec.gui.CropView;
import com.bravotec.gui.ObjectLayerView;
import com.bravotec.gui.ObjectLayerView2;
import com.bravotec.gui.PixelGridView;
import com.bravotec.paplib.R;
import com.bravotec.paplib.ui.FlickablePictureView;

public final class FragmentPapMainBinding implements ViewBinding {
  /**
   * Exposed through getRoot; bind casts the view it receives to RelativeLayout, so the layout's
   * root element must be one.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Each public field below is final and set once by the constructor from a view bind has already
   * found, so none of them is ever null after construction.
   */
  @NonNull
  public final View background;

  @NonNull
  public final CropView cropView;

  @NonNull
  public final RelativeLayout handIconContainer;

  @NonNull
  public final ImageView iconHandPan;

  @NonNull
  public final ImageView iconHandTrace;

  @NonNull
  public final ImageView iconHandZoom;

  @NonNull
  public final RelativeLayout imgContainer;

  @NonNull
  public final FlickablePictureView imgView;

  @NonNull
  public final RelativeLayout layer1;

  @NonNull
  public final RelativeLayout layer2;

  @NonNull
  public final ObjectLayerView objectLayerView;

  @NonNull
  public final ObjectLayerView2 objectLayerView2;

  @NonNull
  public final PixelGridView pixelGridView;

  @NonNull
  public final BitmapSelectionView selectionView;

  /**
   * Private so that bind is the only way in, which ensures every argument was found before this
   * runs.
   */
  private FragmentPapMainBinding(@NonNull RelativeLayout rootView, @NonNull View background,
      @NonNull CropView cropView, @NonNull RelativeLayout handIconContainer,
      @NonNull ImageView iconHandPan, @NonNull ImageView iconHandTrace,
      @NonNull ImageView iconHandZoom, @NonNull RelativeLayout imgContainer,
      @NonNull FlickablePictureView imgView, @NonNull RelativeLayout layer1,
      @NonNull RelativeLayout layer2, @NonNull ObjectLayerView objectLayerView,
      @NonNull ObjectLayerView2 objectLayerView2, @NonNull PixelGridView pixelGridView,
      @NonNull BitmapSelectionView selectionView) {
    this.rootView = rootView;
    this.background = background;
    this.cropView = cropView;
    this.handIconContainer = handIconContainer;
    this.iconHandPan = iconHandPan;
    this.iconHandTrace = iconHandTrace;
    this.iconHandZoom = iconHandZoom;
    this.imgContainer = imgContainer;
    this.imgView = imgView;
    this.layer1 = layer1;
    this.layer2 = layer2;
    this.objectLayerView = objectLayerView;
    this.objectLayerView2 = objectLayerView2;
    this.pixelGridView = pixelGridView;
    this.selectionView = selectionView;
  }

  /**
   * Returns the very view given to bind, so attaching or detaching it moves the tree all the
   * fields point into.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Same as the three-argument overload with a null parent and false: no container supplies layout
   * params and the root stays unattached.
   */
  @NonNull
  public static FragmentPapMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null, because addView is then called on it
   * directly.
   */
  @NonNull
  public static FragmentPapMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // False is passed even when attaching, so parent is used only to build layout params and the
    // inflater returns the layout's own root rather than the parent, which bind needs.
    View root = inflater.inflate(R.layout.fragment_pap_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPapMainBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores its id before searching, so breaking out leaves id holding the one that
    // failed, and lookups after it are skipped.
    missingId: {
      id = R.id.background;
      View background = ViewBindings.findChildViewById(rootView, id);
      if (background == null) {
        break missingId;
      }

      // Example: background found but crop_view not, so id is R.id.crop_view when the block is
      // left and the message names crop_view.
      id = R.id.crop_view;
      CropView cropView = ViewBindings.findChildViewById(rootView, id);
      if (cropView == null) {
        break missingId;
      }

      id = R.id.hand_icon_container;
      RelativeLayout handIconContainer = ViewBindings.findChildViewById(rootView, id);
      if (handIconContainer == null) {
        break missingId;
      }

      id = R.id.icon_hand_pan;
      ImageView iconHandPan = ViewBindings.findChildViewById(rootView, id);
      if (iconHandPan == null) {
        break missingId;
      }

      id = R.id.icon_hand_trace;
      ImageView iconHandTrace = ViewBindings.findChildViewById(rootView, id);
      if (iconHandTrace == null) {
        break missingId;
      }

      id = R.id.icon_hand_zoom;
      ImageView iconHandZoom = ViewBindings.findChildViewById(rootView, id);
      if (iconHandZoom == null) {
        break missingId;
      }

      id = R.id.img_container;
      RelativeLayout imgContainer = ViewBindings.findChildViewById(rootView, id);
      if (imgContainer == null) {
        break missingId;
      }

      id = R.id.img_view;
      FlickablePictureView imgView = ViewBindings.findChildViewById(rootView, id);
      if (imgView == null) {
        break missingId;
      }

      id = R.id.layer1;
      RelativeLayout layer1 = ViewBindings.findChildViewById(rootView, id);
      if (layer1 == null) {
        break missingId;
      }

      id = R.id.layer2;
      RelativeLayout layer2 = ViewBindings.findChildViewById(rootView, id);
      if (layer2 == null) {
        break missingId;
      }

      id = R.id.object_layer_view;
      ObjectLayerView objectLayerView = ViewBindings.findChildViewById(rootView, id);
      if (objectLayerView == null) {
        break missingId;
      }

      id = R.id.object_layer_view2;
      ObjectLayerView2 objectLayerView2 = ViewBindings.findChildViewById(rootView, id);
      if (objectLayerView2 == null) {
        break missingId;
      }

      id = R.id.pixel_grid_view;
      PixelGridView pixelGridView = ViewBindings.findChildViewById(rootView, id);
      if (pixelGridView == null) {
        break missingId;
      }

      id = R.id.selection_view;
      BitmapSelectionView selectionView = ViewBindings.findChildViewById(rootView, id);
      if (selectionView == null) {
        break missingId;
      }

      // Reached only after all fourteen lookups succeeded.
      return new FragmentPapMainBinding((RelativeLayout) rootView, background, cropView,
          handIconContainer, iconHandPan, iconHandTrace, iconHandZoom, imgContainer, imgView,
          layer1, layer2, objectLayerView, objectLayerView2, pixelGridView, selectionView);
    }
    // getResourceName turns the failed numeric id into its package:type/entry name, so the message
    // is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
