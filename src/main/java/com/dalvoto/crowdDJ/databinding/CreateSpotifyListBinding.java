/*
 * Binds the create_spotify_list layout, whose root is a LinearLayout, to typed fields for an edit
 * field, three buttons, a title and an inner frame. Callers go through inflate or bind. bind
 * checks the six children by ID in declaration order and only then calls the private constructor;
 * otherwise it throws a NullPointerException that names the first absent ID.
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
import com.dalvoto.crowdDJ.Drawable.NightlifeEditText;
import com.dalvoto.crowdDJ.Drawable.NightlifeTextView;
import com.dalvoto.crowdDJ.R;

public final class CreateSpotifyListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Typed as NightlifeEditText rather than a text view, so bind requires that class under
   * R.id.body.
   */
  @NonNull
  public final NightlifeEditText body;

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

  private CreateSpotifyListBinding(@NonNull LinearLayout rootView,
      @NonNull NightlifeEditText body, @NonNull ImageButton cancelButton,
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
  public static CreateSpotifyListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CreateSpotifyListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false returns the layout root itself, which bind needs;
    // attaching afterwards requires parent to be non-null.
    View root = inflater.inflate(R.layout.create_spotify_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CreateSpotifyListBinding bind(@NonNull View rootView) {
    int id;
    // Each id is set before its lookup, so a break leaves id naming the missing view, and the code
    // after the block reports it.
    missingId: {
      id = R.id.body;
      // The generic lookup casts to the declared type; a view of another class under this ID
      // throws ClassCastException here instead of the missing-view error.
      NightlifeEditText body = ViewBindings.findChildViewById(rootView, id);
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

      // Reached only when all six lookups returned a view; the root must be a LinearLayout for the
      // cast.
      return new CreateSpotifyListBinding((LinearLayout) rootView, body, cancelButton, frame,
          noButton, title, yesButton);
    }
    // Example: without R.id.yesButton the message ends in "<package>:id/yesButton".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
