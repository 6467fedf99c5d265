/*
 * Shows a purchase page whose main content comes from a web page, with a Pro purchase button that
 * shows the price. onCreateView builds the view inside the activity's memoryManager.attempt. It
 * sets the title, enables JavaScript in the WebView and loads app.getPurchaseProURLFallback(). A
 * progress bar stays visible until a page finishes loading. A main-frame load error reloads that
 * same fallback address.
 */
package com.bravotec.paplib.ui;

import android.app.Fragment;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bravotec.paplib.App;
import com.bravotec.paplib.R;
import com.bravotec.util.TypedFunction0;

public class FragmentPurchaseWeb extends Fragment {
    private static final String TAG = FragmentPurchaseWeb.class.toString();

    @Override
    public View onCreateView(
            final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final PapActivity activity = (PapActivity) getActivity();
        final App app = activity.getApp();
        return activity.memoryManager.attempt(
                new TypedFunction0<View>() {
                    @Override
                    public View eval() {
                        final View view = inflater.inflate(R.layout.fragment_purchase_pro_web, container, false);
                        if (activity != null) {
                            final TextView purchaseTitle = (TextView) view.findViewById(R.id.purchase_title);
                            purchaseTitle.setText(app.getPurchaseTitle());

                            final ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.progress);
                            final WebView webview = (WebView) view.findViewById(R.id.webview);
                            // JavaScript is off by default in a WebView, so the page's scripts run
                            // only because of this setting.
                            webview.getSettings().setJavaScriptEnabled(true);
                            webview.setWebViewClient(new WebViewClient() {
                                @Override
                                public void onPageFinished(WebView view, String url) {
                                    // Also fires after a failed load and after the error reload,
                                    // so the bar is hidden in every case.
                                    progressBar.setVisibility(View.GONE);
                                }

                                @Override
                                public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                                    super.onReceivedError(view, request, error);
                                    // On a main-frame error, hide the progress bar
                                    // and load the fallback page.
                                    if (request.isForMainFrame()) {
                                        progressBar.setVisibility(View.GONE);
                                        webview.loadUrl(app.getPurchaseProURLFallback());
                                    }
                                }
                            });

                            // loadUrl is asynchronous, so making the bar visible right after it
                            // still happens before onPageFinished can hide it.
                            webview.loadUrl(app.getPurchaseProURLFallback());
                            progressBar.setVisibility(View.VISIBLE);

                            // With no iapHandler or no price, the Pro button keeps its layout
                            // text.
                            String proPrice = activity.iapHandler != null ? activity.iapHandler.getPrice(activity.getCurrentProSku()): null;
                            if (proPrice != null)
                                ((Button) view.findViewById(R.id.pro_purchase_button)).setText(
                                        Html.fromHtml("<big>" + FragmentPurchaseWeb.this.getString(R.string.purchase_button_text) + "</big><br><small>" + proPrice + "</small>"));

                        }
                        return view;
                    }
                }, 2, new Runnable() { @Override public void run() { activity.alert(getString(R.string.error_out_of_memory_unrecoverable)); } });

    }
}
