/*
 * Holds direct references to the views of the save_dialog layout so callers reach them without
 * repeated id lookups. Callers get an instance from inflate, which builds the layout and delegates
 * to bind, or from bind on a view tree they already have. bind looks up each of the sixteen
 * required child views by id in a fixed order and constructs the binding only when all are found.
 * Otherwise it throws with the resource name of the first missing id. Every field is final and set
 * once in the private constructor, so the references stay tied to the one tree they were bound
 * from.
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
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bravotec.gui.SeekBarTickMarks;
import com.bravotec.paplib.R;

/**
 * getRoot returns the root typed as LinearLayout rather than plain View, which the ViewBinding
 * interface allows through a covariant return type.
 */
public final class SaveDialogBinding implements ViewBinding {
  /**
   * Root of the bound tree; it is private and exposed only through getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RelativeLayout fileTypeContainer;

  @NonNull
  public final RelativeLayout filenameContainer;

  @NonNull
  public final EditText filenameEdittext;

  @NonNull
  public final TextView filenameTextview;

  @NonNull
  public final TextView filetypeTextview;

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
  public final TextView resolutionDetails;

  @NonNull
  public final LinearLayout resolutionDisplayContainer;

  @NonNull
  public final SeekBar resolutionSeekbar;

  @NonNull
  public final TextView resolutionTextview;

  /**
   * SeekBarTickMarks comes from com.bravotec.gui, and bind requires a view of that class under
   * resolution_tick_marks.
   */
  @NonNull
  public final SeekBarTickMarks resolutionTickMarks;

  @NonNull
  public final Spinner typeSpinner;

  /**
   * Private so that instances only come from bind, which has already checked that every argument
   * is non-null before this runs.
   */
  private SaveDialogBinding(@NonNull LinearLayout rootView, @NonNull RelativeLayout fileTypeContainer,
      @NonNull RelativeLayout filenameContainer, @NonNull EditText filenameEdittext,
      @NonNull TextView filenameTextview, @NonNull TextView filetypeTextview,
      @NonNull ImageButton pathButton, @NonNull LinearLayout pathButtonContainer,
      @NonNull RelativeLayout pathContainer, @NonNull TextView pathTextview,
      @NonNull LinearLayout resolutionContainer, @NonNull TextView resolutionDetails,
      @NonNull LinearLayout resolutionDisplayContainer, @NonNull SeekBar resolutionSeekbar,
      @NonNull TextView resolutionTextview, @NonNull SeekBarTickMarks resolutionTickMarks,
      @NonNull Spinner typeSpinner) {
    this.rootView = rootView;
    this.fileTypeContainer = fileTypeContainer;
    this.filenameContainer = filenameContainer;
    this.filenameEdittext = filenameEdittext;
    this.filenameTextview = filenameTextview;
    this.filetypeTextview = filetypeTextview;
    this.pathButton = pathButton;
    this.pathButtonContainer = pathButtonContainer;
    this.pathContainer = pathContainer;
    this.pathTextview = pathTextview;
    this.resolutionContainer = resolutionContainer;
    this.resolutionDetails = resolutionDetails;
    this.resolutionDisplayContainer = resolutionDisplayContainer;
    this.resolutionSeekbar = resolutionSeekbar;
    this.resolutionTextview = resolutionTextview;
    this.resolutionTickMarks = resolutionTickMarks;
    this.typeSpinner = typeSpinner;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SaveDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root's layout attributes have no parent to build
    // LayoutParams from, and the caller must attach the root itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SaveDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false even when attaching, but parent is still passed so
    // LayoutInflater builds the root's LayoutParams from it. Attaching by hand below means inflate
    // returns the layout's own root rather than parent.
    View root = inflater.inflate(R.layout.save_dialog, parent, false);
    // attachToParent true with a null parent throws a NullPointerException at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after attaching, so a failed lookup throws while the root is already inside
    // parent.
    return bind(root);
  }

  @NonNull
  public static SaveDialogBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block, leaving its id for the error message.
    int id;
    missingId: {
      // Lookups run in this order, so when several ids are missing only the first one, starting
      // with file_type_container, is reported. A child of the wrong class fails with
      // ClassCastException at the assignment instead of reaching the null check.
      id = R.id.file_type_container;
      RelativeLayout fileTypeContainer = ViewBindings.findChildViewById(rootView, id);
      if (fileTypeContainer == null) {
        break missingId;
      }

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

      id = R.id.filetype_textview;
      TextView filetypeTextview = ViewBindings.findChildViewById(rootView, id);
      if (filetypeTextview == null) {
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

      id = R.id.resolution_details;
      TextView resolutionDetails = ViewBindings.findChildViewById(rootView, id);
      if (resolutionDetails == null) {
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

      id = R.id.type_spinner;
      Spinner typeSpinner = ViewBindings.findChildViewById(rootView, id);
      if (typeSpinner == null) {
        break missingId;
      }

      // The cast assumes the bound root is a LinearLayout. A root of any other class passed to
      // bind throws ClassCastException here, after all sixteen lookups have succeeded.
      return new SaveDialogBinding((LinearLayout) rootView, fileTypeContainer, filenameContainer,
          filenameEdittext, filenameTextview, filetypeTextview, pathButton, pathButtonContainer,
          pathContainer, pathTextview, resolutionContainer, resolutionDetails,
          resolutionDisplayContainer, resolutionSeekbar, resolutionTextview, resolutionTickMarks,
          typeSpinner);
    }
    // Reached only through a break, so id still holds the id that was looked up last and came back
    // null. getResourceName turns it into a package:type/entry string, and throws
    // Resources.NotFoundException instead if these resources do not know the id.
    String missingId = rootView.getResources().getResourceName(id);
    // A layout that lacks a required view reaches the caller as this exception naming the id,
    // never as a binding with a null field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
