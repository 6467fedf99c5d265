/*
 * Shows, for five paid features (color, art, mirror, schematics, 3d), either the feature's content
 * or its purchase button on the main screen. y builds the view through a state-0 ViewBuilder,
 * whose eval inflates fragment_main, stores it in rootView and only then calls bindButtons, which
 * reads every view from rootView. Each feature block asks activity.model.settings.hasFeature. When
 * the feature is absent, it labels the button with the offer text that BillingManager returns for
 * the matching "pp_" id.
 */
package app.glitch.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import app.tasks.DispatchRunnable;
import app.ui.BillingManager;
import app.ui.PapActivity;
import q2.t_2;

@SuppressLint("NewApi")
public class MainFragment extends t_2 {

    /**
     * Class.toString prefixes the name with "class ", so TAG reads "class
     * app.glitch.ui.MainFragment" rather than the simple class name.
     */
    private static final String TAG = MainFragment.class.toString();

    // root view
    public View rootView;

    /**
     * Every branch sets both views' visibility, so a repeated call fully replaces what an earlier
     * call set. Button text is rewritten only when an offer exists, so an older price label stays
     * if a later call finds none.
     */
    public final void bindButtons() {
        // The result of g() is cast to PapActivity, so hosting this fragment in any other activity
        // throws ClassCastException here.
        final PapActivity activity = (PapActivity) g();
        // This will hide the paywall for color
        final View colorView = rootView.findViewById(R.id.card_color);
        final View artView = rootView.findViewById(R.id.card_art);
        final Button colorPurchaseButton = rootView.findViewById(R.id.main_purchase_color);
        final Button artPurchaseButton = rootView.findViewById(R.id.main_purchase_art);
        boolean hasFeature = activity.model.settings.hasFeature("color");
        if (hasFeature) {
            colorPurchaseButton.setVisibility(View.GONE);
            colorView.setVisibility(View.VISIBLE);
        } else {
            // Without the feature the content is hidden and the button shown. price stays null
            // when there is no BillingManager or it returns no offer for "pp_color", and the
            // button then keeps its layout text.
            colorView.setVisibility(View.GONE);
            colorPurchaseButton.setVisibility(View.VISIBLE);
            String price = null;
            final BillingManager billingManager = activity.billingManager;
            if(billingManager != null) {
                price = billingManager.getOfferToken("pp_color");
            }
            if(price != null) {
                // Two-line label: with a main_purchase text of "Buy" and an offer of "1,99 €", the
                // button shows a big "Buy" above a small "1,99 €".
                colorPurchaseButton.setText(Html.fromHtml("<big>" + this.m(R.string.main_purchase) + "</big><br><small>" + price + "</small>"));
            }
        }
        // Same pattern for art with "pp_art"; hasFeature is reassigned before each feature's
        // check.
        hasFeature = activity.model.settings.hasFeature("art");
        if (hasFeature) {
            artPurchaseButton.setVisibility(View.GONE);
            artView.setVisibility(View.VISIBLE);
        } else {
            artView.setVisibility(View.GONE);
            artPurchaseButton.setVisibility(View.VISIBLE);
            String price = null;
            final BillingManager billingManager = activity.billingManager;
            if(billingManager != null) {
                price = billingManager.getOfferToken("pp_art");
            }
            if(price != null) {
                artPurchaseButton.setText(Html.fromHtml("<big>" + this.m(R.string.main_purchase) + "</big><br><small>" + price + "</small>"));
            }
        }

        // card_mirror is made visible regardless of ownership; only the inner card_mirror_purchase
        // area and the button toggle with the "mirror" feature.
        rootView.findViewById(R.id.card_mirror).setVisibility(View.VISIBLE);
        final View mirrorView = rootView.findViewById(R.id.card_mirror_purchase);
        final Button mirrorPurchaseButton = rootView.findViewById(R.id.main_purchase_mirror);
        hasFeature = activity.model.settings.hasFeature("mirror");
        if (hasFeature) {
            mirrorPurchaseButton.setVisibility(View.GONE);
            mirrorView.setVisibility(View.VISIBLE);
        } else {
            mirrorView.setVisibility(View.GONE);
            mirrorPurchaseButton.setVisibility(View.VISIBLE);
            String price = null;
            final BillingManager billingManager = activity.billingManager;
            if(billingManager != null) {
                price = billingManager.getOfferToken("pp_mirror");
            }
            if(price != null) {
                mirrorPurchaseButton.setText(Html.fromHtml("<big>" + this.m(R.string.main_purchase) + "</big><br><small>" + price + "</small>"));
            }
        }

        // These blocks toggle the inner *_content views, while ViewBuilder scrolls to the outer
        // card_schematics and card_3d.
        final View schematicsView = rootView.findViewById(R.id.card_schematics_content);
        final Button schematicsPurchaseButton = rootView.findViewById(R.id.main_purchase_schematics);
        hasFeature = activity.model.settings.hasFeature("schematics");
        if (hasFeature) {
            schematicsPurchaseButton.setVisibility(View.GONE);
            schematicsView.setVisibility(View.VISIBLE);
        } else {
            schematicsView.setVisibility(View.GONE);
            schematicsPurchaseButton.setVisibility(View.VISIBLE);
            String price = null;
            final BillingManager billingManager = activity.billingManager;
            if(billingManager != null) {
                price = billingManager.getOfferToken("pp_schematics");
            }
            if(price != null) {
                schematicsPurchaseButton.setText(Html.fromHtml("<big>" + this.m(R.string.main_purchase) + "</big><br><small>" + price + "</small>"));
            }
        }

        final View threeDView = rootView.findViewById(R.id.card_3d_content);
        final Button threeDPurchaseButton = rootView.findViewById(R.id.main_purchase_3d);
        hasFeature = activity.model.settings.hasFeature("3d");
        if (hasFeature) {
            threeDPurchaseButton.setVisibility(View.GONE);
            threeDView.setVisibility(View.VISIBLE);
        } else {
            threeDView.setVisibility(View.GONE);
            threeDPurchaseButton.setVisibility(View.VISIBLE);
            String price = null;
            final BillingManager billingManager = activity.billingManager;
            if(billingManager != null) {
                price = billingManager.getOfferToken("pp_3d");
            }
            if(price != null) {
                threeDPurchaseButton.setText(Html.fromHtml("<big>" + this.m(R.string.main_purchase) + "</big><br><small>" + price + "</small>"));
            }
        }
    }

    /**
     * Hands a state-0 ViewBuilder to activity.memoryManager.fetch, together with 2 and a
     * DispatchRunnable of code 6 for this fragment and activity. Whatever fetch returns is cast to
     * View, so it must be the inflated root.
     */
    @Override
    public final View y(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Here we set up all wires while initializing the views
        PapActivity activity = (PapActivity) g();
        ViewBuilder buildViews = new ViewBuilder(MainFragment.this, inflater, container, activity);
        return (View) activity.memoryManager.fetch(buildViews, 2, new DispatchRunnable(6, this, activity, false));
    }

}
