/*
 * Holds typed references to the views of the kiosk playlist layout so callers can reach them
 * without repeated lookups. Both inflate methods end in bind, and bind can also be called directly
 * on a hierarchy that is already inflated. bind looks up each required child by resource id in a
 * fixed order and uses the root itself as playlistRoot. It then passes every reference to the
 * private constructor, which stores them in final fields. If any required child is absent, no
 * instance is made and a NullPointerException names the first missing id.
 */
package com.dalvoto.crowdDJ.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalvoto.crowdDJ.Drawable.CrossFadeImageView;
import com.dalvoto.crowdDJ.Drawable.MaterialButton;
import com.dalvoto.crowdDJ.Drawable.NightlifeButton;
import com.dalvoto.crowdDJ.Drawable.NightlifeImageButton;
import com.dalvoto.crowdDJ.Drawable.NightlifeTextView;
import com.dalvoto.crowdDJ.Drawable.NightlifeToggleButton;
import com.dalvoto.crowdDJ.Drawable.NightlifeVerticalSeekbar;
import com.dalvoto.crowdDJ.Drawable.PlayListView;
import com.dalvoto.crowdDJ.R;

/**
 * Instances are fixed once built: every field is final and set only by the private constructor. A
 * layout change that adds or removes an id therefore needs a matching field, constructor parameter
 * and lookup in bind.
 */
public final class ActivityKioskPlaylistBinding implements ViewBinding {
  /**
   * Root of the inflated layout. getRoot returns it, and bind passes the same object as
   * playlistRoot, so both fields refer to one view.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Callers read these public fields directly. Each is non-null because bind refuses to construct
   * an instance when any lookup fails.
   */
  @NonNull
  public final ImageView arrow;

  @NonNull
  public final NightlifeTextView artist;

  @NonNull
  public final NightlifeToggleButton autoPlayButton;

  @NonNull
  public final FrameLayout autoPlayLayout;

  /**
   * Declared as plain View, so bind accepts any view class under this id; callers needing a
   * subclass must cast it themselves.
   */
  @NonNull
  public final View background;

  @NonNull
  public final LinearLayout controlLayout;

  @NonNull
  public final LinearLayout currentSong;

  @NonNull
  public final ImageView divisorVolumeRecue;

  @NonNull
  public final NightlifeButton expandButton;

  @NonNull
  public final ImageButton expandedView;

  @NonNull
  public final ImageView flag;

  @NonNull
  public final LinearLayout materialMenu;

  @NonNull
  public final NightlifeImageButton mixButton;

  @NonNull
  public final NightlifeImageButton pauseButton;

  @NonNull
  public final RelativeLayout playlist;

  /**
   * Not found by id lookup. bind sets it to the root view cast to RelativeLayout, making it the
   * same reference as rootView.
   */
  @NonNull
  public final RelativeLayout playlistRoot;

  @NonNull
  public final PlayListView playlistView;

  @NonNull
  public final NightlifeImageButton recueButton;

  @NonNull
  public final NightlifeImageButton resumeButton;

  @NonNull
  public final NightlifeButton showExpandedViewButton;

  @NonNull
  public final ImageButton snapshotButton;

  @NonNull
  public final MaterialButton snapshotHistory;

  @NonNull
  public final MaterialButton snapshotPlaylist;

  @NonNull
  public final CrossFadeImageView songImage;

  @NonNull
  public final SeekBar songProgressBar;

  @NonNull
  public final NightlifeTextView songTitle;

  @NonNull
  public final NightlifeImageButton stopButton;

  @NonNull
  public final RelativeLayout submenuLayout;

  @NonNull
  public final NightlifeTextView threads;

  @NonNull
  public final NightlifeTextView timePlayed;

  @NonNull
  public final NightlifeTextView timeRemaining;

  @NonNull
  public final NightlifeTextView title;

  @NonNull
  public final NightlifeImageButton volumeControl;

  @NonNull
  public final RelativeLayout volumeLayout;

  @NonNull
  public final NightlifeVerticalSeekbar volumeSeek;

  @NonNull
  public final NightlifeTextView volumeText;

  /**
   * Private so that bind is the only way to build an instance. Parameters are stored without
   * checks, relying on bind having rejected every null lookup. Reordering parameters of the same
   * type, such as the several NightlifeTextView ones, would silently swap fields because the types
   * still match.
   */
  private ActivityKioskPlaylistBinding(@NonNull RelativeLayout rootView, @NonNull ImageView arrow,
      @NonNull NightlifeTextView artist, @NonNull NightlifeToggleButton autoPlayButton,
      @NonNull FrameLayout autoPlayLayout, @NonNull View background,
      @NonNull LinearLayout controlLayout, @NonNull LinearLayout currentSong,
      @NonNull ImageView divisorVolumeRecue, @NonNull NightlifeButton expandButton,
      @NonNull ImageButton expandedView, @NonNull ImageView flag,
      @NonNull LinearLayout materialMenu, @NonNull NightlifeImageButton mixButton,
      @NonNull NightlifeImageButton pauseButton, @NonNull RelativeLayout playlist,
      @NonNull RelativeLayout playlistRoot, @NonNull PlayListView playlistView,
      @NonNull NightlifeImageButton recueButton, @NonNull NightlifeImageButton resumeButton,
      @NonNull NightlifeButton showExpandedViewButton, @NonNull ImageButton snapshotButton,
      @NonNull MaterialButton snapshotHistory, @NonNull MaterialButton snapshotPlaylist,
      @NonNull CrossFadeImageView songImage, @NonNull SeekBar songProgressBar,
      @NonNull NightlifeTextView songTitle, @NonNull NightlifeImageButton stopButton,
      @NonNull RelativeLayout submenuLayout, @NonNull NightlifeTextView threads,
      @NonNull NightlifeTextView timePlayed, @NonNull NightlifeTextView timeRemaining,
      @NonNull NightlifeTextView title, @NonNull NightlifeImageButton volumeControl,
      @NonNull RelativeLayout volumeLayout, @NonNull NightlifeVerticalSeekbar volumeSeek,
      @NonNull NightlifeTextView volumeText) {
    // Only assignments happen here. No view is modified, so building an instance has no effect on
    // the hierarchy.
    this.rootView = rootView;
    this.arrow = arrow;
    this.artist = artist;
    this.autoPlayButton = autoPlayButton;
    this.autoPlayLayout = autoPlayLayout;
    this.background = background;
    this.controlLayout = controlLayout;
    this.currentSong = currentSong;
    this.divisorVolumeRecue = divisorVolumeRecue;
    this.expandButton = expandButton;
    this.expandedView = expandedView;
    this.flag = flag;
    this.materialMenu = materialMenu;
    this.mixButton = mixButton;
    this.pauseButton = pauseButton;
    this.playlist = playlist;
    this.playlistRoot = playlistRoot;
    this.playlistView = playlistView;
    this.recueButton = recueButton;
    this.resumeButton = resumeButton;
    this.showExpandedViewButton = showExpandedViewButton;
    this.snapshotButton = snapshotButton;
    this.snapshotHistory = snapshotHistory;
    this.snapshotPlaylist = snapshotPlaylist;
    this.songImage = songImage;
    this.songProgressBar = songProgressBar;
    this.songTitle = songTitle;
    this.stopButton = stopButton;
    this.submenuLayout = submenuLayout;
    this.threads = threads;
    this.timePlayed = timePlayed;
    this.timeRemaining = timeRemaining;
    this.title = title;
    this.volumeControl = volumeControl;
    this.volumeLayout = volumeLayout;
    this.volumeSeek = volumeSeek;
    this.volumeText = volumeText;
  }

  /**
   * Returns the same RelativeLayout that is also held as playlistRoot.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the layout root gets no layout params from a container. The caller must place
   * the returned root into a hierarchy itself.
   */
  @NonNull
  public static ActivityKioskPlaylistBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityKioskPlaylistBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToRoot false, even when attachToParent is true. The parent is
    // still passed so the root's layout params are derived from it. Attaching is done separately
    // so that inflate returns the layout's own root rather than the parent.
    View root = inflater.inflate(R.layout.activity_kiosk_playlist, parent, false);
    // Precondition: parent must be non-null whenever attachToParent is true, since addView is
    // called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    // Lookups run after attaching, but they search only below root. Other children of the parent
    // are therefore never matched.
    return bind(root);
  }

  /**
   * Works on any hierarchy whose root is a RelativeLayout that holds every required id, such as
   * one inflated elsewhere. Every view here is required; there are no optional lookups that could
   * yield a null field.
   */
  @NonNull
  public static ActivityKioskPlaylistBinding bind(@NonNull View rootView) {
    // Reassigned before every lookup. When a lookup fails, it still holds the id that failed, so
    // the error after the block can name it.
    int id;
    // Labeled block: any failed lookup breaks out of it, skipping the return and falling through
    // to the throw below. Lookups run top to bottom and the block exits at the first null. If both
    // arrow and artist were missing, the message would name only arrow.
    missingId: {
      id = R.id.arrow;
      // findChildViewById searches the descendants of rootView and returns null when the id is
      // absent. Its result is assigned to the declared type, so a view of an incompatible class
      // under this id fails with a ClassCastException rather than the missing-id error.
      ImageView arrow = ViewBindings.findChildViewById(rootView, id);
      if (arrow == null) {
        break missingId;
      }

      id = R.id.artist;
      NightlifeTextView artist = ViewBindings.findChildViewById(rootView, id);
      if (artist == null) {
        break missingId;
      }

      id = R.id.auto_play_button;
      NightlifeToggleButton autoPlayButton = ViewBindings.findChildViewById(rootView, id);
      if (autoPlayButton == null) {
        break missingId;
      }

      id = R.id.auto_play_layout;
      FrameLayout autoPlayLayout = ViewBindings.findChildViewById(rootView, id);
      if (autoPlayLayout == null) {
        break missingId;
      }

      id = R.id.background;
      View background = ViewBindings.findChildViewById(rootView, id);
      if (background == null) {
        break missingId;
      }

      id = R.id.controlLayout;
      LinearLayout controlLayout = ViewBindings.findChildViewById(rootView, id);
      if (controlLayout == null) {
        break missingId;
      }

      id = R.id.currentSong;
      LinearLayout currentSong = ViewBindings.findChildViewById(rootView, id);
      if (currentSong == null) {
        break missingId;
      }

      id = R.id.divisor_volume_recue;
      ImageView divisorVolumeRecue = ViewBindings.findChildViewById(rootView, id);
      if (divisorVolumeRecue == null) {
        break missingId;
      }

      id = R.id.expand_button;
      NightlifeButton expandButton = ViewBindings.findChildViewById(rootView, id);
      if (expandButton == null) {
        break missingId;
      }

      id = R.id.expandedView;
      ImageButton expandedView = ViewBindings.findChildViewById(rootView, id);
      if (expandedView == null) {
        break missingId;
      }

      id = R.id.flag;
      ImageView flag = ViewBindings.findChildViewById(rootView, id);
      if (flag == null) {
        break missingId;
      }

      id = R.id.materialMenu;
      LinearLayout materialMenu = ViewBindings.findChildViewById(rootView, id);
      if (materialMenu == null) {
        break missingId;
      }

      id = R.id.mix_button;
      NightlifeImageButton mixButton = ViewBindings.findChildViewById(rootView, id);
      if (mixButton == null) {
        break missingId;
      }

      id = R.id.pause_button;
      NightlifeImageButton pauseButton = ViewBindings.findChildViewById(rootView, id);
      if (pauseButton == null) {
        break missingId;
      }

      id = R.id.playlist;
      RelativeLayout playlist = ViewBindings.findChildViewById(rootView, id);
      if (playlist == null) {
        break missingId;
      }

      // The root itself becomes playlistRoot instead of being searched for, since the lookups
      // examine only descendants. id is not updated here because this step cannot break out of the
      // block. If bind is handed a root of another type, the cast throws ClassCastException before
      // any later lookup runs.
      RelativeLayout playlistRoot = (RelativeLayout) rootView;

      id = R.id.playlistView;
      PlayListView playlistView = ViewBindings.findChildViewById(rootView, id);
      if (playlistView == null) {
        break missingId;
      }

      id = R.id.recue_button;
      NightlifeImageButton recueButton = ViewBindings.findChildViewById(rootView, id);
      if (recueButton == null) {
        break missingId;
      }

      id = R.id.resume_button;
      NightlifeImageButton resumeButton = ViewBindings.findChildViewById(rootView, id);
      if (resumeButton == null) {
        break missingId;
      }

      id = R.id.show_expanded_view_button;
      NightlifeButton showExpandedViewButton = ViewBindings.findChildViewById(rootView, id);
      if (showExpandedViewButton == null) {
        break missingId;
      }

      id = R.id.snapshotButton;
      ImageButton snapshotButton = ViewBindings.findChildViewById(rootView, id);
      if (snapshotButton == null) {
        break missingId;
      }

      id = R.id.snapshotHistory;
      MaterialButton snapshotHistory = ViewBindings.findChildViewById(rootView, id);
      if (snapshotHistory == null) {
        break missingId;
      }

      id = R.id.snapshotPlaylist;
      MaterialButton snapshotPlaylist = ViewBindings.findChildViewById(rootView, id);
      if (snapshotPlaylist == null) {
        break missingId;
      }

      id = R.id.songImage;
      CrossFadeImageView songImage = ViewBindings.findChildViewById(rootView, id);
      if (songImage == null) {
        break missingId;
      }

      id = R.id.songProgressBar;
      SeekBar songProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (songProgressBar == null) {
        break missingId;
      }

      id = R.id.song_title;
      NightlifeTextView songTitle = ViewBindings.findChildViewById(rootView, id);
      if (songTitle == null) {
        break missingId;
      }

      id = R.id.stop_button;
      NightlifeImageButton stopButton = ViewBindings.findChildViewById(rootView, id);
      if (stopButton == null) {
        break missingId;
      }

      id = R.id.submenuLayout;
      RelativeLayout submenuLayout = ViewBindings.findChildViewById(rootView, id);
      if (submenuLayout == null) {
        break missingId;
      }

      id = R.id.threads;
      NightlifeTextView threads = ViewBindings.findChildViewById(rootView, id);
      if (threads == null) {
        break missingId;
      }

      id = R.id.timePlayed;
      NightlifeTextView timePlayed = ViewBindings.findChildViewById(rootView, id);
      if (timePlayed == null) {
        break missingId;
      }

      id = R.id.timeRemaining;
      NightlifeTextView timeRemaining = ViewBindings.findChildViewById(rootView, id);
      if (timeRemaining == null) {
        break missingId;
      }

      id = R.id.title;
      NightlifeTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.volume_control;
      NightlifeImageButton volumeControl = ViewBindings.findChildViewById(rootView, id);
      if (volumeControl == null) {
        break missingId;
      }

      id = R.id.volume_layout;
      RelativeLayout volumeLayout = ViewBindings.findChildViewById(rootView, id);
      if (volumeLayout == null) {
        break missingId;
      }

      id = R.id.volume_seek;
      NightlifeVerticalSeekbar volumeSeek = ViewBindings.findChildViewById(rootView, id);
      if (volumeSeek == null) {
        break missingId;
      }

      id = R.id.volume_text;
      NightlifeTextView volumeText = ViewBindings.findChildViewById(rootView, id);
      if (volumeText == null) {
        break missingId;
      }

      // Reached only when every lookup above returned non-null. The root is cast again for the
      // rootView field, giving the same object as playlistRoot.
      return new ActivityKioskPlaylistBinding((RelativeLayout) rootView, arrow, artist,
          autoPlayButton, autoPlayLayout, background, controlLayout, currentSong, divisorVolumeRecue,
          expandButton, expandedView, flag, materialMenu, mixButton, pauseButton, playlist, playlistRoot,
          playlistView, recueButton, resumeButton, showExpandedViewButton, snapshotButton, snapshotHistory,
          snapshotPlaylist, songImage, songProgressBar, songTitle, stopButton, submenuLayout, threads,
          timePlayed, timeRemaining, title, volumeControl, volumeLayout, volumeSeek, volumeText);
    }
    // Converts the failed integer id into its full resource name in package:type/entry form, so
    // the message shows a readable name instead of a number.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here rather than returning null keeps the @NonNull contract of bind and both
    // inflate methods. Callers that must tolerate a mismatched layout have to catch this
    // exception.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
