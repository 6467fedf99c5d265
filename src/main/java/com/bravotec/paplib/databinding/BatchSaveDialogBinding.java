/*
 * Collects the seventeen child views of the batch_save_dialog layout, under a LinearLayout root,
 * into typed public fields: containers, text and edit views, an image button, a seek bar with a
 * tick-mark view, and a spinner. inflate produces the view tree, optionally adds it to a parent,
 * and delegates to bind. bind resolves every id in a fixed sequence and constructs the binding
 * only when none is missing. Callers therefore get either a fully populated binding or an
 * exception naming the first absent view, never a partly filled one.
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

public final class BatchSaveDialogBinding implements ViewBinding {
  /**
   * Kept private and returned by getRoot as the concrete LinearLayout, so callers can use
   * LinearLayout methods without casting.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RelativeLayout fileTypeContainer;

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
  public final RelativeLayout patternContainer;

  @NonNull
  public final EditText patternEdittext;

  @NonNull
  public final TextView patternLabel;

  @NonNull
  public final TextView patternPreview;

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
   * This view type comes from the com.bravotec.gui package; bind requires the element with this id
   * to be of that type, or the assignment from findChildViewById fails with ClassCastException.
   */
  @NonNull
  public final SeekBarTickMarks resolutionTickMarks;

  @NonNull
  public final Spinner typeSpinner;

  /**
   * Private, so that instances come only from bind, which has already checked every argument for
   * null; the constructor just stores the references.
   */
  private BatchSaveDialogBinding(@NonNull LinearLayout rootView,
      @NonNull RelativeLayout fileTypeContainer, @NonNull TextView filetypeTextview,
      @NonNull ImageButton pathButton, @NonNull LinearLayout pathButtonContainer,
      @NonNull RelativeLayout pathContainer, @NonNull TextView pathTextview,
      @NonNull RelativeLayout patternContainer, @NonNull EditText patternEdittext,
      @NonNull TextView patternLabel, @NonNull TextView patternPreview,
      @NonNull LinearLayout resolutionContainer, @NonNull TextView resolutionDetails,
      @NonNull LinearLayout resolutionDisplayContainer, @NonNull SeekBar resolutionSeekbar,
      @NonNull TextView resolutionTextview, @NonNull SeekBarTickMarks resolutionTickMarks,
      @NonNull Spinner typeSpinner) {
    this.rootView = rootView;
    this.fileTypeContainer = fileTypeContainer;
    this.filetypeTextview = filetypeTextview;
    this.pathButton = pathButton;
    this.pathButtonContainer = pathButtonContainer;
    this.pathContainer = pathContainer;
    this.pathTextview = pathTextview;
    this.patternContainer = patternContainer;
    this.patternEdittext = patternEdittext;
    this.patternLabel = patternLabel;
    this.patternPreview = patternPreview;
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
  public static BatchSaveDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BatchSaveDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is forced off even when the caller asks for it, because LayoutInflater would
    // otherwise return the parent rather than the layout root, and bind must receive the root to
    // find its children and cast it.
    View root = inflater.inflate(R.layout.batch_save_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BatchSaveDialogBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id, which is reported below.
    int id;
    missingId: {
      // The id variable is updated before every lookup, so a break always leaves behind the id of
      // the view just searched for.
      id = R.id.file_type_container;
      RelativeLayout fileTypeContainer = ViewBindings.findChildViewById(rootView, id);
      if (fileTypeContainer == null) {
        break missingId;
      }

      // Lookups follow the field order, which is alphabetical by id. For instance, if both
      // pattern_label and type_spinner were absent, only pattern_label would be reported, since
      // the block exits at the first null.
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

      id = R.id.pattern_container;
      RelativeLayout patternContainer = ViewBindings.findChildViewById(rootView, id);
      if (patternContainer == null) {
        break missingId;
      }

      id = R.id.pattern_edittext;
      EditText patternEdittext = ViewBindings.findChildViewById(rootView, id);
      if (patternEdittext == null) {
        break missingId;
      }

      id = R.id.pattern_label;
      TextView patternLabel = ViewBindings.findChildViewById(rootView, id);
      if (patternLabel == null) {
        break missingId;
      }

      id = R.id.pattern_preview;
      TextView patternPreview = ViewBindings.findChildViewById(rootView, id);
      if (patternPreview == null) {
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

      // All seventeen lookups have returned non-null by this point; the cast requires the layout
      // root to be a LinearLayout and throws ClassCastException otherwise.
      return new BatchSaveDialogBinding((LinearLayout) rootView, fileTypeContainer, filetypeTextview,
          pathButton, pathButtonContainer, pathContainer, pathTextview, patternContainer,
          patternEdittext, patternLabel, patternPreview, resolutionContainer, resolutionDetails,
          resolutionDisplayContainer, resolutionSeekbar, resolutionTextview, resolutionTickMarks,
          typeSpinner);
    }
    // getResourceName maps the saved id back to its full resource name, of the form
    // package:type/entry, so the message points at the layout entry; an id unknown to the
    // resources would make this call throw Resources.NotFoundException.
    String missingId = rootView.getResources().getResourceName(id);
    // The exception is thrown instead of returning null, which keeps the @NonNull return of bind
    // and of both inflate overloads true for every caller.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
