/*
 * Maps the kiosk_search_list layout to a typed holder. An inflate overload creates the tree and
 * calls bind. bind looks up six child ids in order and casts the root for the listId field. It
 * then either throws with the resource name of the first absent id or returns a new immutable
 * binding.
 */
package com.dalvoto.crowdDJ.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalvoto.crowdDJ.Drawable.NightlifeTextView;
import com.dalvoto.crowdDJ.Drawable.NightlifeToggleButton;
import com.dalvoto.crowdDJ.Drawable.RoundedCornerImageView;
import com.dalvoto.crowdDJ.R;

public final class KioskSearchListBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout details;

  @NonNull
  public final NightlifeTextView kartist;

  /**
   * Typed as RoundedCornerImageView here, while the artist, item and Spotify rows bind ksongImage
   * as CrossFadeImageView. bind casts to this type, so the layout's view must be of it.
   */
  @NonNull
  public final RoundedCornerImageView ksongImage;

  @NonNull
  public final NightlifeTextView ksongTitle;

  @NonNull
  public final View line;

  /**
   * Same object as the root; bind sets it by cast, not by lookup.
   */
  @NonNull
  public final RelativeLayout listId;

  @NonNull
  public final NightlifeToggleButton selected;

  private KioskSearchListBinding(@NonNull RelativeLayout rootView, @NonNull LinearLayout details,
      @NonNull NightlifeTextView kartist, @NonNull RoundedCornerImageView ksongImage,
      @NonNull NightlifeTextView ksongTitle, @NonNull View line, @NonNull RelativeLayout listId,
      @NonNull NightlifeToggleButton selected) {
    this.rootView = rootView;
    this.details = details;
    this.kartist = kartist;
    this.ksongImage = ksongImage;
    this.ksongTitle = ksongTitle;
    this.line = line;
    this.listId = listId;
    this.selected = selected;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static KioskSearchListBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the root's layout params are not resolved against any parent, and
    // nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static KioskSearchListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToRoot false so the returned view is this layout's root for bind.
    // attachToParent true then needs a non-null parent for addView.
    View root = inflater.inflate(R.layout.kiosk_search_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static KioskSearchListBinding bind(@NonNull View rootView) {
    // Breaking out of the block reports the id of the first missing view.
    int id;
    missingId: {
      id = R.id.details;
      LinearLayout details = ViewBindings.findChildViewById(rootView, id);
      if (details == null) {
        break missingId;
      }

      id = R.id.kartist;
      NightlifeTextView kartist = ViewBindings.findChildViewById(rootView, id);
      if (kartist == null) {
        break missingId;
      }

      id = R.id.ksongImage;
      RoundedCornerImageView ksongImage = ViewBindings.findChildViewById(rootView, id);
      if (ksongImage == null) {
        break missingId;
      }

      id = R.id.ksong_title;
      NightlifeTextView ksongTitle = ViewBindings.findChildViewById(rootView, id);
      if (ksongTitle == null) {
        break missingId;
      }

      id = R.id.line;
      View line = ViewBindings.findChildViewById(rootView, id);
      if (line == null) {
        break missingId;
      }

      // The root cast sits between lookups. A root that is not a RelativeLayout throws
      // ClassCastException here, after five ids have already been found.
      RelativeLayout listId = (RelativeLayout) rootView;

      id = R.id.selected;
      NightlifeToggleButton selected = ViewBindings.findChildViewById(rootView, id);
      if (selected == null) {
        break missingId;
      }

      return new KioskSearchListBinding((RelativeLayout) rootView, details, kartist, ksongImage,
          ksongTitle, line, listId, selected);
    }
    // id holds the last id assigned before the break. For example, a missing selected view yields
    // the resource name of R.id.selected.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
