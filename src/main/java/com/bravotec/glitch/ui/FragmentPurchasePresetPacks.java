/*
 * Lists four preset packs, color, art, mirror and schematics, each showing either its activated
 * view or a purchase button labelled with the store price. onCreateView inflates the layout inside
 * the activity memory manager's attempt, with an alert for unrecoverable out-of-memory as the
 * fallback, then calls update. A "scroll_to" argument of "mirror" or "schematics" scrolls to that
 * card once it is laid out. update reads purchase state and prices afresh on each call and needs
 * rootView to be set.
 */
package com.bravotec.glitch.ui;

import android.app.Fragment;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ScrollView;

import com.bravotec.glitch.R;
import com.bravotec.glitch.model.GlitchSettings;
import com.bravotec.paplib.ui.PapActivity;
import com.bravotec.util.TypedFunction0;

public class FragmentPurchasePresetPacks extends Fragment {

    private static final String TAG = FragmentPurchasePresetPacks.class.toString();
    private View rootView;


    public FragmentPurchasePresetPacks() {

    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        final PapActivity activity = ((PapActivity) getActivity());
        activity.getApp();

        // The inflate-and-fill work is handed to attempt with the count 2 and a runnable that
        // alerts the user if it cannot recover from running out of memory.
        return activity.getMemoryManager().attempt(new TypedFunction0<View>() {
            @Override
            public View eval() {

                rootView = inflater.inflate(R.layout.preset_packs, container, false);
                if (activity != null) {

                    update();

                    Bundle args = getArguments();
                    if (args != null && args.getString("scroll_to") != null) {
                        final String scrollTo = args.getString("scroll_to");
                        // Any other value, or no argument, leaves the list at the top.
                        if ("mirror".equals(scrollTo)) {
                            final View tv = rootView.findViewById(R.id.pp_mirror_card);
                            final ScrollView sv = (ScrollView) rootView.findViewById(R.id.pp_scrollview);
                            // Posted so that it runs after layout; before layout getTop is still 0
                            // and the scroll would not move.
                            tv.post(() -> sv.smoothScrollTo(0, tv.getTop()));
                        } else if ("schematics".equals(scrollTo)) {
                            final View tv = rootView.findViewById(R.id.pp_schematics_card);
                            final ScrollView sv = (ScrollView) rootView.findViewById(R.id.pp_scrollview);
                            tv.post(() -> sv.smoothScrollTo(0, tv.getTop()));
                        }
                    }
                }
                return rootView;
            }
        }, 2, new Runnable() {
            @Override
            public void run() {
                activity.alert(getString(R.string.error_out_of_memory_unrecoverable));
            }
        });
    }

    /**
     * Each pack follows the same rule: if owned, the button is hidden and the activated view
     * shown; otherwise the reverse, with the price added to the button text.
     */
    public void update() {
        PapActivity activity = (PapActivity) getActivity();
        View colorActive = rootView.findViewById(R.id.pp_color_activated);
        View artActive = rootView.findViewById(R.id.pp_art_activated);
        Button colorButton = (Button) rootView.findViewById(R.id.pp_color_purchase_button);
        Button artButton = (Button) rootView.findViewById(R.id.pp_art_purchase_button);
        // The model's settings are cast to GlitchSettings, which answers whether a pack is owned.
        if (((GlitchSettings)activity.getModel().settings).hasPresetPack("color")) {
            colorButton.setVisibility(View.GONE);
            colorActive.setVisibility(View.VISIBLE);
        } else {
            colorActive.setVisibility(View.GONE);
            colorButton.setVisibility(View.VISIBLE);
            // Without an iapHandler or a known price, the button keeps the text from the layout.
            String price = activity.iapHandler != null ? activity.iapHandler.getPrice("pp_color") : null;
            if (price != null) {
                // The label comes out large, with the price small on a second line.
                colorButton.setText(Html.fromHtml("<big>"+getString(R.string.purchase_pp_button_text)+"</big><br>" +
                        "<small>" + price + "</small>"));
            }
        }
        if (((GlitchSettings)activity.getModel().settings).hasPresetPack("art")) {
            artButton.setVisibility(View.GONE);
            artActive.setVisibility(View.VISIBLE);
        } else {
            artActive.setVisibility(View.GONE);
            artButton.setVisibility(View.VISIBLE);
            String price = activity.iapHandler != null ? activity.iapHandler.getPrice("pp_art") : null;
            if (price != null) {
                artButton.setText(Html.fromHtml("<big>"+getString(R.string.purchase_pp_button_text)+"</big><br>" +
                        "<small>" + price + "</small>"));
            }
        }

        // mirror
        rootView.findViewById(R.id.pp_mirror_card).setVisibility(View.VISIBLE);
        View mirrorActive = rootView.findViewById(R.id.pp_mirror_activated);
        Button mirrorButton = (Button) rootView.findViewById(R.id.pp_mirror_purchase_button);
        if (((GlitchSettings)activity.getModel().settings).hasPresetPack("mirror")) {
            mirrorButton.setVisibility(View.GONE);
            mirrorActive.setVisibility(View.VISIBLE);
        } else {
            mirrorActive.setVisibility(View.GONE);
            mirrorButton.setVisibility(View.VISIBLE);
            String price = activity.iapHandler != null ? activity.iapHandler.getPrice("pp_mirror") : null;
            if (price != null) {
                mirrorButton.setText(Html.fromHtml("<big>"+getString(R.string.purchase_pp_button_text)+"</big><br>" +
                        "<small>" + price + "</small>"));
            }
        }

        // schematics
        View schematicsActive = rootView.findViewById(R.id.pp_schematics_activated);
        Button schematicsButton = (Button) rootView.findViewById(R.id.pp_schematics_purchase_button);
        if (((GlitchSettings)activity.getModel().settings).hasPresetPack("schematics")) {
            schematicsButton.setVisibility(View.GONE);
            schematicsActive.setVisibility(View.VISIBLE);
        } else {
            schematicsActive.setVisibility(View.GONE);
            schematicsButton.setVisibility(View.VISIBLE);
            String price = activity.iapHandler != null ? activity.iapHandler.getPrice("pp_schematics") : null;
            if (price != null) {
                schematicsButton.setText(Html.fromHtml("<big>" + getString(R.string.purchase_pp_button_text) + "</big><br>" +
                        "<small>" + price + "</small>"));
            }
        }
    }
}
