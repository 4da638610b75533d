/*
 * Wraps the views of the kiosk_search_artist layout in typed, non-null fields. Callers either
 * inflate the layout through one of the two inflate methods, which both end in bind, or pass an
 * already inflated view straight to bind. bind looks up each child by id in a fixed order and
 * throws at the first one absent; otherwise it builds a single immutable instance.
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

import com.dalvoto.crowdDJ.Drawable.CrossFadeImageView;
import com.dalvoto.crowdDJ.Drawable.NightlifeTextView;
import com.dalvoto.crowdDJ.R;

public final class KioskSearchArtistBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView arrow;

  @NonNull
  public final NightlifeTextView artist;

  /**
   * Not looked up: bind fills it with the root view itself, so it is the same object getRoot()
   * returns.
   */
  @NonNull
  public final RelativeLayout artistId;

  @NonNull
  public final CrossFadeImageView ksongImage;

  @NonNull
  public final View line;

  private KioskSearchArtistBinding(@NonNull RelativeLayout rootView, @NonNull ImageView arrow,
      @NonNull NightlifeTextView artist, @NonNull RelativeLayout artistId,
      @NonNull CrossFadeImageView ksongImage, @NonNull View line) {
    this.rootView = rootView;
    this.arrow = arrow;
    this.artist = artist;
    this.artistId = artistId;
    this.ksongImage = ksongImage;
    this.line = line;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static KioskSearchArtistBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static KioskSearchArtistBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false keeps the returned view the layout's own root, which bind
    // needs, while the parent still supplies layout params. When attachToParent is true the parent
    // must be non-null, or addView throws NullPointerException.
    View root = inflater.inflate(R.layout.kiosk_search_artist, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static KioskSearchArtistBinding bind(@NonNull View rootView) {
    // Breaking out of the block reports the id of the first missing view.
    int id;
    missingId: {
      id = R.id.arrow;
      ImageView arrow = ViewBindings.findChildViewById(rootView, id);
      if (arrow == null) {
        break missingId;
      }

      id = R.id.artist;
      NightlifeTextView artist = ViewBindings.findChildViewById(rootView, id);
      if (artist == null) {
        break missingId;
      }

      // A cast, not a lookup: if the bound view is not a RelativeLayout this throws
      // ClassCastException before the remaining ids are checked.
      RelativeLayout artistId = (RelativeLayout) rootView;

      id = R.id.ksongImage;
      CrossFadeImageView ksongImage = ViewBindings.findChildViewById(rootView, id);
      if (ksongImage == null) {
        break missingId;
      }

      id = R.id.line;
      View line = ViewBindings.findChildViewById(rootView, id);
      if (line == null) {
        break missingId;
      }

      return new KioskSearchArtistBinding((RelativeLayout) rootView, arrow, artist, artistId,
          ksongImage, line);
    }
    // id still holds the last id tried. If arrow and line were both absent, the message names
    // arrow's resource, because the lookups stop at the first miss.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
