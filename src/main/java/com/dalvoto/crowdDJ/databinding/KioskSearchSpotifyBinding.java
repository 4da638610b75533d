/*
 * Gives typed access to the views of the kiosk_search_spotify layout. Each inflate overload
 * inflates the tree without attaching it, adds it to the parent only on request, then calls bind.
 * bind searches for seven child ids in a fixed order and stops with a throw at the first absent
 * one. Otherwise it returns an immutable binding whose spotifyId field is the root itself.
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

import com.dalvoto.crowdDJ.Drawable.CrossFadeImageView;
import com.dalvoto.crowdDJ.Drawable.NightlifeTextView;
import com.dalvoto.crowdDJ.Drawable.NightlifeToggleButton;
import com.dalvoto.crowdDJ.R;

public final class KioskSearchSpotifyBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout details;

  @NonNull
  public final NightlifeTextView kartist;

  @NonNull
  public final NightlifeTextView kmatched;

  @NonNull
  public final CrossFadeImageView ksongImage;

  @NonNull
  public final NightlifeTextView ksongTitle;

  @NonNull
  public final View line;

  @NonNull
  public final NightlifeToggleButton selected;

  /**
   * Not a looked-up child: bind casts the root into it, so it matches getRoot().
   */
  @NonNull
  public final RelativeLayout spotifyId;

  /**
   * kartist, kmatched and ksongTitle share a type, so swapping them in bind's final call would
   * compile yet bind the wrong views.
   */
  private KioskSearchSpotifyBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout details, @NonNull NightlifeTextView kartist,
      @NonNull NightlifeTextView kmatched, @NonNull CrossFadeImageView ksongImage,
      @NonNull NightlifeTextView ksongTitle, @NonNull View line,
      @NonNull NightlifeToggleButton selected, @NonNull RelativeLayout spotifyId) {
    this.rootView = rootView;
    this.details = details;
    this.kartist = kartist;
    this.kmatched = kmatched;
    this.ksongImage = ksongImage;
    this.ksongTitle = ksongTitle;
    this.line = line;
    this.selected = selected;
    this.spotifyId = spotifyId;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static KioskSearchSpotifyBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent, so nothing is attached and the root's XML layout params have no parent to be
    // resolved against.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static KioskSearchSpotifyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false keeps the returned view the layout root; with true, inflate would return
    // the parent and bind would search it instead. A null parent with attachToParent true throws
    // in addView.
    View root = inflater.inflate(R.layout.kiosk_search_spotify, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static KioskSearchSpotifyBinding bind(@NonNull View rootView) {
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

      // kmatched is required like the others, so a layout lacking it fails here, before ksongImage
      // is checked.
      id = R.id.kmatched;
      NightlifeTextView kmatched = ViewBindings.findChildViewById(rootView, id);
      if (kmatched == null) {
        break missingId;
      }

      id = R.id.ksongImage;
      CrossFadeImageView ksongImage = ViewBindings.findChildViewById(rootView, id);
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

      id = R.id.selected;
      NightlifeToggleButton selected = ViewBindings.findChildViewById(rootView, id);
      if (selected == null) {
        break missingId;
      }

      // Cast only after all lookups succeed; a root that is not a RelativeLayout throws
      // ClassCastException here rather than the missing-view error.
      RelativeLayout spotifyId = (RelativeLayout) rootView;

      return new KioskSearchSpotifyBinding((RelativeLayout) rootView, details, kartist, kmatched,
          ksongImage, ksongTitle, line, selected, spotifyId);
    }
    // Example: if kmatched and selected are both absent, id is R.id.kmatched at the break, so that
    // name is reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
