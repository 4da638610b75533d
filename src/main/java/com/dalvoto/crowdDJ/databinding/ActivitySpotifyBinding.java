/*
 * Holds typed references to the root ConstraintLayout of the activity_spotify layout and six of
 * its children, so callers use fields instead of repeated ID lookups. Both inflate methods build
 * the tree from R.layout.activity_spotify and pass its root to bind, which finds each child by ID
 * and hands them to the private constructor. Because bind throws on the first absent ID, every
 * field of a returned instance is non-null.
 */
package com.dalvoto.crowdDJ.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalvoto.crowdDJ.Drawable.NightlifeButton;
import com.dalvoto.crowdDJ.Drawable.NightlifeTextView;
import com.dalvoto.crowdDJ.R;

public final class ActivitySpotifyBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final NightlifeTextView body;

  @NonNull
  public final NightlifeButton connectSpotifyButton;

  /**
   * An invisible positioning helper for the ConstraintLayout; bind still requires it, so removing
   * it from the layout makes bind throw.
   */
  @NonNull
  public final Guideline guide;

  @NonNull
  public final RelativeLayout relativeLayout2;

  @NonNull
  public final NightlifeButton skipButton;

  @NonNull
  public final NightlifeTextView title;

  private ActivitySpotifyBinding(@NonNull ConstraintLayout rootView,
      @NonNull NightlifeTextView body, @NonNull NightlifeButton connectSpotifyButton,
      @NonNull Guideline guide, @NonNull RelativeLayout relativeLayout2,
      @NonNull NightlifeButton skipButton, @NonNull NightlifeTextView title) {
    this.rootView = rootView;
    this.body = body;
    this.connectSpotifyButton = connectSpotifyButton;
    this.guide = guide;
    this.relativeLayout2 = relativeLayout2;
    this.skipButton = skipButton;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySpotifyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySpotifyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false lets the inflater build layout params for it without attaching the
    // view. Attaching happens below, and it needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_spotify, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySpotifyBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup, so after a break it still names the view that was not found.
    missingId: {
      id = R.id.body;
      NightlifeTextView body = ViewBindings.findChildViewById(rootView, id);
      if (body == null) {
        break missingId;
      }

      id = R.id.connect_spotify_button;
      NightlifeButton connectSpotifyButton = ViewBindings.findChildViewById(rootView, id);
      if (connectSpotifyButton == null) {
        break missingId;
      }

      id = R.id.guide;
      Guideline guide = ViewBindings.findChildViewById(rootView, id);
      if (guide == null) {
        break missingId;
      }

      id = R.id.relativeLayout2;
      RelativeLayout relativeLayout2 = ViewBindings.findChildViewById(rootView, id);
      if (relativeLayout2 == null) {
        break missingId;
      }

      id = R.id.skip_button;
      NightlifeButton skipButton = ViewBindings.findChildViewById(rootView, id);
      if (skipButton == null) {
        break missingId;
      }

      id = R.id.title;
      NightlifeTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The layout's root element must be a ConstraintLayout, or this cast throws
      // ClassCastException.
      return new ActivitySpotifyBinding((ConstraintLayout) rootView, body, connectSpotifyButton,
          guide, relativeLayout2, skipButton, title);
    }
    // Example: if R.id.guide is absent, the message becomes "Missing required view with ID:
    // <package>:id/guide".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
