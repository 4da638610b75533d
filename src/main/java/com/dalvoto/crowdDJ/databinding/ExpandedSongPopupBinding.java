/*
 * Exposes the views of the expanded_song_popup layout as typed final fields under a LinearLayout
 * root. The layout nests a RelativeLayout (frame) and a FrameLayout (frame2), which bind finds
 * among the root's children like every other field. That covers the text views, the song image,
 * the no button and the plus button with its image. inflate builds the tree and calls bind. bind
 * either finds all ten children or throws a NullPointerException naming the first id it missed.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalvoto.crowdDJ.Drawable.NightlifeButton;
import com.dalvoto.crowdDJ.Drawable.NightlifeTextView;
import com.dalvoto.crowdDJ.R;

public final class ExpandedSongPopupBinding implements ViewBinding {
  /**
   * Root view given to bind, cast to LinearLayout. Unlike frame and frame2, it is not searched for
   * by id.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout details;

  /**
   * Typed RelativeLayout here, though fields named frame in the other bindings are LinearLayouts.
   * The type must match whatever the layout declares for this id.
   */
  @NonNull
  public final RelativeLayout frame;

  @NonNull
  public final FrameLayout frame2;

  @NonNull
  public final NightlifeTextView kartist;

  @NonNull
  public final ImageView ksongImage;

  @NonNull
  public final NightlifeTextView ksongTitle;

  @NonNull
  public final NightlifeTextView kyear;

  /**
   * An ImageButton in this binding, while the warning popups bind noButton as a button of another
   * type. The same id may map to different classes in different layouts.
   */
  @NonNull
  public final ImageButton noButton;

  @NonNull
  public final NightlifeButton plusButton;

  @NonNull
  public final ImageView plusButtonImage;

  private ExpandedSongPopupBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout details,
      @NonNull RelativeLayout frame, @NonNull FrameLayout frame2, @NonNull NightlifeTextView kartist,
      @NonNull ImageView ksongImage, @NonNull NightlifeTextView ksongTitle,
      @NonNull NightlifeTextView kyear, @NonNull ImageButton noButton,
      @NonNull NightlifeButton plusButton, @NonNull ImageView plusButtonImage) {
    this.rootView = rootView;
    this.details = details;
    this.frame = frame;
    this.frame2 = frame2;
    this.kartist = kartist;
    this.ksongImage = ksongImage;
    this.ksongTitle = ksongTitle;
    this.kyear = kyear;
    this.noButton = noButton;
    this.plusButton = plusButton;
    this.plusButtonImage = plusButtonImage;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ExpandedSongPopupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ExpandedSongPopupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false, so a given parent only shapes layout params. The addView below
    // attaches when asked and requires parent to be non-null in that case.
    View root = inflater.inflate(R.layout.expanded_song_popup, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ExpandedSongPopupBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      // id is written before each lookup, so when the block is left early it holds the id of the
      // missing view.
      id = R.id.details;
      LinearLayout details = ViewBindings.findChildViewById(rootView, id);
      if (details == null) {
        break missingId;
      }

      id = R.id.frame;
      RelativeLayout frame = ViewBindings.findChildViewById(rootView, id);
      if (frame == null) {
        break missingId;
      }

      id = R.id.frame2;
      FrameLayout frame2 = ViewBindings.findChildViewById(rootView, id);
      if (frame2 == null) {
        break missingId;
      }

      id = R.id.kartist;
      NightlifeTextView kartist = ViewBindings.findChildViewById(rootView, id);
      if (kartist == null) {
        break missingId;
      }

      id = R.id.ksongImage;
      ImageView ksongImage = ViewBindings.findChildViewById(rootView, id);
      if (ksongImage == null) {
        break missingId;
      }

      // The layout id is ksong_title with an underscore, though the field is ksongTitle. Lookups
      // go by the R.id name.
      id = R.id.ksong_title;
      NightlifeTextView ksongTitle = ViewBindings.findChildViewById(rootView, id);
      if (ksongTitle == null) {
        break missingId;
      }

      id = R.id.kyear;
      NightlifeTextView kyear = ViewBindings.findChildViewById(rootView, id);
      if (kyear == null) {
        break missingId;
      }

      id = R.id.noButton;
      // The result is cast to ImageButton on assignment. A view with this id of an unrelated class
      // throws ClassCastException instead of the missing-view error.
      ImageButton noButton = ViewBindings.findChildViewById(rootView, id);
      if (noButton == null) {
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

      // Runs only once all ten lookups found a view. The root cast throws ClassCastException if
      // the layout's root is not a LinearLayout.
      return new ExpandedSongPopupBinding((LinearLayout) rootView, details, frame, frame2, kartist,
          ksongImage, ksongTitle, kyear, noButton, plusButton, plusButtonImage);
    }
    // Example: if everything through noButton is found but plusButton is absent, id holds
    // R.id.plusButton and the message ends with its package:type/entry name. plusButtonImage is
    // then never checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
