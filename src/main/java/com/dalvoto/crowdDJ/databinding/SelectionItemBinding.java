/*
 * Binds one selection item row: a LinearLayout root holding an arrow, a connected icon, name,
 * description and song-count texts, a checkbox and two inner LinearLayouts. bind searches for
 * eight children by ID in a fixed order and stops at the first absent one, throwing a
 * NullPointerException with its resource name; the root is also stored a second time as selection.
 * Inflating through either overload ends in bind, so an incomplete layout fails at creation time
 * instead of when a field is later used.
 */
package com.dalvoto.crowdDJ.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalvoto.crowdDJ.Drawable.NightlifeTextView;
import com.dalvoto.crowdDJ.R;

public final class SelectionItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView arrow;

  @NonNull
  public final ImageView connectedIcon;

  @NonNull
  public final NightlifeTextView listDescription;

  @NonNull
  public final NightlifeTextView listName;

  @NonNull
  public final LinearLayout searchList;

  @NonNull
  public final CheckBox selectedCheckbox;

  @NonNull
  public final LinearLayout selection;

  @NonNull
  public final NightlifeTextView songCount;

  @NonNull
  public final LinearLayout textBackground;

  /**
   * The constructor is private, so instances come only from bind, after every looked-up field has
   * passed its null check.
   */
  private SelectionItemBinding(@NonNull LinearLayout rootView, @NonNull ImageView arrow,
      @NonNull ImageView connectedIcon, @NonNull NightlifeTextView listDescription,
      @NonNull NightlifeTextView listName, @NonNull LinearLayout searchList,
      @NonNull CheckBox selectedCheckbox, @NonNull LinearLayout selection,
      @NonNull NightlifeTextView songCount, @NonNull LinearLayout textBackground) {
    this.rootView = rootView;
    this.arrow = arrow;
    this.connectedIcon = connectedIcon;
    this.listDescription = listDescription;
    this.listName = listName;
    this.searchList = searchList;
    this.selectedCheckbox = selectedCheckbox;
    this.selection = selection;
    this.songCount = songCount;
    this.textBackground = textBackground;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SelectionItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SelectionItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is passed as false so the call returns the row rather than the parent; the row is
    // added to parent afterwards only when asked, which requires parent to be non-null.
    View root = inflater.inflate(R.layout.selection_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SelectionItemBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view ID so a missing view can be reported by name.
    int id;
    // Each lookup first stores its ID in id; for example, if selectedCheckbox is the first one
    // absent, the break leaves id as selectedCheckbox and the error names it, while songCount and
    // textBackground are never searched.
    missingId: {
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

      // selection is the root itself, so it sits between lookups without touching id and cannot be
      // reported missing; selection and getRoot return the same LinearLayout.
      LinearLayout selection = (LinearLayout) rootView;

      id = R.id.songCount;
      NightlifeTextView songCount = ViewBindings.findChildViewById(rootView, id);
      if (songCount == null) {
        break missingId;
      }

      id = R.id.textBackground;
      LinearLayout textBackground = ViewBindings.findChildViewById(rootView, id);
      if (textBackground == null) {
        break missingId;
      }

      return new SelectionItemBinding((LinearLayout) rootView, arrow, connectedIcon,
          listDescription, listName, searchList, selectedCheckbox, selection, songCount,
          textBackground);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
