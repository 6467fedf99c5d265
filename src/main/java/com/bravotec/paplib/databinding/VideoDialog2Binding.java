/*
 * Gives typed access to the twenty required child views of the video_dialog2 layout, grouped under
 * bitrate, duration, filename, path and resolution names. inflate creates the view tree and passes
 * it to bind. bind looks up each child by id in a fixed order, stops at the first one that is
 * missing and throws with that id's resource name. Otherwise it hands every reference to the
 * private constructor. Fields are final and public, so callers read views directly from a binding
 * that stays tied to one tree.
 */
package com.bravotec.paplib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bravotec.gui.SeekBarTickMarks;
import com.bravotec.paplib.R;

/**
 * Shares the filename, path and resolution id names with SaveDialogBinding but has no type spinner
 * or resolution_details. The same R.id values are reused, and each binding looks them up only
 * inside its own root.
 */
public final class VideoDialog2Binding implements ViewBinding {
  /**
   * Root of the tree, exposed only through getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout bitrateContainer;

  @NonNull
  public final LinearLayout bitrateDisplayContainer;

  @NonNull
  public final SeekBar bitrateSeekbar;

  @NonNull
  public final TextView bitrateTextview;

  @NonNull
  public final LinearLayout durationContainer;

  @NonNull
  public final LinearLayout durationDisplayContainer;

  @NonNull
  public final SeekBar durationSeekbar;

  @NonNull
  public final TextView durationTextview;

  @NonNull
  public final RelativeLayout filenameContainer;

  @NonNull
  public final EditText filenameEdittext;

  @NonNull
  public final TextView filenameTextview;

  @NonNull
  public final ImageButton pathButton;

  @NonNull
  public final LinearLayout pathButtonContainer;

  @NonNull
  public final RelativeLayout pathContainer;

  @NonNull
  public final TextView pathTextview;

  @NonNull
  public final LinearLayout resolutionContainer;

  @NonNull
  public final LinearLayout resolutionDisplayContainer;

  @NonNull
  public final SeekBar resolutionSeekbar;

  @NonNull
  public final TextView resolutionTextview;

  /**
   * SeekBarTickMarks is the only field type here from outside android.widget, and bind requires a
   * view of that class under resolution_tick_marks.
   */
  @NonNull
  public final SeekBarTickMarks resolutionTickMarks;

  /**
   * Private so that only bind, after all twenty lookups succeed, can build an instance. The
   * argument order must match the call in bind, because many parameters share a type and a swap
   * would still compile.
   */
  private VideoDialog2Binding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout bitrateContainer, @NonNull LinearLayout bitrateDisplayContainer,
      @NonNull SeekBar bitrateSeekbar, @NonNull TextView bitrateTextview,
      @NonNull LinearLayout durationContainer, @NonNull LinearLayout durationDisplayContainer,
      @NonNull SeekBar durationSeekbar, @NonNull TextView durationTextview,
      @NonNull RelativeLayout filenameContainer, @NonNull EditText filenameEdittext,
      @NonNull TextView filenameTextview, @NonNull ImageButton pathButton,
      @NonNull LinearLayout pathButtonContainer, @NonNull RelativeLayout pathContainer,
      @NonNull TextView pathTextview, @NonNull LinearLayout resolutionContainer,
      @NonNull LinearLayout resolutionDisplayContainer, @NonNull SeekBar resolutionSeekbar,
      @NonNull TextView resolutionTextview, @NonNull SeekBarTickMarks resolutionTickMarks) {
    this.rootView = rootView;
    this.bitrateContainer = bitrateContainer;
    this.bitrateDisplayContainer = bitrateDisplayContainer;
    this.bitrateSeekbar = bitrateSeekbar;
    this.bitrateTextview = bitrateTextview;
    this.durationContainer = durationContainer;
    this.durationDisplayContainer = durationDisplayContainer;
    this.durationSeekbar = durationSeekbar;
    this.durationTextview = durationTextview;
    this.filenameContainer = filenameContainer;
    this.filenameEdittext = filenameEdittext;
    this.filenameTextview = filenameTextview;
    this.pathButton = pathButton;
    this.pathButtonContainer = pathButtonContainer;
    this.pathContainer = pathContainer;
    this.pathTextview = pathTextview;
    this.resolutionContainer = resolutionContainer;
    this.resolutionDisplayContainer = resolutionDisplayContainer;
    this.resolutionSeekbar = resolutionSeekbar;
    this.resolutionTextview = resolutionTextview;
    this.resolutionTickMarks = resolutionTickMarks;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VideoDialog2Binding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the root gets no LayoutParams from a parent and is returned unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VideoDialog2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false even when attaching, so inflate returns the layout's root
    // rather than parent, and parent is used only to build the root's LayoutParams.
    View root = inflater.inflate(R.layout.video_dialog2, parent, false);
    // attachToParent true with a null parent throws a NullPointerException at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after the root is added, so a missing view throws while the root stays attached to
    // parent.
    return bind(root);
  }

  @NonNull
  public static VideoDialog2Binding bind(@NonNull View rootView) {
    // A missing view breaks out of the block, leaving its id for the error message.
    int id;
    missingId: {
      // Lookup order decides which id is reported. If bitrate_container and path_button were both
      // absent, the exception would name bitrate_container, because the first break skips every
      // later lookup.
      id = R.id.bitrate_container;
      LinearLayout bitrateContainer = ViewBindings.findChildViewById(rootView, id);
      if (bitrateContainer == null) {
        break missingId;
      }

      id = R.id.bitrate_display_container;
      LinearLayout bitrateDisplayContainer = ViewBindings.findChildViewById(rootView, id);
      if (bitrateDisplayContainer == null) {
        break missingId;
      }

      // A child found under this id but of another class fails with ClassCastException at this
      // assignment, before the null check, because the generic lookup's result is cast to the
      // local's type.
      id = R.id.bitrate_seekbar;
      SeekBar bitrateSeekbar = ViewBindings.findChildViewById(rootView, id);
      if (bitrateSeekbar == null) {
        break missingId;
      }

      id = R.id.bitrate_textview;
      TextView bitrateTextview = ViewBindings.findChildViewById(rootView, id);
      if (bitrateTextview == null) {
        break missingId;
      }

      id = R.id.duration_container;
      LinearLayout durationContainer = ViewBindings.findChildViewById(rootView, id);
      if (durationContainer == null) {
        break missingId;
      }

      id = R.id.duration_display_container;
      LinearLayout durationDisplayContainer = ViewBindings.findChildViewById(rootView, id);
      if (durationDisplayContainer == null) {
        break missingId;
      }

      id = R.id.duration_seekbar;
      SeekBar durationSeekbar = ViewBindings.findChildViewById(rootView, id);
      if (durationSeekbar == null) {
        break missingId;
      }

      id = R.id.duration_textview;
      TextView durationTextview = ViewBindings.findChildViewById(rootView, id);
      if (durationTextview == null) {
        break missingId;
      }

      // The filename and path containers are declared RelativeLayout here. A layout that changes a
      // container's class must also change this type, or the assignment will throw.
      id = R.id.filename_container;
      RelativeLayout filenameContainer = ViewBindings.findChildViewById(rootView, id);
      if (filenameContainer == null) {
        break missingId;
      }

      id = R.id.filename_edittext;
      EditText filenameEdittext = ViewBindings.findChildViewById(rootView, id);
      if (filenameEdittext == null) {
        break missingId;
      }

      id = R.id.filename_textview;
      TextView filenameTextview = ViewBindings.findChildViewById(rootView, id);
      if (filenameTextview == null) {
        break missingId;
      }

      id = R.id.path_button;
      ImageButton pathButton = ViewBindings.findChildViewById(rootView, id);
      if (pathButton == null) {
        break missingId;
      }

      id = R.id.path_button_container;
      LinearLayout pathButtonContainer = ViewBindings.findChildViewById(rootView, id);
      if (pathButtonContainer == null) {
        break missingId;
      }

      id = R.id.path_container;
      RelativeLayout pathContainer = ViewBindings.findChildViewById(rootView, id);
      if (pathContainer == null) {
        break missingId;
      }

      id = R.id.path_textview;
      TextView pathTextview = ViewBindings.findChildViewById(rootView, id);
      if (pathTextview == null) {
        break missingId;
      }

      id = R.id.resolution_container;
      LinearLayout resolutionContainer = ViewBindings.findChildViewById(rootView, id);
      if (resolutionContainer == null) {
        break missingId;
      }

      id = R.id.resolution_display_container;
      LinearLayout resolutionDisplayContainer = ViewBindings.findChildViewById(rootView, id);
      if (resolutionDisplayContainer == null) {
        break missingId;
      }

      id = R.id.resolution_seekbar;
      SeekBar resolutionSeekbar = ViewBindings.findChildViewById(rootView, id);
      if (resolutionSeekbar == null) {
        break missingId;
      }

      id = R.id.resolution_textview;
      TextView resolutionTextview = ViewBindings.findChildViewById(rootView, id);
      if (resolutionTextview == null) {
        break missingId;
      }

      id = R.id.resolution_tick_marks;
      SeekBarTickMarks resolutionTickMarks = ViewBindings.findChildViewById(rootView, id);
      if (resolutionTickMarks == null) {
        break missingId;
      }

      // The root cast assumes a LinearLayout; bind on any other root throws ClassCastException
      // only after every child lookup has passed.
      return new VideoDialog2Binding((LinearLayout) rootView, bitrateContainer,
          bitrateDisplayContainer, bitrateSeekbar, bitrateTextview, durationContainer,
          durationDisplayContainer, durationSeekbar, durationTextview, filenameContainer,
          filenameEdittext, filenameTextview, pathButton, pathButtonContainer, pathContainer,
          pathTextview, resolutionContainer, resolutionDisplayContainer, resolutionSeekbar,
          resolutionTextview, resolutionTickMarks);
    }
    // Reached only by a break, so id holds the id that came back null. getResourceName throws
    // Resources.NotFoundException instead if these resources do not know the id.
    String missingId = rootView.getResources().getResourceName(id);
    // The id's full resource name goes into the message, so the missing view can be traced back to
    // the layout.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
