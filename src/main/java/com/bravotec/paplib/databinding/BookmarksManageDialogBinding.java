/*
 * Binds the bookmarks_manage_dialog layout to final typed fields; its LinearLayout root holds two
 * checkboxes, a seek bar, two RelativeLayout containers and four text views. Callers create the
 * binding through inflate, which inflates the layout and calls bind, or call bind directly on a
 * view tree inflated elsewhere. In both cases bind confirms that each of the nine children exists
 * before constructing the object.
 */
package com.bravotec.paplib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bravotec.paplib.R;

public final class BookmarksManageDialogBinding implements ViewBinding {
  /**
   * Returned by getRoot; this is the view to hand to whatever hosts the layout, since every public
   * field is bound from the views below it.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RelativeLayout ageContainer;

  @NonNull
  public final TextView ageTextview;

  @NonNull
  public final CheckBox bookmarkAgeCheckbox;

  @NonNull
  public final SeekBar bookmarkDeleteCountSeekbar;

  @NonNull
  public final CheckBox bookmarkUsageCheckbox;

  @NonNull
  public final TextView bookmarksDeleteCountTextview;

  @NonNull
  public final TextView bookmarksSummary;

  @NonNull
  public final RelativeLayout usageContainer;

  @NonNull
  public final TextView usageTextview;

  /**
   * Every parameter is non-null by construction, because bind throws before reaching this call if
   * any lookup fails.
   */
  private BookmarksManageDialogBinding(@NonNull LinearLayout rootView,
      @NonNull RelativeLayout ageContainer, @NonNull TextView ageTextview,
      @NonNull CheckBox bookmarkAgeCheckbox, @NonNull SeekBar bookmarkDeleteCountSeekbar,
      @NonNull CheckBox bookmarkUsageCheckbox, @NonNull TextView bookmarksDeleteCountTextview,
      @NonNull TextView bookmarksSummary, @NonNull RelativeLayout usageContainer,
      @NonNull TextView usageTextview) {
    this.rootView = rootView;
    this.ageContainer = ageContainer;
    this.ageTextview = ageTextview;
    this.bookmarkAgeCheckbox = bookmarkAgeCheckbox;
    this.bookmarkDeleteCountSeekbar = bookmarkDeleteCountSeekbar;
    this.bookmarkUsageCheckbox = bookmarkUsageCheckbox;
    this.bookmarksDeleteCountTextview = bookmarksDeleteCountTextview;
    this.bookmarksSummary = bookmarksSummary;
    this.usageContainer = usageContainer;
    this.usageTextview = usageTextview;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BookmarksManageDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BookmarksManageDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater always receives false for attaching, so the returned view is the layout root;
    // the caller's flag is honoured by the addView call that follows.
    View root = inflater.inflate(R.layout.bookmarks_manage_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Usable on its own for a view inflated by other means; rootView must be a LinearLayout whose
   * child views include all nine ids, otherwise this method throws.
   */
  @NonNull
  public static BookmarksManageDialogBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id, which is reported below.
    int id;
    missingId: {
      id = R.id.age_container;
      RelativeLayout ageContainer = ViewBindings.findChildViewById(rootView, id);
      if (ageContainer == null) {
        break missingId;
      }

      id = R.id.age_textview;
      TextView ageTextview = ViewBindings.findChildViewById(rootView, id);
      if (ageTextview == null) {
        break missingId;
      }

      id = R.id.bookmark_age_checkbox;
      CheckBox bookmarkAgeCheckbox = ViewBindings.findChildViewById(rootView, id);
      if (bookmarkAgeCheckbox == null) {
        break missingId;
      }

      // The seek bar is fourth in the lookup order, so a layout missing both this view and
      // bookmarks_summary reports only bookmark_delete_count_seekbar.
      id = R.id.bookmark_delete_count_seekbar;
      SeekBar bookmarkDeleteCountSeekbar = ViewBindings.findChildViewById(rootView, id);
      if (bookmarkDeleteCountSeekbar == null) {
        break missingId;
      }

      id = R.id.bookmark_usage_checkbox;
      CheckBox bookmarkUsageCheckbox = ViewBindings.findChildViewById(rootView, id);
      if (bookmarkUsageCheckbox == null) {
        break missingId;
      }

      id = R.id.bookmarks_delete_count_textview;
      TextView bookmarksDeleteCountTextview = ViewBindings.findChildViewById(rootView, id);
      if (bookmarksDeleteCountTextview == null) {
        break missingId;
      }

      id = R.id.bookmarks_summary;
      TextView bookmarksSummary = ViewBindings.findChildViewById(rootView, id);
      if (bookmarksSummary == null) {
        break missingId;
      }

      id = R.id.usage_container;
      RelativeLayout usageContainer = ViewBindings.findChildViewById(rootView, id);
      if (usageContainer == null) {
        break missingId;
      }

      id = R.id.usage_textview;
      TextView usageTextview = ViewBindings.findChildViewById(rootView, id);
      if (usageTextview == null) {
        break missingId;
      }

      // The binding is constructed only after the ninth lookup succeeds, so no partly bound
      // instance ever escapes; the cast relies on the root being a LinearLayout.
      return new BookmarksManageDialogBinding((LinearLayout) rootView, ageContainer, ageTextview,
          bookmarkAgeCheckbox, bookmarkDeleteCountSeekbar, bookmarkUsageCheckbox,
          bookmarksDeleteCountTextview, bookmarksSummary, usageContainer, usageTextview);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The message ends with the resource name, for instance in the form package:id/usage_textview,
    // so the failing layout entry can be found from the stack trace.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
