/*
 * Binds the link_playlist layout, whose root is a LinearLayout, so getRoot and the cast in bind
 * use that type instead of RelativeLayout. bind searches for five children in order (close, frame,
 * page_title, playlists, spotify_image). Every field in the holder is a descendant of the root;
 * none is the root itself. The first absent ID ends bind with a NullPointerException that carries
 * its resource name.
 */
package com.dalvoto.crowdDJ.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalvoto.crowdDJ.Drawable.NightlifeImageButton;
import com.dalvoto.crowdDJ.Drawable.NightlifeTextView;
import com.dalvoto.crowdDJ.R;

public final class LinkPlaylistBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final NightlifeImageButton close;

  @NonNull
  public final RelativeLayout frame;

  @NonNull
  public final NightlifeTextView pageTitle;

  @NonNull
  public final ListView playlists;

  @NonNull
  public final ImageView spotifyImage;

  private LinkPlaylistBinding(@NonNull LinearLayout rootView,
      @NonNull NightlifeImageButton close, @NonNull RelativeLayout frame,
      @NonNull NightlifeTextView pageTitle, @NonNull ListView playlists,
      @NonNull ImageView spotifyImage) {
    this.rootView = rootView;
    this.close = close;
    this.frame = frame;
    this.pageTitle = pageTitle;
    this.playlists = playlists;
    this.spotifyImage = spotifyImage;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LinkPlaylistBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LinkPlaylistBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // A parent, if given, only sets the root's layout parameters; the view joins the parent only
    // through addView.
    View root = inflater.inflate(R.layout.link_playlist, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LinkPlaylistBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.close;
      NightlifeImageButton close = ViewBindings.findChildViewById(rootView, id);
      if (close == null) {
        break missingId;
      }

      id = R.id.frame;
      RelativeLayout frame = ViewBindings.findChildViewById(rootView, id);
      if (frame == null) {
        break missingId;
      }

      id = R.id.page_title;
      NightlifeTextView pageTitle = ViewBindings.findChildViewById(rootView, id);
      if (pageTitle == null) {
        break missingId;
      }

      id = R.id.playlists;
      // The ListView is stored as found; no adapter or items are set here.
      ListView playlists = ViewBindings.findChildViewById(rootView, id);
      if (playlists == null) {
        break missingId;
      }

      id = R.id.spotify_image;
      ImageView spotifyImage = ViewBindings.findChildViewById(rootView, id);
      if (spotifyImage == null) {
        break missingId;
      }

      // A root that is not a LinearLayout throws ClassCastException here, after all five lookups
      // have succeeded.
      return new LinkPlaylistBinding((LinearLayout) rootView, close, frame, pageTitle, playlists,
          spotifyImage);
    }
    // Example: when close, frame and page_title are found but playlists is absent, id still equals
    // R.id.playlists, so the message names that ID and spotify_image is never searched.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
