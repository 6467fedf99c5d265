/*
 * Binds the fragment_purchase_free_to_pro_or_max layout, holding a reference to its RelativeLayout
 * root and to twelve child views: buttons, text views, linear layouts and image views. Instances
 * come only from bind, reached directly or through either inflate overload. bind checks each
 * required id in turn and constructs the object only once every view is present. The first missing
 * id aborts the lookup and is reported in a NullPointerException. The references never change
 * after construction.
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

public final class FragmentPurchaseFreeToProOrMaxBinding implements ViewBinding {
  /**
   * Private root, returned by getRoot; always the same object bind was given, cast to
   * RelativeLayout.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Every public view field is final and non-null, filled once from bind's lookups.
   */
  @NonNull
  public final ImageView bottomGreenGradient;

  /**
   * The layout carries two buttons for each tier (max and pro); both are required, and bind fails
   * if either copy is missing.
   */
  @NonNull
  public final Button maxPurchaseButton;

  @NonNull
  public final Button maxPurchaseButton2;

  @NonNull
  public final LinearLayout maxSections;

  @NonNull
  public final TextView proBullets;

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
   * Only bind calls this, after confirming each of the twelve views exists.
   */
  private FragmentPurchaseFreeToProOrMaxBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView bottomGreenGradient, @NonNull Button maxPurchaseButton,
      @NonNull Button maxPurchaseButton2, @NonNull LinearLayout maxSections,
      @NonNull TextView proBullets, @NonNull Button proPurchaseButton,
      @NonNull Button proPurchaseButton2, @NonNull TextView purchaseParagraph1,
      @NonNull TextView purchaseTitle, @NonNull LinearLayout scrollContent,
      @NonNull LinearLayout sections, @NonNull ImageView topGreenGradient) {
    this.rootView = rootView;
    this.bottomGreenGradient = bottomGreenGradient;
    this.maxPurchaseButton = maxPurchaseButton;
    this.maxPurchaseButton2 = maxPurchaseButton2;
    this.maxSections = maxSections;
    this.proBullets = proBullets;
    this.proPurchaseButton = proPurchaseButton;
    this.proPurchaseButton2 = proPurchaseButton2;
    this.purchaseParagraph1 = purchaseParagraph1;
    this.purchaseTitle = purchaseTitle;
    this.scrollContent = scrollContent;
    this.sections = sections;
    this.topGreenGradient = topGreenGradient;
  }

  /**
   * Hands back the stored root itself, which is what a fragment returns as its view.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Leaves the root unattached and without container layout params by passing a null parent and
   * false.
   */
  @NonNull
  public static FragmentPurchaseFreeToProOrMaxBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * A true attachToParent with a null parent throws NullPointerException at addView.
   */
  @NonNull
  public static FragmentPurchaseFreeToProOrMaxBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false keeps the returned view the layout root, which bind requires;
    // attaching, if asked, happens next.
    View root = inflater.inflate(R.layout.fragment_purchase_free_to_pro_or_max, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPurchaseFreeToProOrMaxBinding bind(@NonNull View rootView) {
    int id;
    // Because id is assigned before each lookup, a break always leaves it at the view just found
    // absent; later ids are never tried.
    missingId: {
      id = R.id.bottom_green_gradient;
      ImageView bottomGreenGradient = ViewBindings.findChildViewById(rootView, id);
      if (bottomGreenGradient == null) {
        break missingId;
      }

      id = R.id.max_purchase_button;
      Button maxPurchaseButton = ViewBindings.findChildViewById(rootView, id);
      if (maxPurchaseButton == null) {
        break missingId;
      }

      // Example: if max_purchase_button is present but max_purchase_button2 is not, the break
      // happens here with id set to R.id.max_purchase_button2, and that name appears in the
      // message.
      id = R.id.max_purchase_button2;
      Button maxPurchaseButton2 = ViewBindings.findChildViewById(rootView, id);
      if (maxPurchaseButton2 == null) {
        break missingId;
      }

      id = R.id.max_sections;
      LinearLayout maxSections = ViewBindings.findChildViewById(rootView, id);
      if (maxSections == null) {
        break missingId;
      }

      id = R.id.pro_bullets;
      TextView proBullets = ViewBindings.findChildViewById(rootView, id);
      if (proBullets == null) {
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

      // Only reached when none of the twelve lookups broke out of the block.
      return new FragmentPurchaseFreeToProOrMaxBinding((RelativeLayout) rootView,
          bottomGreenGradient, maxPurchaseButton, maxPurchaseButton2, maxSections, proBullets,
          proPurchaseButton, proPurchaseButton2, purchaseParagraph1, purchaseTitle, scrollContent,
          sections, topGreenGradient);
    }
    // The resource name of the last tried id becomes the message text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
