/*
 * Keeps typed references to a subheading layout's root, exposed as listSub, and its single text
 * view. inflate builds the tree and passes it to bind, which casts the root, finds the text view,
 * and throws an exception naming the id if that view is absent.
 */
package com.dalvoto.crowdDJ.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalvoto.crowdDJ.Drawable.NightlifeTextView;
import com.dalvoto.crowdDJ.R;

@SuppressWarnings("unused")
public final class ListsSubheadingBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final LinearLayout listSub;

    @NonNull
    public final NightlifeTextView text;

    private ListsSubheadingBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout listSub,
            @NonNull NightlifeTextView text) {
        this.rootView = rootView;
        this.listSub = listSub;
        this.text = text;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ListsSubheadingBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent, so the caller attaches the root and sets its layout params.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ListsSubheadingBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Passing parent provides layout params, and false returns the root itself. When
        // attachToParent is true, parent must be non-null.
        View root = inflater.inflate(R.layout.lists_subheading, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ListsSubheadingBinding bind(@NonNull View rootView) {
        // Leaves the block with the id of the first missing view.
        int id;
        missingId: {
            // The root needs no id and the descendant search cannot reach it, so it is cast first.
            // The only break comes after id is assigned, which is why the compiler treats id as
            // set at the throw below.
            LinearLayout listSub = (LinearLayout) rootView;

            id = R.id.text;
            NightlifeTextView text = ViewBindings.findChildViewById(rootView, id);
            if (text == null) {
                break missingId;
            }

            // Reached only if the text view was found. The root is passed as both rootView and
            // listSub.
            return new ListsSubheadingBinding((LinearLayout) rootView, listSub, text);
        }
        // Only the text lookup can fail, so this message always names the text id.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
