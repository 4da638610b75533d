/*
 * Wraps one inflated list-row layout and keeps typed references to its twelve public views, so
 * callers do not have to look each one up by id again. Callers either call inflate, which builds
 * the view tree from the layout resource and hands it to bind, or call bind on a tree they already
 * hold. bind finds each view once, in a fixed order. It then either returns a binding whose fields
 * are all non-null, or throws an exception that names the first id it could not find. The fields
 * are final, so one binding stays tied to one view tree.
 */
package com.dalvoto.crowdDJ.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalvoto.crowdDJ.Drawable.NightlifeTextView;
import com.dalvoto.crowdDJ.R;

@SuppressWarnings("unused")
public final class ListItemMmnlBinding implements ViewBinding {
    /**
     * The same object as listRow. It is kept private and handed out by getRoot with its concrete
     * LinearLayout type.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final RelativeLayout aBackground;

    @NonNull
    public final ImageView arrow;

    @NonNull
    public final ImageView connectedIcon;

    @NonNull
    public final ImageView crowdDJSearchable;

    @NonNull
    public final NightlifeTextView friendlyName;

    @NonNull
    public final NightlifeTextView listDescription;

    @NonNull
    public final NightlifeTextView listName;

    /**
     * This is the root view itself, not a child of it. bind obtains it by a cast instead of an id
     * lookup.
     */
    @NonNull
    public final LinearLayout listRow;

    @NonNull
    public final ImageView onSystem;

    @NonNull
    public final LinearLayout searchList;

    @NonNull
    public final CheckBox selectedCheckbox;

    @NonNull
    public final LinearLayout textBackground;

    /**
     * The constructor is private, so instances come only from bind, which has already checked
     * every child argument for null.
     */
    private ListItemMmnlBinding(@NonNull LinearLayout rootView, @NonNull RelativeLayout aBackground,
            @NonNull ImageView arrow, @NonNull ImageView connectedIcon, @NonNull ImageView crowdDJSearchable,
            @NonNull NightlifeTextView friendlyName, @NonNull NightlifeTextView listDescription,
            @NonNull NightlifeTextView listName, @NonNull LinearLayout listRow, @NonNull ImageView onSystem,
            @NonNull LinearLayout searchList, @NonNull CheckBox selectedCheckbox,
            @NonNull LinearLayout textBackground) {
        this.rootView = rootView;
        this.aBackground = aBackground;
        this.arrow = arrow;
        this.connectedIcon = connectedIcon;
        this.crowdDJSearchable = crowdDJSearchable;
        this.friendlyName = friendlyName;
        this.listDescription = listDescription;
        this.listName = listName;
        this.listRow = listRow;
        this.onSystem = onSystem;
        this.searchList = searchList;
        this.selectedCheckbox = selectedCheckbox;
        this.textBackground = textBackground;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent. The root therefore gets no layout params from a container, and the
     * caller has to attach it.
     */
    @NonNull
    public static ListItemMmnlBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ListItemMmnlBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Passing parent lets the inflater derive the root's layout params from it, while false
        // keeps the root detached. This matters because attaching inside inflate would return the
        // parent, not the row, and bind needs the row. When attachToParent is true, parent must be
        // non-null.
        View root = inflater.inflate(R.layout.list_item_mmnl, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ListItemMmnlBinding bind(@NonNull View rootView) {
        // Leaves the block with the id of the first missing view.
        int id;
        // Each step stores its id before searching, so after a break id holds the id that failed.
        // The lookups run in field order. For example, if both arrow and listName are absent, the
        // message names arrow.
        missingId: {
            id = R.id.aBackground;
            // findChildViewById searches the root's descendants but not the root itself, and it
            // returns null when nothing matches. If a view of another class carries this id, the
            // assignment throws ClassCastException instead.
            RelativeLayout aBackground = ViewBindings.findChildViewById(rootView, id);
            if (aBackground == null) {
                break missingId;
            }

            id = R.id.arrow;
            ImageView arrow = ViewBindings.findChildViewById(rootView, id);
            if (arrow == null) {
                break missingId;
            }

            id = R.id.connectedIcon;
            ImageView connectedIcon = ViewBindings.findChildViewById(rootView, id);
            if (connectedIcon == null) {
                break missingId;
            }

            id = R.id.crowdDJSearchable;
            ImageView crowdDJSearchable = ViewBindings.findChildViewById(rootView, id);
            if (crowdDJSearchable == null) {
                break missingId;
            }

            id = R.id.friendlyName;
            NightlifeTextView friendlyName = ViewBindings.findChildViewById(rootView, id);
            if (friendlyName == null) {
                break missingId;
            }

            id = R.id.listDescription;
            NightlifeTextView listDescription = ViewBindings.findChildViewById(rootView, id);
            if (listDescription == null) {
                break missingId;
            }

            id = R.id.listName;
            NightlifeTextView listName = ViewBindings.findChildViewById(rootView, id);
            if (listName == null) {
                break missingId;
            }

            // The root is cast directly because the descendant search above would never find it.
            // No id is set for this step. A root that is not a LinearLayout fails here with
            // ClassCastException, not with the missing-view error.
            LinearLayout listRow = (LinearLayout) rootView;

            id = R.id.onSystem;
            ImageView onSystem = ViewBindings.findChildViewById(rootView, id);
            if (onSystem == null) {
                break missingId;
            }

            id = R.id.searchList;
            LinearLayout searchList = ViewBindings.findChildViewById(rootView, id);
            if (searchList == null) {
                break missingId;
            }

            id = R.id.selectedCheckbox;
            CheckBox selectedCheckbox = ViewBindings.findChildViewById(rootView, id);
            if (selectedCheckbox == null) {
                break missingId;
            }

            id = R.id.textBackground;
            LinearLayout textBackground = ViewBindings.findChildViewById(rootView, id);
            if (textBackground == null) {
                break missingId;
            }

            // This line is reached only when all eleven lookups succeeded. The root is passed
            // twice: once as rootView and once as listRow.
            return new ListItemMmnlBinding((LinearLayout) rootView, aBackground, arrow, connectedIcon,
                    crowdDJSearchable, friendlyName, listDescription, listName, listRow, onSystem, searchList,
                    selectedCheckbox, textBackground);
        }
        // getResourceName returns the full package:type/entry form. A missing arrow, for example,
        // is reported as a name ending in id/arrow.
        String missingId = rootView.getResources().getResourceName(id);
        // The method throws instead of returning null, so a caller never receives a binding with
        // an unset field.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
