/*
 * Builds the purchase view inside the memory manager's attempt, passing 2 and a Runnable that
 * alerts the unrecoverable out-of-memory message. Inside, the binding is inflated and both
 * purchase buttons get the price when it is known. The gradients and texts are then set from the
 * App, and the inherited initSections and initTitleColor fill the sections container.
 */
package com.bravotec.paplib.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bravotec.paplib.App;
import com.bravotec.paplib.R;
import com.bravotec.paplib.databinding.FragmentPurchaseProBinding;
import com.bravotec.util.TypedFunction0;

/**
 * The PRO purchase page (fragment_purchase_pro): the app's title, paragraph and sections, with
 * two buttons whose onPurchaseProButton starts the purchase. The sections are built as on the
 * free to PRO or MAX page.
 */
public class FragmentPurchase extends FragmentPurchaseFreetoProOrMax {

    @Override
    public View onCreateView(
            final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final PapActivity activity = (PapActivity) getActivity();
        final App app = activity.getApp();
        return activity.getMemoryManager().attempt(
                new TypedFunction0<View>() {
                    @Override
                    public View eval() {
                        final FragmentPurchaseProBinding binding = FragmentPurchaseProBinding.inflate(inflater, container, false);
                        // Without a handler or a known price the buttons keep their layout text.
                        String proPrice = activity.iapHandler != null ? activity.iapHandler.getPrice(activity.getCurrentProSku()) : null;
                        if (proPrice != null) {
                            // Both buttons get the same two-line label, with the purchase text
                            // large above the price in small type; for a price of 4.99 the markup
                            // is <big>label</big><br><small>4.99</small>.
                            String raw = "<big>" + getString(R.string.purchase_button_text) + "</big><br><small>" + proPrice + "</small>";
                            binding.proPurchaseButton.setText(Html.fromHtml(raw));
                            binding.proPurchaseButton2.setText(Html.fromHtml(raw));
                        }
                        // Turning off bitmap filtering keeps the gradient drawables from being
                        // smoothed when they are scaled.
                        binding.topGreenGradient.getDrawable().setFilterBitmap(false);
                        binding.bottomGreenGradient.getDrawable().setFilterBitmap(false);
                        binding.purchaseTitle.setText(app.getPurchaseTitle());
                        binding.purchaseParagraph1.setText(app.getPurchaseParagraph1());
                        initSections(binding.sections, app.getPurchaseSections());
                        // This is applied to the same sections container once initSections has
                        // filled it.
                        initTitleColor(binding.sections, Color.rgb(210, 255, 220));
                        return binding.getRoot();
                    }
                }, 2, new Runnable() { @Override public void run() { activity.alert(getString(R.string.error_out_of_memory_unrecoverable)); } });
    }
}
