/*
 * WebView client for the purchase page. It hides the progress bar when loading ends and loads a
 * bundled local page when the main document fails to load.
 */
package app.ui;

import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import java.util.Locale;

public final class PurchaseWebViewClient extends WebViewClient {
   public final ItemViewFactory owner;
   public final ProgressBar progressBar;
   public final WebView webView;

   public PurchaseWebViewClient(ItemViewFactory owner, ProgressBar progressBar, WebView webView) {
      super();
      this.owner = owner;
      this.progressBar = progressBar;
      this.webView = webView;
   }

   @Override
   public final void onPageFinished(WebView view, String url) {
      this.progressBar.setVisibility(8);
   }

   // On a main-frame load error, fall back to the bundled purchase page.
   @Override
   public final void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
      super.onReceivedError(view, request, error);
      // Errors for sub-resources such as images are ignored, so only a failed main page triggers
      // the fallback.
      if (request.isForMainFrame()) {
         this.progressBar.setVisibility(8);
         this.owner.tracker.getClass();
         String fallbackUrl;
         // A device set to French gets the French asset; every other language gets the English
         // one.
         if ("fr".equals(Locale.getDefault().getLanguage())) {
            fallbackUrl = "file:///android_asset/purchase/purchase_fr.html";
         } else {
            fallbackUrl = "file:///android_asset/purchase/purchase_en.html";
         }

         this.webView.loadUrl(fallbackUrl);
      }

   }
}
