/*
 * Binds the propose_onelab_from_mirrorlab layout, giving typed access only to its LinearLayout
 * root; no child views are looked up. Callers inflate through an overload, which passes the root
 * to bind, or call bind directly on a tree they already have.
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

public final class ProposeOnelabFromMirrorlabBinding implements ViewBinding {
  /**
   * Private; getRoot returns this exact view.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Reached only through bind, after its null check.
   */
  private ProposeOnelabFromMirrorlabBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflated without a parent, so the root remains unattached.
   */
  @NonNull
  public static ProposeOnelabFromMirrorlabBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent must be non-null whenever attachToParent is true.
   */
  @NonNull
  public static ProposeOnelabFromMirrorlabBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // False keeps the return value the layout root instead of parent, which bind depends on.
    View root = inflater.inflate(R.layout.propose_onelab_from_mirrorlab, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProposeOnelabFromMirrorlabBinding bind(@NonNull View rootView) {
    // A null reference passes a cast without error, so this explicit check is what keeps a null
    // root out of the instance.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new ProposeOnelabFromMirrorlabBinding((LinearLayout) rootView);
  }
}
