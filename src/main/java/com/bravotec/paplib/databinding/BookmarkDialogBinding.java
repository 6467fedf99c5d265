/*
 * Gives typed access to the eight child views of the bookmark_dialog layout, which has a
 * LinearLayout root: four TextViews, an EditText, a CheckBox and two RelativeLayout containers.
 * The static inflate methods create the tree and pass its root to bind, which checks every id
 * before calling the private constructor. The fields are final and set once, so an instance keeps
 * pointing at the same view objects for its whole life.
 */
package com.bravotec.paplib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bravotec.paplib.R;

public final class BookmarkDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView bookmarkAccessCount;

  @NonNull
  public final TextView bookmarkCreated;

  @NonNull
  public final EditText bookmarkNameEdittext;

  @NonNull
  public final CheckBox bookmarkProtect;

  @NonNull
  public final RelativeLayout nameContainer;

  @NonNull
  public final TextView nameTextview;

  @NonNull
  public final RelativeLayout protectContainer;

  @NonNull
  public final TextView protectTextview;

  /**
   * Takes the views already resolved by bind. The argument order must match the order in which
   * bind passes them, since several neighbours share the TextView type and a swap would still
   * compile.
   */
  private BookmarkDialogBinding(@NonNull LinearLayout rootView,
      @NonNull TextView bookmarkAccessCount, @NonNull TextView bookmarkCreated,
      @NonNull EditText bookmarkNameEdittext, @NonNull CheckBox bookmarkProtect,
      @NonNull RelativeLayout nameContainer, @NonNull TextView nameTextview,
      @NonNull RelativeLayout protectContainer, @NonNull TextView protectTextview) {
    this.rootView = rootView;
    this.bookmarkAccessCount = bookmarkAccessCount;
    this.bookmarkCreated = bookmarkCreated;
    this.bookmarkNameEdittext = bookmarkNameEdittext;
    this.bookmarkProtect = bookmarkProtect;
    this.nameContainer = nameContainer;
    this.nameTextview = nameTextview;
    this.protectContainer = protectContainer;
    this.protectTextview = protectTextview;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BookmarkDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BookmarkDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, which may be null, is used only to build LayoutParams for the root; bind then
    // works on the returned root view.
    View root = inflater.inflate(R.layout.bookmark_dialog, parent, false);
    if (attachToParent) {
      // The view is added after inflation, so attaching and binding stay separate; a null parent
      // with attachToParent true throws NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BookmarkDialogBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id, which is reported below.
    int id;
    missingId: {
      id = R.id.bookmark_access_count;
      // Views are fetched by id and by type; if an id exists but belongs to a different widget
      // type, the assignment throws ClassCastException instead of reaching the null check.
      TextView bookmarkAccessCount = ViewBindings.findChildViewById(rootView, id);
      if (bookmarkAccessCount == null) {
        break missingId;
      }

      id = R.id.bookmark_created;
      TextView bookmarkCreated = ViewBindings.findChildViewById(rootView, id);
      if (bookmarkCreated == null) {
        break missingId;
      }

      id = R.id.bookmark_name_edittext;
      EditText bookmarkNameEdittext = ViewBindings.findChildViewById(rootView, id);
      if (bookmarkNameEdittext == null) {
        break missingId;
      }

      id = R.id.bookmark_protect;
      CheckBox bookmarkProtect = ViewBindings.findChildViewById(rootView, id);
      if (bookmarkProtect == null) {
        break missingId;
      }

      id = R.id.name_container;
      RelativeLayout nameContainer = ViewBindings.findChildViewById(rootView, id);
      if (nameContainer == null) {
        break missingId;
      }

      id = R.id.name_textview;
      TextView nameTextview = ViewBindings.findChildViewById(rootView, id);
      if (nameTextview == null) {
        break missingId;
      }

      id = R.id.protect_container;
      RelativeLayout protectContainer = ViewBindings.findChildViewById(rootView, id);
      if (protectContainer == null) {
        break missingId;
      }

      id = R.id.protect_textview;
      TextView protectTextview = ViewBindings.findChildViewById(rootView, id);
      if (protectTextview == null) {
        break missingId;
      }

      return new BookmarkDialogBinding((LinearLayout) rootView, bookmarkAccessCount,
          bookmarkCreated, bookmarkNameEdittext, bookmarkProtect, nameContainer, nameTextview,
          protectContainer, protectTextview);
    }
    // For example, a layout lacking only protect_textview passes the first seven lookups and
    // breaks with id set to R.id.protect_textview, so the message ends with that id's resource
    // name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
