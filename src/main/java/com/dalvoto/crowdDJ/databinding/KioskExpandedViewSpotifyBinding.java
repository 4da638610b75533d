/*
 * Gives typed access to the controls of the kiosk_expanded_view_spotify layout, such as the
 * preview messages, the progress bar and the playback buttons. inflate creates the layout without
 * attaching it, attaches it only when asked, and then calls bind. bind resolves twenty children by
 * ID, takes the root itself as expandedRoot, and either returns a fully populated object or throws
 * naming the first view it could not find. Callers then read the public final fields; nothing here
 * changes after construction.
 */
package com.dalvoto.crowdDJ.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextSwitcher;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalvoto.crowdDJ.Drawable.CrossFadeImageView;
import com.dalvoto.crowdDJ.Drawable.NightlifeButton;
import com.dalvoto.crowdDJ.Drawable.NightlifeTextView;
import com.dalvoto.crowdDJ.R;

/**
 * Only bind can create instances, so each field is guaranteed non-null.
 */
public final class KioskExpandedViewSpotifyBinding implements ViewBinding {
  /**
   * Returned by getRoot; it is the same object stored in expandedRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final NightlifeButton addSong;

  @NonNull
  public final NightlifeTextView addtext;

  @NonNull
  public final TextSwitcher artist;

  @NonNull
  public final TextSwitcher details;

  /**
   * Not a looked-up child: bind casts the root into this field.
   */
  @NonNull
  public final LinearLayout expandedRoot;

  @NonNull
  public final ImageButton more;

  @NonNull
  public final ImageButton playSpotify;

  @NonNull
  public final LinearLayout player;

  @NonNull
  public final ImageView previewIcon;

  @NonNull
  public final NightlifeTextView previewMessage;

  @NonNull
  public final NightlifeTextView previewMessage2;

  @NonNull
  public final NightlifeTextView previewMessage3;

  @NonNull
  public final NightlifeTextView previewMessage4;

  @NonNull
  public final CrossFadeImageView songImage01;

  @NonNull
  public final NightlifeButton songPreview;

  @NonNull
  public final SeekBar songProgressBar;

  @NonNull
  public final ImageView spotifyIcon;

  @NonNull
  public final LinearLayout spotifyLayout;

  @NonNull
  public final NightlifeTextView timePlayed;

  @NonNull
  public final TextSwitcher title;

  @NonNull
  public final NightlifeTextView totalTime;

  /**
   * Plain field assignment; all validation happens in bind before this runs.
   */
  private KioskExpandedViewSpotifyBinding(@NonNull LinearLayout rootView,
      @NonNull NightlifeButton addSong, @NonNull NightlifeTextView addtext,
      @NonNull TextSwitcher artist, @NonNull TextSwitcher details,
      @NonNull LinearLayout expandedRoot, @NonNull ImageButton more,
      @NonNull ImageButton playSpotify, @NonNull LinearLayout player,
      @NonNull ImageView previewIcon, @NonNull NightlifeTextView previewMessage,
      @NonNull NightlifeTextView previewMessage2, @NonNull NightlifeTextView previewMessage3,
      @NonNull NightlifeTextView previewMessage4, @NonNull CrossFadeImageView songImage01,
      @NonNull NightlifeButton songPreview, @NonNull SeekBar songProgressBar,
      @NonNull ImageView spotifyIcon, @NonNull LinearLayout spotifyLayout,
      @NonNull NightlifeTextView timePlayed, @NonNull TextSwitcher title,
      @NonNull NightlifeTextView totalTime) {
    this.rootView = rootView;
    this.addSong = addSong;
    this.addtext = addtext;
    this.artist = artist;
    this.details = details;
    this.expandedRoot = expandedRoot;
    this.more = more;
    this.playSpotify = playSpotify;
    this.player = player;
    this.previewIcon = previewIcon;
    this.previewMessage = previewMessage;
    this.previewMessage2 = previewMessage2;
    this.previewMessage3 = previewMessage3;
    this.previewMessage4 = previewMessage4;
    this.songImage01 = songImage01;
    this.songPreview = songPreview;
    this.songProgressBar = songProgressBar;
    this.spotifyIcon = spotifyIcon;
    this.spotifyLayout = spotifyLayout;
    this.timePlayed = timePlayed;
    this.title = title;
    this.totalTime = totalTime;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Equivalent to inflate(inflater, null, false). The view is left detached and gets no layout
   * parameters from a parent.
   */
  @NonNull
  public static KioskExpandedViewSpotifyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static KioskExpandedViewSpotifyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps LayoutInflater from returning the parent, so bind always receives the
    // layout's own root.
    View root = inflater.inflate(R.layout.kiosk_expanded_view_spotify, parent, false);
    // This adds the root as the last child of parent. It throws a NullPointerException if
    // attachToParent is true while parent is null.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static KioskExpandedViewSpotifyBinding bind(@NonNull View rootView) {
    // Records which ID is being looked up, so the exception after the labeled block can name the
    // view that was missing.
    int id;
    // A break from this block means a required view is absent. Falling through to the return means
    // every lookup succeeded.
    missingId: {
      // Children are resolved in a fixed sequence, and the first miss ends the search. Example: if
      // artist is missing, details and everything after it are never looked up.
      id = R.id.addSong;
      NightlifeButton addSong = ViewBindings.findChildViewById(rootView, id);
      if (addSong == null) {
        break missingId;
      }

      id = R.id.addtext;
      NightlifeTextView addtext = ViewBindings.findChildViewById(rootView, id);
      if (addtext == null) {
        break missingId;
      }

      id = R.id.artist;
      TextSwitcher artist = ViewBindings.findChildViewById(rootView, id);
      if (artist == null) {
        break missingId;
      }

      id = R.id.details;
      TextSwitcher details = ViewBindings.findChildViewById(rootView, id);
      if (details == null) {
        break missingId;
      }

      // The cast comes after four lookups. If the root is not a LinearLayout and addSong, addtext,
      // artist or details is missing, the caller sees the missing-view NullPointerException
      // instead of a ClassCastException.
      LinearLayout expandedRoot = (LinearLayout) rootView;
      id = R.id.more;
      ImageButton more = ViewBindings.findChildViewById(rootView, id);
      if (more == null) {
        break missingId;
      }

      // The field name playSpotify differs from the resource name play_spotify; the lookup depends
      // only on the R.id constant.
      id = R.id.play_spotify;
      ImageButton playSpotify = ViewBindings.findChildViewById(rootView, id);
      if (playSpotify == null) {
        break missingId;
      }

      id = R.id.player;
      LinearLayout player = ViewBindings.findChildViewById(rootView, id);
      if (player == null) {
        break missingId;
      }

      id = R.id.previewIcon;
      ImageView previewIcon = ViewBindings.findChildViewById(rootView, id);
      if (previewIcon == null) {
        break missingId;
      }

      id = R.id.previewMessage;
      NightlifeTextView previewMessage = ViewBindings.findChildViewById(rootView, id);
      if (previewMessage == null) {
        break missingId;
      }

      id = R.id.previewMessage2;
      NightlifeTextView previewMessage2 = ViewBindings.findChildViewById(rootView, id);
      if (previewMessage2 == null) {
        break missingId;
      }

      id = R.id.previewMessage3;
      NightlifeTextView previewMessage3 = ViewBindings.findChildViewById(rootView, id);
      if (previewMessage3 == null) {
        break missingId;
      }

      id = R.id.previewMessage4;
      NightlifeTextView previewMessage4 = ViewBindings.findChildViewById(rootView, id);
      if (previewMessage4 == null) {
        break missingId;
      }

      id = R.id.songImage01;
      CrossFadeImageView songImage01 = ViewBindings.findChildViewById(rootView, id);
      if (songImage01 == null) {
        break missingId;
      }

      id = R.id.songPreview;
      NightlifeButton songPreview = ViewBindings.findChildViewById(rootView, id);
      if (songPreview == null) {
        break missingId;
      }

      id = R.id.songProgressBar;
      SeekBar songProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (songProgressBar == null) {
        break missingId;
      }

      id = R.id.spotifyIcon;
      ImageView spotifyIcon = ViewBindings.findChildViewById(rootView, id);
      if (spotifyIcon == null) {
        break missingId;
      }

      id = R.id.spotify_layout;
      LinearLayout spotifyLayout = ViewBindings.findChildViewById(rootView, id);
      if (spotifyLayout == null) {
        break missingId;
      }

      id = R.id.timePlayed;
      NightlifeTextView timePlayed = ViewBindings.findChildViewById(rootView, id);
      if (timePlayed == null) {
        break missingId;
      }

      // R.id.title is also used by other layouts. The search covers only views below this
      // rootView, so a title view elsewhere on screen cannot be picked up.
      id = R.id.title;
      TextSwitcher title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.totalTime;
      NightlifeTextView totalTime = ViewBindings.findChildViewById(rootView, id);
      if (totalTime == null) {
        break missingId;
      }

      // Arguments must follow the constructor's parameter order. Many share a type, such as the
      // NightlifeTextView previews, so swapping two of them would still compile but bind the wrong
      // views.
      return new KioskExpandedViewSpotifyBinding((LinearLayout) rootView, addSong, addtext, artist,
          details, expandedRoot, more, playSpotify, player, previewIcon, previewMessage,
          previewMessage2, previewMessage3, previewMessage4, songImage01, songPreview,
          songProgressBar, spotifyIcon, spotifyLayout, timePlayed, title, totalTime);
    }
    // Example: if spotify_layout is missing, id still holds R.id.spotify_layout. getResourceName
    // turns it into a name such as package:id/spotify_layout for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
