/*
 * Holds the views of one kiosk_playlist_item row, with a RelativeLayout root. The inflate methods
 * create the row and pass it to bind. bind checks fifteen children by ID in a fixed order and
 * either builds the object or throws for the first one absent. The root is exposed both through
 * getRoot and through the background field, and the object stays fixed after construction.
 */
package com.dalvoto.crowdDJ.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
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

/**
 * Created only through bind, because the constructor is private.
 */
public final class KioskPlaylistItemBinding implements ViewBinding {
  /**
   * The RelativeLayout root returned by getRoot; background refers to the same object.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Filled by casting the root in bind, not by an ID lookup.
   */
  @NonNull
  public final RelativeLayout background;

  @NonNull
  public final NightlifeTextView commingUp;

  @NonNull
  public final LinearLayout details;

  @NonNull
  public final NightlifeButton expandedView;

  @NonNull
  public final ImageView flag;

  @NonNull
  public final NightlifeAnimatedGIF gifAnimation;

  @NonNull
  public final ImageButton gripBar;

  @NonNull
  public final NightlifeTextView kartist;

  @NonNull
  public final CrossFadeImageView ksongImage;

  @NonNull
  public final NightlifeTextView ksongTitle;

  /**
   * Typed as plain View, so any view class carrying R.id.line is accepted without a cast failure.
   */
  @NonNull
  public final View line;

  @NonNull
  public final ImageView lock;

  @NonNull
  public final NightlifeButton plusButton1;

  @NonNull
  public final ImageView plusButtonImage;

  @NonNull
  public final LinearLayout plusButtonLayout;

  @NonNull
  public final NightlifeTextView requestCount;

  /**
   * Only copies the references already checked by bind.
   */
  private KioskPlaylistItemBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout background, @NonNull NightlifeTextView commingUp,
      @NonNull LinearLayout details, @NonNull NightlifeButton expandedView, @NonNull ImageView flag,
      @NonNull NightlifeAnimatedGIF gifAnimation, @NonNull ImageButton gripBar,
      @NonNull NightlifeTextView kartist, @NonNull CrossFadeImageView ksongImage,
      @NonNull NightlifeTextView ksongTitle, @NonNull View line, @NonNull ImageView lock,
      @NonNull NightlifeButton plusButton1, @NonNull ImageView plusButtonImage,
      @NonNull LinearLayout plusButtonLayout, @NonNull NightlifeTextView requestCount) {
    this.rootView = rootView;
    this.background = background;
    this.commingUp = commingUp;
    this.details = details;
    this.expandedView = expandedView;
    this.flag = flag;
    this.gifAnimation = gifAnimation;
    this.gripBar = gripBar;
    this.kartist = kartist;
    this.ksongImage = ksongImage;
    this.ksongTitle = ksongTitle;
    this.line = line;
    this.lock = lock;
    this.plusButton1 = plusButton1;
    this.plusButtonImage = plusButtonImage;
    this.plusButtonLayout = plusButtonLayout;
    this.requestCount = requestCount;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Calls the three-argument overload with a null parent and no attachment, leaving the row
   * detached.
   */
  @NonNull
  public static KioskPlaylistItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static KioskPlaylistItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is never requested from the inflater, so the returned view is the row's own root
    // even when parent is given.
    View root = inflater.inflate(R.layout.kiosk_playlist_item, parent, false);
    // With attachToParent true, parent must be non-null; otherwise addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static KioskPlaylistItemBinding bind(@NonNull View rootView) {
    // Tracks the ID under lookup; its final value identifies the first missing view.
    int id;
    // A null lookup jumps out of this block, past the constructor, to the exception.
    missingId: {
      // Throws a ClassCastException if the row's root is not a RelativeLayout; this check runs
      // before any child lookup.
      RelativeLayout background = (RelativeLayout) rootView;
      id = R.id.comming_up;
      // Looks only among descendants of rootView. For fields typed more narrowly than View, a
      // match of the wrong class fails the assignment with a ClassCastException.
      NightlifeTextView commingUp = ViewBindings.findChildViewById(rootView, id);
      if (commingUp == null) {
        break missingId;
      }

      id = R.id.details;
      LinearLayout details = ViewBindings.findChildViewById(rootView, id);
      if (details == null) {
        break missingId;
      }

      id = R.id.expandedView;
      NightlifeButton expandedView = ViewBindings.findChildViewById(rootView, id);
      if (expandedView == null) {
        break missingId;
      }

      id = R.id.flag;
      ImageView flag = ViewBindings.findChildViewById(rootView, id);
      if (flag == null) {
        break missingId;
      }

      id = R.id.gifAnimation;
      NightlifeAnimatedGIF gifAnimation = ViewBindings.findChildViewById(rootView, id);
      if (gifAnimation == null) {
        break missingId;
      }

      id = R.id.gripBar;
      ImageButton gripBar = ViewBindings.findChildViewById(rootView, id);
      if (gripBar == null) {
        break missingId;
      }

      id = R.id.kartist;
      NightlifeTextView kartist = ViewBindings.findChildViewById(rootView, id);
      if (kartist == null) {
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

      id = R.id.lock;
      ImageView lock = ViewBindings.findChildViewById(rootView, id);
      if (lock == null) {
        break missingId;
      }

      id = R.id.plusButton1;
      NightlifeButton plusButton1 = ViewBindings.findChildViewById(rootView, id);
      if (plusButton1 == null) {
        break missingId;
      }

      id = R.id.plusButtonImage;
      ImageView plusButtonImage = ViewBindings.findChildViewById(rootView, id);
      if (plusButtonImage == null) {
        break missingId;
      }

      id = R.id.plusButtonLayout;
      LinearLayout plusButtonLayout = ViewBindings.findChildViewById(rootView, id);
      if (plusButtonLayout == null) {
        break missingId;
      }

      id = R.id.request_count;
      NightlifeTextView requestCount = ViewBindings.findChildViewById(rootView, id);
      if (requestCount == null) {
        break missingId;
      }

      // The root is passed twice, once as rootView and once as background; the remaining arguments
      // must stay in constructor order.
      return new KioskPlaylistItemBinding((RelativeLayout) rootView, background, commingUp, details,
          expandedView, flag, gifAnimation, gripBar, kartist, ksongImage, ksongTitle, line, lock,
          plusButton1, plusButtonImage, plusButtonLayout, requestCount);
    }
    // Example: if gripBar is missing after comming_up through gifAnimation were found, id equals
    // R.id.gripBar, and the message reports its full resource name, such as package:id/gripBar.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
