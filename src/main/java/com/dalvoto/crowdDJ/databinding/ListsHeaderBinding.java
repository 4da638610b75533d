/*
 * Keeps typed references to a header layout: its text view, its image view, and its RelativeLayout
 * root, which is also exposed as a field. inflate builds the tree from the layout resource and
 * passes it to bind. bind looks up the two children, casts the root, and either returns the
 * binding or throws an exception naming the first id it could not find.
 */
package com.dalvoto.crowdDJ.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalvoto.crowdDJ.Drawable.NightlifeTextView;
import com.dalvoto.crowdDJ.R;

@SuppressWarnings("unused")
public final class ListsHeaderBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final ImageView expandArrow;

    @NonNull
    public final NightlifeTextView header;

    /**
     * The root view itself, the same object that getRoot returns.
     */
    @NonNull
    public final RelativeLayout userListTitleLayout;

    private ListsHeaderBinding(@NonNull RelativeLayout rootView, @NonNull ImageView expandArrow,
            @NonNull NightlifeTextView header, @NonNull RelativeLayout userListTitleLayout) {
        this.rootView = rootView;
        this.expandArrow = expandArrow;
        this.header = header;
        this.userListTitleLayout = userListTitleLayout;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ListsHeaderBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent, which leaves attaching and layout params to the caller.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ListsHeaderBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // The parent supplies layout params, and false makes the call return the header root
        // instead of the parent. When attachToParent is true, parent must be non-null.
        View root = inflater.inflate(R.layout.lists_header, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ListsHeaderBinding bind(@NonNull View rootView) {
        // Leaves the block with the id of the first missing view.
        int id;
        // id is set before each lookup, so on a break it names the failed view. If both children
        // are absent, expandArrow is reported because it is checked first.
        missingId: {
            id = R.id.expandArrow;
            ImageView expandArrow = ViewBindings.findChildViewById(rootView, id);
            if (expandArrow == null) {
                break missingId;
            }

            id = R.id.header;
            NightlifeTextView header = ViewBindings.findChildViewById(rootView, id);
            if (header == null) {
                break missingId;
            }

            // Cast rather than looked up, because the id search covers only descendants of the
            // root. A root that is not a RelativeLayout throws ClassCastException here.
            RelativeLayout userListTitleLayout = (RelativeLayout) rootView;

            return new ListsHeaderBinding((RelativeLayout) rootView, expandArrow, header, userListTitleLayout);
        }
        // The message carries the id's package:type/entry name, for example one ending in
        // id/header.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
