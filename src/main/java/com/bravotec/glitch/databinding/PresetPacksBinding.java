/*
 * Binds the preset_packs layout: a ScrollView root with four similar groups (art, color, mirror,
 * schematics) and four title labels. Each group has an activated label, an icon, a preview image
 * and a purchase button, and the mirror and schematics groups also have a card container. inflate
 * builds the tree detached, optionally adds it to the parent, and calls bind. bind looks up each
 * required id in a fixed order and stops at the first absent one, throwing a NullPointerException
 * that names it. A binding is created only when all twenty-two looked-up views exist. The scroll
 * view field is the root itself, not a found child.
 */
package com.bravotec.glitch.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bravotec.glitch.R;

public final class PresetPacksBinding implements ViewBinding {
    /**
     * The same object as ppScrollview: both come from the one rootView passed to bind.
     */
    @NonNull
    private final ScrollView rootView;

    /**
     * Start of the art group. The color, mirror and schematics groups repeat the same activated
     * label, icon, preview and purchase button pattern, in the same order.
     */
    @NonNull
    public final TextView ppArtActivated;

    @NonNull
    public final ImageView ppArtIcon;

    @NonNull
    public final ImageView ppArtPreviewImageview;

    @NonNull
    public final Button ppArtPurchaseButton;

    @NonNull
    public final TextView ppColorActivated;

    @NonNull
    public final ImageView ppColorIcon;

    @NonNull
    public final ImageView ppColorPreviewImageview;

    @NonNull
    public final Button ppColorPurchaseButton;

    @NonNull
    public final TextView ppMirrorActivated;

    /**
     * Only the mirror and schematics groups expose a card container. The art and color groups have
     * none among these fields, so bind makes 18 group lookups rather than 20.
     */
    @NonNull
    public final RelativeLayout ppMirrorCard;

    @NonNull
    public final ImageView ppMirrorIcon;

    @NonNull
    public final ImageView ppMirrorPreviewImageview;

    @NonNull
    public final Button ppMirrorPurchaseButton;

    @NonNull
    public final TextView ppSchematicsActivated;

    @NonNull
    public final RelativeLayout ppSchematicsCard;

    @NonNull
    public final ImageView ppSchematicsIcon;

    @NonNull
    public final ImageView ppSchematicsPreviewImageview;

    @NonNull
    public final Button ppSchematicsPurchaseButton;

    /**
     * Not a separate child view: bind fills it by casting rootView, so a maintainer adding scroll
     * logic is working on the root.
     */
    @NonNull
    public final ScrollView ppScrollview;

    /**
     * The four title fields use camel-case ids (R.id.titlePP1 to titlePP4), unlike the snake-case
     * ids of the other views; their names match the ids as written.
     */
    @NonNull
    public final TextView titlePP1;

    @NonNull
    public final TextView titlePP2;

    @NonNull
    public final TextView titlePP3;

    @NonNull
    public final TextView titlePP4;

    /**
     * Private, so construction goes through bind after every lookup has passed. The twenty-four
     * arguments are positional and many share a type. Reordering two TextView or ImageView
     * arguments would compile silently but wire the wrong views to the fields.
     */
    private PresetPacksBinding(@NonNull ScrollView rootView, @NonNull TextView ppArtActivated,
            @NonNull ImageView ppArtIcon, @NonNull ImageView ppArtPreviewImageview,
            @NonNull Button ppArtPurchaseButton, @NonNull TextView ppColorActivated,
            @NonNull ImageView ppColorIcon, @NonNull ImageView ppColorPreviewImageview,
            @NonNull Button ppColorPurchaseButton, @NonNull TextView ppMirrorActivated,
            @NonNull RelativeLayout ppMirrorCard, @NonNull ImageView ppMirrorIcon,
            @NonNull ImageView ppMirrorPreviewImageview, @NonNull Button ppMirrorPurchaseButton,
            @NonNull TextView ppSchematicsActivated, @NonNull RelativeLayout ppSchematicsCard,
            @NonNull ImageView ppSchematicsIcon, @NonNull ImageView ppSchematicsPreviewImageview,
            @NonNull Button ppSchematicsPurchaseButton, @NonNull ScrollView ppScrollview,
            @NonNull TextView titlePP1, @NonNull TextView titlePP2, @NonNull TextView titlePP3,
            @NonNull TextView titlePP4) {
        this.rootView = rootView;
        this.ppArtActivated = ppArtActivated;
        this.ppArtIcon = ppArtIcon;
        this.ppArtPreviewImageview = ppArtPreviewImageview;
        this.ppArtPurchaseButton = ppArtPurchaseButton;
        this.ppColorActivated = ppColorActivated;
        this.ppColorIcon = ppColorIcon;
        this.ppColorPreviewImageview = ppColorPreviewImageview;
        this.ppColorPurchaseButton = ppColorPurchaseButton;
        this.ppMirrorActivated = ppMirrorActivated;
        this.ppMirrorCard = ppMirrorCard;
        this.ppMirrorIcon = ppMirrorIcon;
        this.ppMirrorPreviewImageview = ppMirrorPreviewImageview;
        this.ppMirrorPurchaseButton = ppMirrorPurchaseButton;
        this.ppSchematicsActivated = ppSchematicsActivated;
        this.ppSchematicsCard = ppSchematicsCard;
        this.ppSchematicsIcon = ppSchematicsIcon;
        this.ppSchematicsPreviewImageview = ppSchematicsPreviewImageview;
        this.ppSchematicsPurchaseButton = ppSchematicsPurchaseButton;
        this.ppScrollview = ppScrollview;
        this.titlePP1 = titlePP1;
        this.titlePP2 = titlePP2;
        this.titlePP3 = titlePP3;
        this.titlePP4 = titlePP4;
    }

    @Override
    @NonNull
    public ScrollView getRoot() {
        return this.rootView;
    }

    @NonNull
    public static PresetPacksBinding inflate(@NonNull LayoutInflater inflater) {
        return PresetPacksBinding.inflate(inflater, null, false);
    }

    @NonNull
    public static PresetPacksBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent only supplies layout params for the root. The root is added by hand below, so
        // attachToParent true with a null parent throws.
        View root = inflater.inflate(R.layout.preset_packs, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return PresetPacksBinding.bind(root);
    }

    @NonNull
    public static PresetPacksBinding bind(@NonNull View rootView) {
        // Holds the id being looked up, so after a break the code below the block knows which view
        // was missing.
        int id;
        missingId: {
            // Order matters for the error: if pp_color_icon and titlePP2 are both missing, the
            // message names pp_color_icon, because its check runs first and the break skips all
            // later lookups.
            id = R.id.pp_art_activated;
            TextView ppArtActivated = ViewBindings.findChildViewById(rootView, id);
            if (ppArtActivated == null) {
                break missingId;
            }

            id = R.id.pp_art_icon;
            ImageView ppArtIcon = ViewBindings.findChildViewById(rootView, id);
            if (ppArtIcon == null) {
                break missingId;
            }

            id = R.id.pp_art_preview_imageview;
            ImageView ppArtPreviewImageview = ViewBindings.findChildViewById(rootView, id);
            if (ppArtPreviewImageview == null) {
                break missingId;
            }

            id = R.id.pp_art_purchase_button;
            // The view under this id must be a Button or subclass; any other type makes the
            // generic lookup's result fail the assignment with ClassCastException, not the
            // missing-view error.
            Button ppArtPurchaseButton = ViewBindings.findChildViewById(rootView, id);
            if (ppArtPurchaseButton == null) {
                break missingId;
            }

            id = R.id.pp_color_activated;
            TextView ppColorActivated = ViewBindings.findChildViewById(rootView, id);
            if (ppColorActivated == null) {
                break missingId;
            }

            id = R.id.pp_color_icon;
            ImageView ppColorIcon = ViewBindings.findChildViewById(rootView, id);
            if (ppColorIcon == null) {
                break missingId;
            }

            id = R.id.pp_color_preview_imageview;
            ImageView ppColorPreviewImageview = ViewBindings.findChildViewById(rootView, id);
            if (ppColorPreviewImageview == null) {
                break missingId;
            }

            id = R.id.pp_color_purchase_button;
            Button ppColorPurchaseButton = ViewBindings.findChildViewById(rootView, id);
            if (ppColorPurchaseButton == null) {
                break missingId;
            }

            id = R.id.pp_mirror_activated;
            TextView ppMirrorActivated = ViewBindings.findChildViewById(rootView, id);
            if (ppMirrorActivated == null) {
                break missingId;
            }

            id = R.id.pp_mirror_card;
            // The card is typed RelativeLayout, so the view under pp_mirror_card must be a
            // RelativeLayout; the same holds for pp_schematics_card below.
            RelativeLayout ppMirrorCard = ViewBindings.findChildViewById(rootView, id);
            if (ppMirrorCard == null) {
                break missingId;
            }

            id = R.id.pp_mirror_icon;
            ImageView ppMirrorIcon = ViewBindings.findChildViewById(rootView, id);
            if (ppMirrorIcon == null) {
                break missingId;
            }

            id = R.id.pp_mirror_preview_imageview;
            ImageView ppMirrorPreviewImageview = ViewBindings.findChildViewById(rootView, id);
            if (ppMirrorPreviewImageview == null) {
                break missingId;
            }

            id = R.id.pp_mirror_purchase_button;
            Button ppMirrorPurchaseButton = ViewBindings.findChildViewById(rootView, id);
            if (ppMirrorPurchaseButton == null) {
                break missingId;
            }

            id = R.id.pp_schematics_activated;
            TextView ppSchematicsActivated = ViewBindings.findChildViewById(rootView, id);
            if (ppSchematicsActivated == null) {
                break missingId;
            }

            id = R.id.pp_schematics_card;
            RelativeLayout ppSchematicsCard = ViewBindings.findChildViewById(rootView, id);
            if (ppSchematicsCard == null) {
                break missingId;
            }

            id = R.id.pp_schematics_icon;
            ImageView ppSchematicsIcon = ViewBindings.findChildViewById(rootView, id);
            if (ppSchematicsIcon == null) {
                break missingId;
            }

            id = R.id.pp_schematics_preview_imageview;
            ImageView ppSchematicsPreviewImageview = ViewBindings.findChildViewById(rootView, id);
            if (ppSchematicsPreviewImageview == null) {
                break missingId;
            }

            id = R.id.pp_schematics_purchase_button;
            Button ppSchematicsPurchaseButton = ViewBindings.findChildViewById(rootView, id);
            if (ppSchematicsPurchaseButton == null) {
                break missingId;
            }

            // No lookup here, because ViewBindings.findChildViewById searches only beneath
            // rootView and would not match the root itself. The cast sits mid-sequence, so a root
            // that is not a ScrollView throws ClassCastException before the four title lookups
            // run.
            ScrollView ppScrollview = (ScrollView) rootView;

            // The title lookups run last, so a missing title is reported only after all eighteen
            // group views were found.
            id = R.id.titlePP1;
            TextView titlePP1 = ViewBindings.findChildViewById(rootView, id);
            if (titlePP1 == null) {
                break missingId;
            }

            id = R.id.titlePP2;
            TextView titlePP2 = ViewBindings.findChildViewById(rootView, id);
            if (titlePP2 == null) {
                break missingId;
            }

            id = R.id.titlePP3;
            TextView titlePP3 = ViewBindings.findChildViewById(rootView, id);
            if (titlePP3 == null) {
                break missingId;
            }

            id = R.id.titlePP4;
            TextView titlePP4 = ViewBindings.findChildViewById(rootView, id);
            if (titlePP4 == null) {
                break missingId;
            }

            // rootView is cast again for the root field; it is the same object as ppScrollview, so
            // getRoot and ppScrollview return one view.
            return new PresetPacksBinding((ScrollView) rootView, ppArtActivated, ppArtIcon,
                    ppArtPreviewImageview, ppArtPurchaseButton, ppColorActivated, ppColorIcon,
                    ppColorPreviewImageview, ppColorPurchaseButton, ppMirrorActivated, ppMirrorCard,
                    ppMirrorIcon, ppMirrorPreviewImageview, ppMirrorPurchaseButton,
                    ppSchematicsActivated, ppSchematicsCard, ppSchematicsIcon,
                    ppSchematicsPreviewImageview, ppSchematicsPurchaseButton, ppScrollview,
                    titlePP1, titlePP2, titlePP3, titlePP4);
        }
        // Reached only through a break. id still holds the first missing id and is converted to
        // its resource name for the exception message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
