/*
 * Keeps typed references to the six child views of a layout whose root is a RelativeLayout.
 * inflate builds the tree from the layout resource and forwards it to bind, and bind can also be
 * used on an existing tree. bind looks up each child in a fixed order and either returns a binding
 * with all fields set, or throws an exception naming the first id it could not find. Nothing is
 * mutable afterwards, so a binding always refers to the tree it was built from.
 */
package com.dalvoto.crowdDJ.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalvoto.crowdDJ.Drawable.NightlifeImageButton;
import com.dalvoto.crowdDJ.Drawable.NightlifeTextView;
import com.dalvoto.crowdDJ.R;

@SuppressWarnings("unused")
public final class ListManagementBinding implements ViewBinding {
    /**
     * Returned by getRoot as a RelativeLayout. It is not among the public fields, because every
     * field here is found below the root.
     */
    @NonNull
    private final RelativeLayout rootView;

    /**
     * Typed as a plain View, so any view class that carries this id passes the lookup.
     */
    @NonNull
    public final View background;

    @NonNull
    public final NightlifeImageButton closeButton;

    /**
     * Must be a RelativeLayout. If a view of another class carries this id, bind throws
     * ClassCastException.
     */
    @NonNull
    public final RelativeLayout fragmentContainer;

    @NonNull
    public final NightlifeImageButton maximiseButton;

    @NonNull
    public final NightlifeTextView title;

    @NonNull
    public final RelativeLayout titleBar;

    private ListManagementBinding(@NonNull RelativeLayout rootView, @NonNull View background,
            @NonNull NightlifeImageButton closeButton, @NonNull RelativeLayout fragmentContainer,
            @NonNull NightlifeImageButton maximiseButton, @NonNull NightlifeTextView title,
            @NonNull RelativeLayout titleBar) {
        this.rootView = rootView;
        this.background = background;
        this.closeButton = closeButton;
        this.fragmentContainer = fragmentContainer;
        this.maximiseButton = maximiseButton;
        this.title = title;
        this.titleBar = titleBar;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ListManagementBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent. The caller attaches the root and supplies its layout params.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ListManagementBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Giving parent lets the inflater apply the parent's layout params, and false makes it
        // return the root, which bind needs. When attachToParent is true, parent must be non-null
        // because the root is added to it here.
        View root = inflater.inflate(R.layout.list_management, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ListManagementBinding bind(@NonNull View rootView) {
        // Leaves the block with the id of the first missing view.
        int id;
        // id is set before each lookup, so on a break it holds the id that failed. For example, a
        // layout without closeButton or title reports closeButton, since that lookup runs first.
        missingId: {
            id = R.id.background;
            // Searches the root's descendants only, and yields null when no match exists.
            View background = ViewBindings.findChildViewById(rootView, id);
            if (background == null) {
                break missingId;
            }

            id = R.id.closeButton;
            NightlifeImageButton closeButton = ViewBindings.findChildViewById(rootView, id);
            if (closeButton == null) {
                break missingId;
            }

            id = R.id.fragmentContainer;
            RelativeLayout fragmentContainer = ViewBindings.findChildViewById(rootView, id);
            if (fragmentContainer == null) {
                break missingId;
            }

            id = R.id.maximiseButton;
            NightlifeImageButton maximiseButton = ViewBindings.findChildViewById(rootView, id);
            if (maximiseButton == null) {
                break missingId;
            }

            id = R.id.title;
            NightlifeTextView title = ViewBindings.findChildViewById(rootView, id);
            if (title == null) {
                break missingId;
            }

            id = R.id.titleBar;
            RelativeLayout titleBar = ViewBindings.findChildViewById(rootView, id);
            if (titleBar == null) {
                break missingId;
            }

            // Reached only after all six lookups succeed. Casting the root throws
            // ClassCastException if the layout's root is not a RelativeLayout.
            return new ListManagementBinding((RelativeLayout) rootView, background, closeButton, fragmentContainer,
                    maximiseButton, title, titleBar);
        }
        // Produces the package:type/entry name of the failing id, for example one ending in
        // id/titleBar.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
