/*
 * Binds the propose_onelab_from_chromalab layout and exposes only its LinearLayout root, since the
 * layout's child views are not looked up. Either inflate overload produces the tree and delegates
 * to bind, which rejects null and casts the root.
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

public final class ProposeOnelabFromChromalabBinding implements ViewBinding {
  /**
   * Private root returned unchanged by getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Private so instances come only from bind.
   */
  private ProposeOnelabFromChromalabBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, leaving the root detached.
   */
  @NonNull
  public static ProposeOnelabFromChromalabBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * A true attachToParent with a null parent fails at addView with NullPointerException.
   */
  @NonNull
  public static ProposeOnelabFromChromalabBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the returned view is the layout root that bind expects.
    View root = inflater.inflate(R.layout.propose_onelab_from_chromalab, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProposeOnelabFromChromalabBinding bind(@NonNull View rootView) {
    // Needed because a null cast to LinearLayout succeeds, so without it a null root would reach
    // the constructor.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new ProposeOnelabFromChromalabBinding((LinearLayout) rootView);
  }
}
