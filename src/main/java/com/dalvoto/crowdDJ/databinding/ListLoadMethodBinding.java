/*
 * Keeps typed references to the four buttons and the container view of one layout. inflate builds
 * the tree from the layout resource and passes it to bind, and bind can also be called on a tree
 * built elsewhere. bind looks up the five views in a fixed order. It either constructs the binding
 * with every field set, or throws an exception naming the first id it could not find.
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

import com.dalvoto.crowdDJ.Drawable.NightlifeButton;
import com.dalvoto.crowdDJ.R;

@SuppressWarnings("unused")
public final class ListLoadMethodBinding implements ViewBinding {
    /**
     * Reachable only through getRoot. None of the five public fields refers to the root, because
     * frame is found among the root's descendants.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final NightlifeButton beatwaveButton;

    @NonNull
    public final LinearLayout frame;

    @NonNull
    public final NightlifeButton programmedButton;

    @NonNull
    public final NightlifeButton similarListsButton;

    @NonNull
    public final NightlifeButton similarSongsButton;

    private ListLoadMethodBinding(@NonNull LinearLayout rootView, @NonNull NightlifeButton beatwaveButton,
            @NonNull LinearLayout frame, @NonNull NightlifeButton programmedButton,
            @NonNull NightlifeButton similarListsButton, @NonNull NightlifeButton similarSongsButton) {
        this.rootView = rootView;
        this.beatwaveButton = beatwaveButton;
        this.frame = frame;
        this.programmedButton = programmedButton;
        this.similarListsButton = similarListsButton;
        this.similarSongsButton = similarSongsButton;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ListLoadMethodBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent, so the caller must attach the returned root and give it layout
        // params.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ListLoadMethodBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Passing parent supplies layout params for the root, and false keeps the call returning
        // the root itself instead of the parent. When attachToParent is true, the code attaches
        // the root here, and parent must be non-null.
        View root = inflater.inflate(R.layout.list_load_method, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ListLoadMethodBinding bind(@NonNull View rootView) {
        // Leaves the block with the id of the first missing view.
        int id;
        // Each step sets id before its lookup, so after a break id names the failing view. Because
        // the order is fixed, a layout missing both programmedButton and similarSongsButton
        // reports programmedButton.
        missingId: {
            id = R.id.beatwaveButton;
            // Returns null if no descendant of the root has this id. The root itself is never
            // matched.
            NightlifeButton beatwaveButton = ViewBindings.findChildViewById(rootView, id);
            if (beatwaveButton == null) {
                break missingId;
            }

            id = R.id.frame;
            LinearLayout frame = ViewBindings.findChildViewById(rootView, id);
            if (frame == null) {
                break missingId;
            }

            id = R.id.programmedButton;
            NightlifeButton programmedButton = ViewBindings.findChildViewById(rootView, id);
            if (programmedButton == null) {
                break missingId;
            }

            id = R.id.similarListsButton;
            NightlifeButton similarListsButton = ViewBindings.findChildViewById(rootView, id);
            if (similarListsButton == null) {
                break missingId;
            }

            id = R.id.similarSongsButton;
            NightlifeButton similarSongsButton = ViewBindings.findChildViewById(rootView, id);
            if (similarSongsButton == null) {
                break missingId;
            }

            // Reached only after all five lookups succeed. The cast throws ClassCastException if
            // the layout's root is not a LinearLayout.
            return new ListLoadMethodBinding((LinearLayout) rootView, beatwaveButton, frame, programmedButton,
                    similarListsButton, similarSongsButton);
        }
        // Converts the numeric id into its package:type/entry name, so the message ends in
        // something like id/frame.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
