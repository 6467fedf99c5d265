/*
 * Binds the filechooser_view layout: a LinearLayout root holding a ListView of files, a TextView
 * for the path and a separator view. inflate builds the view tree and hands it to bind, which
 * looks up the three children in order and either returns the binding or throws naming the first
 * absent id. The binding only stores references and sets no adapter or text.
 */
package com.bravotec.paplib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bravotec.paplib.R;

public final class FilechooserViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ListView filesListview;

  @NonNull
  public final TextView pathTextview;

  /**
   * Typed as plain View, so whatever view class carries the separator id is accepted and no cast
   * can fail for this lookup.
   */
  @NonNull
  public final View separator;

  private FilechooserViewBinding(@NonNull LinearLayout rootView, @NonNull ListView filesListview,
      @NonNull TextView pathTextview, @NonNull View separator) {
    this.rootView = rootView;
    this.filesListview = filesListview;
    this.pathTextview = pathTextview;
    this.separator = separator;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FilechooserViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FilechooserViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used only for the root's layout params; attaching happens in the next step, which
    // requires parent to be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.filechooser_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FilechooserViewBinding bind(@NonNull View rootView) {
    // On a missing view, id holds the id of the view that was not found.
    int id;
    // Each break leaves id set to the lookup that failed; if path_textview is absent,
    // files_listview has already been found and separator is never searched.
    missingId: {
      id = R.id.files_listview;
      ListView filesListview = ViewBindings.findChildViewById(rootView, id);
      if (filesListview == null) {
        break missingId;
      }

      id = R.id.path_textview;
      TextView pathTextview = ViewBindings.findChildViewById(rootView, id);
      if (pathTextview == null) {
        break missingId;
      }

      id = R.id.separator;
      View separator = ViewBindings.findChildViewById(rootView, id);
      if (separator == null) {
        break missingId;
      }

      // The cast to LinearLayout comes after all three lookups, so a wrong root type surfaces as
      // ClassCastException, not as a missing-view error.
      return new FilechooserViewBinding((LinearLayout) rootView, filesListview, pathTextview,
          separator);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
