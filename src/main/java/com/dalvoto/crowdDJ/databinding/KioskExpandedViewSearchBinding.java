/*
 * Wraps the views of the kiosk_expanded_view_search layout in typed final fields, so callers need
 * no repeated ID lookups. Either inflate overload builds the layout and hands its root to bind.
 * bind resolves each required child by ID and throws on the first one it cannot find. bind can
 * also be called directly on a view tree that was inflated elsewhere. The resulting object never
 * changes, and expandedRoot is the same LinearLayout instance that getRoot returns.
 */
package com.dalvoto.crowdDJ.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextSwitcher;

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
 * The constructor is private, so instances come only from bind, and every field is non-null once
 * an object exists.
 */
public final class KioskExpandedViewSearchBinding implements ViewBinding {
  /**
   * Backs getRoot; it is the view passed to bind, cast to LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * bind does not look this up by ID; it casts the root itself into this field, so it always
   * refers to the same object as getRoot().
   */
  @NonNull
  public final LinearLayout expandedRoot;

  @NonNull
  public final ImageView flag;

  @NonNull
  public final NightlifeAnimatedGIF gifAnimation;

  @NonNull
  public final ImageView lock;

  @NonNull
  public final NightlifeButton plusButton1;

  @NonNull
  public final ImageView plusButtonImage;

  @NonNull
  public final LinearLayout queueContainer;

  @NonNull
  public final NightlifeButton recommendations;

  @NonNull
  public final NightlifeTextView requestCount;

  @NonNull
  public final NightlifeButton searchArtist2;

  @NonNull
  public final TextSwitcher searchtext;

  @NonNull
  public final NightlifeButton share;

  @NonNull
  public final NightlifeTextView similarText;

  @NonNull
  public final CrossFadeImageView songImage03;

  @NonNull
  public final TextSwitcher title;

  @NonNull
  public final TextSwitcher yeartext;

  /**
   * Only stores references; bind has already done every null check.
   */
  private KioskExpandedViewSearchBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout expandedRoot, @NonNull ImageView flag,
      @NonNull NightlifeAnimatedGIF gifAnimation, @NonNull ImageView lock,
      @NonNull NightlifeButton plusButton1, @NonNull ImageView plusButtonImage,
      @NonNull LinearLayout queueContainer, @NonNull NightlifeButton recommendations,
      @NonNull NightlifeTextView requestCount, @NonNull NightlifeButton searchArtist2,
      @NonNull TextSwitcher searchtext, @NonNull NightlifeButton share,
      @NonNull NightlifeTextView similarText, @NonNull CrossFadeImageView songImage03,
      @NonNull TextSwitcher title, @NonNull TextSwitcher yeartext) {
    this.rootView = rootView;
    this.expandedRoot = expandedRoot;
    this.flag = flag;
    this.gifAnimation = gifAnimation;
    this.lock = lock;
    this.plusButton1 = plusButton1;
    this.plusButtonImage = plusButtonImage;
    this.queueContainer = queueContainer;
    this.recommendations = recommendations;
    this.requestCount = requestCount;
    this.searchArtist2 = searchArtist2;
    this.searchtext = searchtext;
    this.share = share;
    this.similarText = similarText;
    this.songImage03 = songImage03;
    this.title = title;
    this.yeartext = yeartext;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Uses no parent and no attachment, so the root gets no layout parameters from a container, and
   * the caller must add it to a hierarchy itself.
   */
  @NonNull
  public static KioskExpandedViewSearchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static KioskExpandedViewSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, so parent only supplies layout parameters for the
    // root. Attaching separately below keeps the returned view the inflated layout rather than the
    // parent.
    View root = inflater.inflate(R.layout.kiosk_expanded_view_search, parent, false);
    // If attachToParent is true and parent is null, addView fails here with a
    // NullPointerException, because parent is not checked.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static KioskExpandedViewSearchBinding bind(@NonNull View rootView) {
    // Holds the ID currently being resolved; after a failed lookup it still names that view, which
    // is what the error after the block reports.
    int id;
    // Any lookup that returns null breaks out of this labeled block and skips the constructor.
    // Reaching the return means all fifteen children were found.
    missingId: {
      // The root must itself be a LinearLayout; any other root type fails this cast with a
      // ClassCastException before any child is checked.
      LinearLayout expandedRoot = (LinearLayout) rootView;
      id = R.id.flag;
      // Searches the views below rootView for this ID. Lookups run in a fixed order and stop at
      // the first miss, so views after it are never checked. A view of the wrong class fails the
      // assignment with a ClassCastException rather than the missing-view error.
      ImageView flag = ViewBindings.findChildViewById(rootView, id);
      if (flag == null) {
        break missingId;
      }

      id = R.id.gifAnimation;
      NightlifeAnimatedGIF gifAnimation = ViewBindings.findChildViewById(rootView, id);
      if (gifAnimation == null) {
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

      id = R.id.queueContainer;
      LinearLayout queueContainer = ViewBindings.findChildViewById(rootView, id);
      if (queueContainer == null) {
        break missingId;
      }

      id = R.id.recommendations;
      NightlifeButton recommendations = ViewBindings.findChildViewById(rootView, id);
      if (recommendations == null) {
        break missingId;
      }

      id = R.id.request_count;
      NightlifeTextView requestCount = ViewBindings.findChildViewById(rootView, id);
      if (requestCount == null) {
        break missingId;
      }

      id = R.id.searchArtist2;
      NightlifeButton searchArtist2 = ViewBindings.findChildViewById(rootView, id);
      if (searchArtist2 == null) {
        break missingId;
      }

      id = R.id.searchtext;
      TextSwitcher searchtext = ViewBindings.findChildViewById(rootView, id);
      if (searchtext == null) {
        break missingId;
      }

      id = R.id.share;
      NightlifeButton share = ViewBindings.findChildViewById(rootView, id);
      if (share == null) {
        break missingId;
      }

      id = R.id.similarText;
      NightlifeTextView similarText = ViewBindings.findChildViewById(rootView, id);
      if (similarText == null) {
        break missingId;
      }

      id = R.id.songImage03;
      CrossFadeImageView songImage03 = ViewBindings.findChildViewById(rootView, id);
      if (songImage03 == null) {
        break missingId;
      }

      id = R.id.title;
      TextSwitcher title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.yeartext;
      TextSwitcher yeartext = ViewBindings.findChildViewById(rootView, id);
      if (yeartext == null) {
        break missingId;
      }

      // The root is passed twice, filling both rootView and expandedRoot.
      return new KioskExpandedViewSearchBinding((LinearLayout) rootView, expandedRoot, flag,
          gifAnimation, lock, plusButton1, plusButtonImage, queueContainer, recommendations,
          requestCount, searchArtist2, searchtext, share, similarText, songImage03, title,
          yeartext);
    }
    // Example: if flag, gifAnimation and lock are found but plusButton1 is not, id still equals
    // R.id.plusButton1. The message then ends with its full resource name, in
    // package:id/plusButton1 form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
