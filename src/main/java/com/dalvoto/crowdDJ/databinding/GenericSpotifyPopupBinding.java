/*
 * Wraps the generic_spotify_popup layout, exposing its root LinearLayout and six required children
 * as final typed fields. Callers either inflate the layout through one of the inflate overloads or
 * pass an existing tree to bind, and both paths end in the same lookup. bind resolves the children
 * one by one and returns an instance only when every one is found. The layout differs from
 * generic_popup by an ImageButton under cancelButton in place of a guideline, so this class and
 * GenericPopupBinding cannot bind each other's trees.
 */
package com.dalvoto.crowdDJ.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalvoto.crowdDJ.Drawable.NightlifeButton;
import com.dalvoto.crowdDJ.Drawable.NightlifeTextView;
import com.dalvoto.crowdDJ.R;

/**
 * View binding for the generic_spotify_popup layout.
 */
public final class GenericSpotifyPopupBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final NightlifeTextView body;

  @NonNull
  public final ImageButton cancelButton;

  @NonNull
  public final LinearLayout frame;

  @NonNull
  public final NightlifeButton noButton;

  @NonNull
  public final NightlifeTextView title;

  @NonNull
  public final NightlifeButton yesButton;

  /**
   * Reachable only from bind, which passes views it has already checked for null, so every field
   * is non-null for the life of the object.
   */
  private GenericSpotifyPopupBinding(@NonNull LinearLayout rootView,
      @NonNull NightlifeTextView body, @NonNull ImageButton cancelButton,
      @NonNull LinearLayout frame, @NonNull NightlifeButton noButton,
      @NonNull NightlifeTextView title, @NonNull NightlifeButton yesButton) {
    this.rootView = rootView;
    this.body = body;
    this.cancelButton = cancelButton;
    this.frame = frame;
    this.noButton = noButton;
    this.title = title;
    this.yesButton = yesButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GenericSpotifyPopupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GenericSpotifyPopupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToRoot false and adds the view afterwards, so the returned root
    // is the inflated view itself rather than the parent; attachToParent with a null parent throws
    // at addView.
    View root = inflater.inflate(R.layout.generic_spotify_popup, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookups run in the order body, cancelButton, frame, noButton, title, yesButton. When several
   * are absent, only the first is reported: with cancelButton and title both gone, the block exits
   * while id still holds cancelButton's ID.
   */
  @NonNull
  public static GenericSpotifyPopupBinding bind(@NonNull View rootView) {
    // Each lookup records its ID so a missing view can be named in the exception.
    int id;
    missingId: {
      id = R.id.body;
      NightlifeTextView body = ViewBindings.findChildViewById(rootView, id);
      if (body == null) {
        break missingId;
      }

      id = R.id.cancelButton;
      ImageButton cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.frame;
      LinearLayout frame = ViewBindings.findChildViewById(rootView, id);
      if (frame == null) {
        break missingId;
      }

      id = R.id.noButton;
      NightlifeButton noButton = ViewBindings.findChildViewById(rootView, id);
      if (noButton == null) {
        break missingId;
      }

      id = R.id.title;
      NightlifeTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.yesButton;
      NightlifeButton yesButton = ViewBindings.findChildViewById(rootView, id);
      if (yesButton == null) {
        break missingId;
      }

      return new GenericSpotifyPopupBinding((LinearLayout) rootView, body, cancelButton, frame,
          noButton, title, yesButton);
    }
    // Reached only by a break, so id is the ID whose lookup returned null; getResourceName turns
    // it into a readable package:type/name string for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
