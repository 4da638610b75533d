/*
 * Wraps one inflated playlist-row layout and exposes nine typed view fields, including the row's
 * own root. inflate builds the tree from the layout resource and hands it to bind, and bind also
 * accepts a tree created elsewhere. bind locates the eight child views in a fixed order and casts
 * the root. It either returns a binding with every field non-null, or throws an exception naming
 * the first id that could not be found. The fields never change after construction.
 */
package com.dalvoto.crowdDJ.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalvoto.crowdDJ.Drawable.NightlifeTextView;
import com.dalvoto.crowdDJ.R;

@SuppressWarnings("unused")
public final class ListSpotifyItemHostmodeBinding implements ViewBinding {
    /**
     * The same object as spotifyRow. It is kept private and returned by getRoot.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageView arrow;

    @NonNull
    public final NightlifeTextView listDescription;

    @NonNull
    public final NightlifeTextView listID;

    @NonNull
    public final ImageView listImage;

    /**
     * Typed as a LinearLayout, not a button class. The view carrying this id in the layout must
     * therefore be a LinearLayout, or bind throws ClassCastException.
     */
    @NonNull
    public final LinearLayout loadButton;

    @NonNull
    public final NightlifeTextView playlistName;

    @NonNull
    public final LinearLayout searchList;

    /**
     * The root view itself, taken by a cast in bind rather than found by id.
     */
    @NonNull
    public final LinearLayout spotifyRow;

    @NonNull
    public final LinearLayout textBackground;

    private ListSpotifyItemHostmodeBinding(@NonNull LinearLayout rootView, @NonNull ImageView arrow,
            @NonNull NightlifeTextView listDescription, @NonNull NightlifeTextView listID,
            @NonNull ImageView listImage, @NonNull LinearLayout loadButton,
            @NonNull NightlifeTextView playlistName, @NonNull LinearLayout searchList,
            @NonNull LinearLayout spotifyRow, @NonNull LinearLayout textBackground) {
        this.rootView = rootView;
        this.arrow = arrow;
        this.listDescription = listDescription;
        this.listID = listID;
        this.listImage = listImage;
        this.loadButton = loadButton;
        this.playlistName = playlistName;
        this.searchList = searchList;
        this.spotifyRow = spotifyRow;
        this.textBackground = textBackground;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ListSpotifyItemHostmodeBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent. The caller must attach the root and give it layout params.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ListSpotifyItemHostmodeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Passing parent lets the inflater build layout params for the root from it, and false
        // keeps the returned view the row root rather than the parent. When attachToParent is
        // true, parent must be non-null because the root is added to it here.
        View root = inflater.inflate(R.layout.list_spotify_item_hostmode, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ListSpotifyItemHostmodeBinding bind(@NonNull View rootView) {
        // Leaves the block with the id of the first missing view.
        int id;
        // id is set before each lookup, so after a break it identifies the view that failed. The
        // lookups follow field order. For example, a layout lacking both listImage and
        // textBackground reports listImage.
        missingId: {
            id = R.id.arrow;
            // Matches only descendants of the root and returns null when none has this id.
            ImageView arrow = ViewBindings.findChildViewById(rootView, id);
            if (arrow == null) {
                break missingId;
            }

            id = R.id.listDescription;
            NightlifeTextView listDescription = ViewBindings.findChildViewById(rootView, id);
            if (listDescription == null) {
                break missingId;
            }

            id = R.id.listID;
            NightlifeTextView listID = ViewBindings.findChildViewById(rootView, id);
            if (listID == null) {
                break missingId;
            }

            id = R.id.listImage;
            ImageView listImage = ViewBindings.findChildViewById(rootView, id);
            if (listImage == null) {
                break missingId;
            }

            id = R.id.loadButton;
            LinearLayout loadButton = ViewBindings.findChildViewById(rootView, id);
            if (loadButton == null) {
                break missingId;
            }

            id = R.id.playlistName;
            NightlifeTextView playlistName = ViewBindings.findChildViewById(rootView, id);
            if (playlistName == null) {
                break missingId;
            }

            id = R.id.searchList;
            LinearLayout searchList = ViewBindings.findChildViewById(rootView, id);
            if (searchList == null) {
                break missingId;
            }

            // Cast directly, since the descendant search never returns the root. No id is assigned
            // here. A root that is not a LinearLayout throws ClassCastException at this step.
            LinearLayout spotifyRow = (LinearLayout) rootView;

            id = R.id.textBackground;
            LinearLayout textBackground = ViewBindings.findChildViewById(rootView, id);
            if (textBackground == null) {
                break missingId;
            }

            // Reached only when all eight lookups succeeded. The root fills both the rootView and
            // spotifyRow parameters.
            return new ListSpotifyItemHostmodeBinding((LinearLayout) rootView, arrow, listDescription, listID,
                    listImage, loadButton, playlistName, searchList, spotifyRow, textBackground);
        }
        // Builds the package:type/entry name of the missing id, for example one ending in
        // id/loadButton.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
