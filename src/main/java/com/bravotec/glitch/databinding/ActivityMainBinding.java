/*
 * Wraps the activity_main layout in a typed binding that holds only its ConstraintLayout root;
 * inflate builds the view tree, then hands it to bind, which checks the root and casts it.
 */
package com.bravotec.glitch.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.bravotec.glitch.R;

public final class ActivityMainBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    private ActivityMainBinding(@NonNull ConstraintLayout rootView) {
        this.rootView = rootView;
    }

    @NonNull
    public static ActivityMainBinding bind(@NonNull View rootView) {
        // Fails fast with the name "rootView" instead of storing a null root.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }
        // No child views are looked up, so the cast is the only check: a root that is not a
        // ConstraintLayout throws ClassCastException here.
        return new ActivityMainBinding((ConstraintLayout) rootView);
    }

    @NonNull
    public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
        return ActivityMainBinding.inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is passed only so the inflater can give the root matching layout params.
        // Attaching happens below and only on request, so attachToParent true with a null parent
        // throws.
        View root = inflater.inflate(R.layout.activity_main, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return ActivityMainBinding.bind(root);
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return this.rootView;
    }
}
