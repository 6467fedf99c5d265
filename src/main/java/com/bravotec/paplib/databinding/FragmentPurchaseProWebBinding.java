/*
 * Binds the fragment_purchase_pro_web layout, exposing its RelativeLayout root, a purchase button,
 * a progress bar, a title and a WebView. The inflate overloads create the view tree and pass it to
 * bind. bind looks up the four children in order and builds the object only when every one exists.
 * Otherwise it throws, naming the missing id.
 */
package com.bravotec.paplib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bravotec.paplib.R;

public final class FragmentPurchaseProWebBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Public fields are final and set only from views bind found, so none is null.
   */
  @NonNull
  public final Button proPurchaseButton;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final TextView purchaseTitle;

  @NonNull
  public final WebView webview;

  /**
   * Private; bind calls it only after all four lookups succeed.
   */
  private FragmentPurchaseProWebBinding(@NonNull RelativeLayout rootView,
      @NonNull Button proPurchaseButton, @NonNull ProgressBar progress,
      @NonNull TextView purchaseTitle, @NonNull WebView webview) {
    this.rootView = rootView;
    this.proPurchaseButton = proPurchaseButton;
    this.progress = progress;
    this.purchaseTitle = purchaseTitle;
    this.webview = webview;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Builds the tree with no parent and leaves it unattached.
   */
  @NonNull
  public static FragmentPurchaseProWebBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * With attachToParent true, parent must not be null.
   */
  @NonNull
  public static FragmentPurchaseProWebBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes the inflater return the layout root for bind while parent still shapes
    // its layout params.
    View root = inflater.inflate(R.layout.fragment_purchase_pro_web, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPurchaseProWebBinding bind(@NonNull View rootView) {
    int id;
    // A break leaves id at the first child that could not be found; the rest are skipped.
    missingId: {
      id = R.id.pro_purchase_button;
      Button proPurchaseButton = ViewBindings.findChildViewById(rootView, id);
      if (proPurchaseButton == null) {
        break missingId;
      }

      id = R.id.progress;
      ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.purchase_title;
      TextView purchaseTitle = ViewBindings.findChildViewById(rootView, id);
      if (purchaseTitle == null) {
        break missingId;
      }

      // Example: if the three earlier views exist but webview does not, id is R.id.webview when
      // the block exits and the exception names webview.
      id = R.id.webview;
      WebView webview = ViewBindings.findChildViewById(rootView, id);
      if (webview == null) {
        break missingId;
      }

      return new FragmentPurchaseProWebBinding((RelativeLayout) rootView, proPurchaseButton,
          progress, purchaseTitle, webview);
    }
    // Resource name of the failed id, used as the message suffix.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
