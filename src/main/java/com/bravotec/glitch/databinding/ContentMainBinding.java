/*
 * Binds the content_main layout: a RelativeLayout root with one required PictureView found by id.
 * inflate builds the tree without attaching it, optionally adds it to the parent, and delegates to
 * bind. bind looks the child up and stores root and child in final fields. If the child is absent,
 * it throws with the missing view's resource name.
 */
package com.bravotec.glitch.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bravotec.glitch.R;
import com.bravotec.gui.PictureView;

public final class ContentMainBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final PictureView pictureView;

    private ContentMainBinding(@NonNull RelativeLayout rootView, @NonNull PictureView pictureView) {
        this.rootView = rootView;
        this.pictureView = pictureView;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static ContentMainBinding inflate(@NonNull LayoutInflater inflater) {
        return ContentMainBinding.inflate(inflater, null, false);
    }

    @NonNull
    public static ContentMainBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Attachment is done manually below, so a true attachToParent needs a non-null parent.
        View root = inflater.inflate(R.layout.content_main, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return ContentMainBinding.bind(root);
    }

    @NonNull
    public static ContentMainBinding bind(@NonNull View rootView) {
        int id;
        // A break from this labeled block leaves id holding the lookup that failed, and the code
        // after the block reports it.
        missingId: {
            id = R.id.picture_view;
            PictureView pictureView = ViewBindings.findChildViewById(rootView, id);
            if (pictureView == null) {
                break missingId;
            }

            // The root cast comes only after the child lookup succeeds, so a missing child is
            // reported before a wrong root type.
            return new ContentMainBinding((RelativeLayout) rootView, pictureView);
        }
        // Reached only through the break; converts the numeric id into its resource name so the
        // message names the absent view.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
