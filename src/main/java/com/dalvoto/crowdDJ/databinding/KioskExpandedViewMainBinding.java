/*
 * Binds the kiosk_expanded_view_main layout into one object holding its root, eighteen direct
 * child views and a nested binding for the embedded controls block. bind walks the ids in a fixed
 * order. It hands the host_controls view to KioskExpandedControlsBinding.bind, so that block's six
 * views are checked too. The instance is built only when every lookup succeeds. The root also
 * serves as expandedRoot, so those two references point at the same LinearLayout.
 */
package com.dalvoto.crowdDJ.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalvoto.crowdDJ.Drawable.CrossFadeImageView;
import com.dalvoto.crowdDJ.Drawable.NightlifeAnimatedGIF;
import com.dalvoto.crowdDJ.Drawable.NightlifeButton;
import com.dalvoto.crowdDJ.Drawable.NightlifeTextView;
import com.dalvoto.crowdDJ.R;

public final class KioskExpandedViewMainBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The same object as rootView: bind casts the root itself instead of looking it up, because
   * findChildViewById searches only below the root.
   */
  @NonNull
  public final LinearLayout expandedRoot;

  @NonNull
  public final NightlifeAnimatedGIF gifAnimation;

  /**
   * Holds a binding rather than a view; the controls' own root is reached through
   * hostControls.getRoot().
   */
  @NonNull
  public final KioskExpandedControlsBinding hostControls;

  @NonNull
  public final LinearLayout imageLayout;

  @NonNull
  public final ImageView like;

  @NonNull
  public final ImageView lock;

  @NonNull
  public final NightlifeButton plusButton;

  @NonNull
  public final ImageView plusButtonImage;

  @NonNull
  public final ImageView previewIcon;

  @NonNull
  public final RelativeLayout queueContainer;

  @NonNull
  public final NightlifeTextView requestCount;

  @NonNull
  public final NightlifeButton searchArtist;

  /**
   * Holds the view with id search_icon.
   */
  @NonNull
  public final ImageView searchIcon;

  /**
   * Holds the view with id searchIcon, a separate resource from search_icon; the suffix only keeps
   * the two field names apart, so swapping them would bind the wrong views.
   */
  @NonNull
  public final ImageView searchIcon1;

  @NonNull
  public final NightlifeTextView songArtist;

  @NonNull
  public final RelativeLayout songDetails;

  /**
   * Typed as CrossFadeImageView, so the layout's songImage02 element must be that class or bind
   * throws ClassCastException.
   */
  @NonNull
  public final CrossFadeImageView songImage02;

  @NonNull
  public final NightlifeButton songPreview;

  @NonNull
  public final NightlifeTextView songTempo;

  @NonNull
  public final NightlifeTextView songTitle;

  private KioskExpandedViewMainBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout expandedRoot, @NonNull NightlifeAnimatedGIF gifAnimation,
      @NonNull KioskExpandedControlsBinding hostControls, @NonNull LinearLayout imageLayout,
      @NonNull ImageView like, @NonNull ImageView lock, @NonNull NightlifeButton plusButton,
      @NonNull ImageView plusButtonImage, @NonNull ImageView previewIcon,
      @NonNull RelativeLayout queueContainer, @NonNull NightlifeTextView requestCount,
      @NonNull NightlifeButton searchArtist, @NonNull ImageView searchIcon,
      @NonNull ImageView searchIcon1, @NonNull NightlifeTextView songArtist,
      @NonNull RelativeLayout songDetails, @NonNull CrossFadeImageView songImage02,
      @NonNull NightlifeButton songPreview, @NonNull NightlifeTextView songTempo,
      @NonNull NightlifeTextView songTitle) {
    this.rootView = rootView;
    this.expandedRoot = expandedRoot;
    this.gifAnimation = gifAnimation;
    this.hostControls = hostControls;
    this.imageLayout = imageLayout;
    this.like = like;
    this.lock = lock;
    this.plusButton = plusButton;
    this.plusButtonImage = plusButtonImage;
    this.previewIcon = previewIcon;
    this.queueContainer = queueContainer;
    this.requestCount = requestCount;
    this.searchArtist = searchArtist;
    this.searchIcon = searchIcon;
    this.searchIcon1 = searchIcon1;
    this.songArtist = songArtist;
    this.songDetails = songDetails;
    this.songImage02 = songImage02;
    this.songPreview = songPreview;
    this.songTempo = songTempo;
    this.songTitle = songTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static KioskExpandedViewMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static KioskExpandedViewMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent only shapes the root's layout params; with attachToParent true it must not be null,
    // or addView throws a NullPointerException.
    View root = inflater.inflate(R.layout.kiosk_expanded_view_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static KioskExpandedViewMainBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // Every failed lookup breaks to the exception below with id naming the missing view; lookups
    // run in the listed order, so only the first miss is reported.
    missingId: {
      // This cast runs before any lookup, so a root that is not a LinearLayout throws
      // ClassCastException before any id is checked.
      LinearLayout expandedRoot = (LinearLayout) rootView;

      id = R.id.gifAnimation;
      NightlifeAnimatedGIF gifAnimation = ViewBindings.findChildViewById(rootView, id);
      if (gifAnimation == null) {
        break missingId;
      }

      id = R.id.host_controls;
      // Looked up as a plain View because only the nested bind needs its concrete type, which it
      // casts to a RelativeLayout.
      View hostControls = ViewBindings.findChildViewById(rootView, id);
      if (hostControls == null) {
        break missingId;
      }
      // If host_controls exists but lacks one of its own children, the nested bind throws with
      // that child's id. The id variable here plays no part in that failure, and the lookups after
      // this line do not run.
      KioskExpandedControlsBinding binding_hostControls = KioskExpandedControlsBinding.bind(hostControls);

      id = R.id.imageLayout;
      LinearLayout imageLayout = ViewBindings.findChildViewById(rootView, id);
      if (imageLayout == null) {
        break missingId;
      }

      id = R.id.like;
      ImageView like = ViewBindings.findChildViewById(rootView, id);
      if (like == null) {
        break missingId;
      }

      id = R.id.lock;
      ImageView lock = ViewBindings.findChildViewById(rootView, id);
      if (lock == null) {
        break missingId;
      }

      id = R.id.plusButton;
      NightlifeButton plusButton = ViewBindings.findChildViewById(rootView, id);
      if (plusButton == null) {
        break missingId;
      }

      id = R.id.plusButtonImage;
      ImageView plusButtonImage = ViewBindings.findChildViewById(rootView, id);
      if (plusButtonImage == null) {
        break missingId;
      }

      id = R.id.previewIcon;
      ImageView previewIcon = ViewBindings.findChildViewById(rootView, id);
      if (previewIcon == null) {
        break missingId;
      }

      id = R.id.queueContainer;
      RelativeLayout queueContainer = ViewBindings.findChildViewById(rootView, id);
      if (queueContainer == null) {
        break missingId;
      }

      id = R.id.request_count;
      NightlifeTextView requestCount = ViewBindings.findChildViewById(rootView, id);
      if (requestCount == null) {
        break missingId;
      }

      id = R.id.searchArtist;
      NightlifeButton searchArtist = ViewBindings.findChildViewById(rootView, id);
      if (searchArtist == null) {
        break missingId;
      }

      id = R.id.search_icon;
      ImageView searchIcon = ViewBindings.findChildViewById(rootView, id);
      if (searchIcon == null) {
        break missingId;
      }

      id = R.id.searchIcon;
      // The variable is named searchIcon1 because searchIcon is already used for the view with id
      // search_icon two steps above.
      ImageView searchIcon1 = ViewBindings.findChildViewById(rootView, id);
      if (searchIcon1 == null) {
        break missingId;
      }

      id = R.id.songArtist;
      NightlifeTextView songArtist = ViewBindings.findChildViewById(rootView, id);
      if (songArtist == null) {
        break missingId;
      }

      id = R.id.songDetails;
      RelativeLayout songDetails = ViewBindings.findChildViewById(rootView, id);
      if (songDetails == null) {
        break missingId;
      }

      id = R.id.songImage02;
      CrossFadeImageView songImage02 = ViewBindings.findChildViewById(rootView, id);
      if (songImage02 == null) {
        break missingId;
      }

      id = R.id.songPreview;
      NightlifeButton songPreview = ViewBindings.findChildViewById(rootView, id);
      if (songPreview == null) {
        break missingId;
      }

      id = R.id.songTempo;
      NightlifeTextView songTempo = ViewBindings.findChildViewById(rootView, id);
      if (songTempo == null) {
        break missingId;
      }

      id = R.id.songTitle;
      NightlifeTextView songTitle = ViewBindings.findChildViewById(rootView, id);
      if (songTitle == null) {
        break missingId;
      }

      // Reached only after all lookups succeed; rootView is cast a second time for the root field,
      // giving the same object as expandedRoot.
      return new KioskExpandedViewMainBinding((LinearLayout) rootView, expandedRoot, gifAnimation,
          binding_hostControls, imageLayout, like, lock, plusButton, plusButtonImage, previewIcon,
          queueContainer, requestCount, searchArtist, searchIcon, searchIcon1, songArtist,
          songDetails, songImage02, songPreview, songTempo, songTitle);
    }
    // Builds the message from the full resource name of the first id that missed, for example
    // com.dalvoto.crowdDJ:id/songTitle.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
