/*
 * Wraps one inflated playlist-row layout and exposes nine typed view fields, one of which is the
 * row's root itself. inflate creates the tree from the layout resource and passes it to bind;
 * callers may also call bind on a tree they inflated themselves. bind resolves the eight child
 * views in a fixed order and takes the root by a cast. It then returns a binding whose fields are
 * all non-null, or throws an exception naming the first id it could not find. Fields are final, so
 * a binding never switches to another tree.
 */
package com.dalvoto.crowdDJ.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalvoto.crowdDJ.Drawable.NightlifeTextView;
import com.dalvoto.crowdDJ.R;

@SuppressWarnings("unused")
public final class ListSpotifyItemBinding implements ViewBinding {
    /**
     * The same object as spotifyRow. It is private and exposed through getRoot as a LinearLayout.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageView crowdDJSearchable;

    @NonNull
    public final NightlifeTextView listDescription;

    @NonNull
    public final NightlifeTextView listID;

    @NonNull
    public final ImageView onSystem;

    @NonNull
    public final NightlifeTextView playlistName;

    @NonNull
    public final LinearLayout searchList;

    /**
     * The root view itself, obtained in bind by a cast rather than by id.
     */
    @NonNull
    public final LinearLayout spotifyRow;

    /**
     * Must be an ImageButton. A view of another class with this id makes bind throw
     * ClassCastException.
     */
    @NonNull
    public final ImageButton subMenu;

    @NonNull
    public final LinearLayout textBackground;

    /**
     * The constructor is private, so every instance comes from bind after all children were
     * checked.
     */
    private ListSpotifyItemBinding(@NonNull LinearLayout rootView, @NonNull ImageView crowdDJSearchable,
            @NonNull NightlifeTextView listDescription, @NonNull NightlifeTextView listID,
            @NonNull ImageView onSystem, @NonNull NightlifeTextView playlistName,
            @NonNull LinearLayout searchList, @NonNull LinearLayout spotifyRow, @NonNull ImageButton subMenu,
            @NonNull LinearLayout textBackground) {
        this.rootView = rootView;
        this.crowdDJSearchable = crowdDJSearchable;
        this.listDescription = listDescription;
        this.listID = listID;
        this.onSystem = onSystem;
        this.playlistName = playlistName;
        this.searchList = searchList;
        this.spotifyRow = spotifyRow;
        this.subMenu = subMenu;
        this.textBackground = textBackground;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ListSpotifyItemBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent, which leaves attaching and layout params to the caller.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ListSpotifyItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Passing parent gives the root layout params derived from that container, and false makes
        // the call return the row root instead of the parent. When attachToParent is true, the
        // root is added below, so parent must be non-null in that case.
        View root = inflater.inflate(R.layout.list_spotify_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ListSpotifyItemBinding bind(@NonNull View rootView) {
        // Leaves the block with the id of the first missing view.
        int id;
        // Each step records its id before searching, so a break leaves id pointing at the failed
        // view. The order follows the fields: a layout missing both listID and subMenu reports
        // listID.
        missingId: {
            id = R.id.crowdDJSearchable;
            // Searches only below the root and returns null on no match. This is why the root is
            // handled separately further down.
            ImageView crowdDJSearchable = ViewBindings.findChildViewById(rootView, id);
            if (crowdDJSearchable == null) {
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

            id = R.id.onSystem;
            ImageView onSystem = ViewBindings.findChildViewById(rootView, id);
            if (onSystem == null) {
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

            // Cast directly because the descendant search cannot return the root. No id is set for
            // this step. A non-LinearLayout root fails here with ClassCastException.
            LinearLayout spotifyRow = (LinearLayout) rootView;

            id = R.id.subMenu;
            ImageButton subMenu = ViewBindings.findChildViewById(rootView, id);
            if (subMenu == null) {
                break missingId;
            }

            id = R.id.textBackground;
            LinearLayout textBackground = ViewBindings.findChildViewById(rootView, id);
            if (textBackground == null) {
                break missingId;
            }

            // Reached only after all eight lookups succeed. The root is passed as both rootView
            // and spotifyRow.
            return new ListSpotifyItemBinding((LinearLayout) rootView, crowdDJSearchable, listDescription, listID,
                    onSystem, playlistName, searchList, spotifyRow, subMenu, textBackground);
        }
        // Turns the id into its package:type/entry name. A missing subMenu, for example, gives a
        // name ending in id/subMenu.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
