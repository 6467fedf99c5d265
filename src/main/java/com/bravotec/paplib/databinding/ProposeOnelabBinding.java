/*
 * Binds the propose_onelab layout, whose only exposed view is its LinearLayout root, since no
 * child ids are looked up. The inflate overloads build the tree and pass it to bind, which checks
 * for null and wraps the root.
 */
package com.bravotec.paplib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.bravotec.paplib.R;

public final class ProposeOnelabBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Private; bind is the only constructor path.
   */
  private ProposeOnelabBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Leaves the inflated root unattached, with no parent layout params.
   */
  @NonNull
  public static ProposeOnelabBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null.
   */
  @NonNull
  public static ProposeOnelabBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.propose_onelab, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProposeOnelabBinding bind(@NonNull View rootView) {
    // Casting null would succeed silently, so without this check an instance with a null root
    // could be built.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new ProposeOnelabBinding((LinearLayout) rootView);
  }
}
