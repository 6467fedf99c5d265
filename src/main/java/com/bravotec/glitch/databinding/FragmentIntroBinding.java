/*
 * Binds the fragment_intro layout: a RelativeLayout root plus eleven required descendants, held as
 * public final fields. These are image views, RelativeLayout containers and one plain View.
 * inflate builds the tree detached, optionally adds it to the parent, then calls bind, which looks
 * up every id in a fixed order. The first absent id stops the lookups and is reported by resource
 * name in a NullPointerException. A binding object therefore exists only when all eleven views
 * were found.
 */
package com.bravotec.glitch.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bravotec.glitch.R;

public final class FragmentIntroBinding implements ViewBinding {
    /**
     * The inflated root itself, returned by getRoot; it is cast, not looked up by id.
     */
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final ImageView appTitle;

    @NonNull
    public final ImageView background;

    /**
     * Typed as RelativeLayout, like the other three big_* fields, so the views carrying these ids
     * must be RelativeLayouts or the assignment in bind throws ClassCastException.
     */
    @NonNull
    public final RelativeLayout bigCameraButton;

    @NonNull
    public final RelativeLayout bigGeneratorButton;

    @NonNull
    public final RelativeLayout bigLoadImageButton;

    @NonNull
    public final RelativeLayout bigRecentButton;

    /**
     * Held as a plain View, so any widget type under the filter id is accepted.
     */
    @NonNull
    public final View filter;

    @NonNull
    public final ImageView introTitleImage;

    @NonNull
    public final RelativeLayout newActionsContainer;

    @NonNull
    public final ImageView recentImage;

    @NonNull
    public final RelativeLayout titleContainer;

    /**
     * Private, so a binding can only come from bind, which checks every argument first. The
     * arguments are positional, and several share a type, so swapping two ImageViews or
     * RelativeLayouts would still compile but bind the wrong views.
     */
    private FragmentIntroBinding(@NonNull RelativeLayout rootView, @NonNull ImageView appTitle,
            @NonNull ImageView background, @NonNull RelativeLayout bigCameraButton,
            @NonNull RelativeLayout bigGeneratorButton, @NonNull RelativeLayout bigLoadImageButton,
            @NonNull RelativeLayout bigRecentButton, @NonNull View filter,
            @NonNull ImageView introTitleImage, @NonNull RelativeLayout newActionsContainer,
            @NonNull ImageView recentImage, @NonNull RelativeLayout titleContainer) {
        this.rootView = rootView;
        this.appTitle = appTitle;
        this.background = background;
        this.bigCameraButton = bigCameraButton;
        this.bigGeneratorButton = bigGeneratorButton;
        this.bigLoadImageButton = bigLoadImageButton;
        this.bigRecentButton = bigRecentButton;
        this.filter = filter;
        this.introTitleImage = introTitleImage;
        this.newActionsContainer = newActionsContainer;
        this.recentImage = recentImage;
        this.titleContainer = titleContainer;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static FragmentIntroBinding inflate(@NonNull LayoutInflater inflater) {
        return FragmentIntroBinding.inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentIntroBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent only supplies layout params; adding the root to it happens below, and a null
        // parent with attachToParent true throws there.
        View root = inflater.inflate(R.layout.fragment_intro, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return FragmentIntroBinding.bind(root);
    }

    @NonNull
    public static FragmentIntroBinding bind(@NonNull View rootView) {
        // Tracks the id of the lookup in progress so the error path after the block can name it.
        int id;
        missingId: {
            // Lookups run in field order. If both background and recent_image are missing, the
            // message names background, because its check comes first and the break skips the
            // rest.
            id = R.id.app_title;
            ImageView appTitle = ViewBindings.findChildViewById(rootView, id);
            if (appTitle == null) {
                break missingId;
            }

            id = R.id.background;
            ImageView background = ViewBindings.findChildViewById(rootView, id);
            if (background == null) {
                break missingId;
            }

            id = R.id.big_camera_button;
            RelativeLayout bigCameraButton = ViewBindings.findChildViewById(rootView, id);
            if (bigCameraButton == null) {
                break missingId;
            }

            id = R.id.big_generator_button;
            RelativeLayout bigGeneratorButton = ViewBindings.findChildViewById(rootView, id);
            if (bigGeneratorButton == null) {
                break missingId;
            }

            id = R.id.big_load_image_button;
            RelativeLayout bigLoadImageButton = ViewBindings.findChildViewById(rootView, id);
            if (bigLoadImageButton == null) {
                break missingId;
            }

            id = R.id.big_recent_button;
            RelativeLayout bigRecentButton = ViewBindings.findChildViewById(rootView, id);
            if (bigRecentButton == null) {
                break missingId;
            }

            // No narrower type is asked for here, so this lookup fails only when the id is absent.
            id = R.id.filter;
            View filter = ViewBindings.findChildViewById(rootView, id);
            if (filter == null) {
                break missingId;
            }

            id = R.id.intro_title_image;
            ImageView introTitleImage = ViewBindings.findChildViewById(rootView, id);
            if (introTitleImage == null) {
                break missingId;
            }

            id = R.id.new_actions_container;
            RelativeLayout newActionsContainer = ViewBindings.findChildViewById(rootView, id);
            if (newActionsContainer == null) {
                break missingId;
            }

            id = R.id.recent_image;
            ImageView recentImage = ViewBindings.findChildViewById(rootView, id);
            if (recentImage == null) {
                break missingId;
            }

            id = R.id.title_container;
            RelativeLayout titleContainer = ViewBindings.findChildViewById(rootView, id);
            if (titleContainer == null) {
                break missingId;
            }

            // The root must be a RelativeLayout. The cast runs only after all eleven lookups
            // succeed, so a missing child is reported before a wrong root type.
            return new FragmentIntroBinding((RelativeLayout) rootView, appTitle, background,
                    bigCameraButton, bigGeneratorButton, bigLoadImageButton, bigRecentButton, filter,
                    introTitleImage, newActionsContainer, recentImage, titleContainer);
        }
        // Reached only through a break; id holds the first missing view's id, turned into its
        // resource name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
