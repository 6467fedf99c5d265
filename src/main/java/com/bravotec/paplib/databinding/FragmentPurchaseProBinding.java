/*
 * Binds the fragment_purchase_pro layout: a RelativeLayout root plus eight required child views,
 * among them two pro purchase buttons, title and paragraph text, two linear layouts and top and
 * bottom gradient images. Either inflate overload builds the view tree and then defers to bind,
 * which is also usable on a tree inflated elsewhere. bind resolves the ids in a fixed order and
 * creates the object only after all eight resolve. A missing one ends the search with a
 * NullPointerException naming it.
 */
package com.bravotec.paplib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bravotec.paplib.R;

public final class FragmentPurchaseProBinding implements ViewBinding {
  /**
   * Kept private and handed out by getRoot.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * All public view fields are final and guaranteed non-null once an instance exists, since bind
   * never constructs one with a missing view.
   */
  @NonNull
  public final ImageView bottomGreenGradient;

  @NonNull
  public final Button proPurchaseButton;

  @NonNull
  public final Button proPurchaseButton2;

  @NonNull
  public final TextView purchaseParagraph1;

  @NonNull
  public final TextView purchaseTitle;

  @NonNull
  public final LinearLayout scrollContent;

  @NonNull
  public final LinearLayout sections;

  @NonNull
  public final ImageView topGreenGradient;

  /**
   * Reachable only from bind once all eight views are in hand.
   */
  private FragmentPurchaseProBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView bottomGreenGradient, @NonNull Button proPurchaseButton,
      @NonNull Button proPurchaseButton2, @NonNull TextView purchaseParagraph1,
      @NonNull TextView purchaseTitle, @NonNull LinearLayout scrollContent,
      @NonNull LinearLayout sections, @NonNull ImageView topGreenGradient) {
    this.rootView = rootView;
    this.bottomGreenGradient = bottomGreenGradient;
    this.proPurchaseButton = proPurchaseButton;
    this.proPurchaseButton2 = proPurchaseButton2;
    this.purchaseParagraph1 = purchaseParagraph1;
    this.purchaseTitle = purchaseTitle;
    this.scrollContent = scrollContent;
    this.sections = sections;
    this.topGreenGradient = topGreenGradient;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates detached, with no parent to supply layout params.
   */
  @NonNull
  public static FragmentPurchaseProBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent must be non-null whenever attachToParent is true, since addView is called on it.
   */
  @NonNull
  public static FragmentPurchaseProBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false here so the returned view is the layout root; addView below does the
    // attaching.
    View root = inflater.inflate(R.layout.fragment_purchase_pro, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPurchaseProBinding bind(@NonNull View rootView) {
    int id;
    // id always holds the id being looked up, so when a lookup fails and breaks out, the catch-all
    // code below knows which one it was.
    missingId: {
      id = R.id.bottom_green_gradient;
      ImageView bottomGreenGradient = ViewBindings.findChildViewById(rootView, id);
      if (bottomGreenGradient == null) {
        break missingId;
      }

      id = R.id.pro_purchase_button;
      Button proPurchaseButton = ViewBindings.findChildViewById(rootView, id);
      if (proPurchaseButton == null) {
        break missingId;
      }

      id = R.id.pro_purchase_button2;
      Button proPurchaseButton2 = ViewBindings.findChildViewById(rootView, id);
      if (proPurchaseButton2 == null) {
        break missingId;
      }

      // Example: with both purchase buttons present but purchase_paragraph1 missing, id is
      // R.id.purchase_paragraph1 at the break, and title and later ids are never looked up.
      id = R.id.purchase_paragraph1;
      TextView purchaseParagraph1 = ViewBindings.findChildViewById(rootView, id);
      if (purchaseParagraph1 == null) {
        break missingId;
      }

      id = R.id.purchase_title;
      TextView purchaseTitle = ViewBindings.findChildViewById(rootView, id);
      if (purchaseTitle == null) {
        break missingId;
      }

      id = R.id.scroll_content;
      LinearLayout scrollContent = ViewBindings.findChildViewById(rootView, id);
      if (scrollContent == null) {
        break missingId;
      }

      id = R.id.sections;
      LinearLayout sections = ViewBindings.findChildViewById(rootView, id);
      if (sections == null) {
        break missingId;
      }

      id = R.id.top_green_gradient;
      ImageView topGreenGradient = ViewBindings.findChildViewById(rootView, id);
      if (topGreenGradient == null) {
        break missingId;
      }

      return new FragmentPurchaseProBinding((RelativeLayout) rootView, bottomGreenGradient,
          proPurchaseButton, proPurchaseButton2, purchaseParagraph1, purchaseTitle, scrollContent,
          sections, topGreenGradient);
    }
    // Converts the failing id to its full resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
