/*
 * Gives typed access to a NightlifeTextView and a NightlifeButton inside an inflated layout.
 * inflate creates the layout and hands its root to bind, and bind can also be called on a view
 * inflated elsewhere. bind looks up content and then doneButton by id and throws a
 * NullPointerException naming the first one absent, so an instance always holds both views.
 */
package com.dalvoto.crowdDJ.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalvoto.crowdDJ.Drawable.NightlifeButton;
import com.dalvoto.crowdDJ.Drawable.NightlifeTextView;
import com.dalvoto.crowdDJ.R;

// identifiers for the XML layout elements
public final class SpotifyConnectionFaliedSplashBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final NightlifeTextView content;

  @NonNull
  public final NightlifeButton doneButton;

  /**
   * Private; bind is the only caller and passes it only non-null views.
   */
  private SpotifyConnectionFaliedSplashBinding(@NonNull LinearLayout rootView,
      @NonNull NightlifeTextView content, @NonNull NightlifeButton doneButton) {
    this.rootView = rootView;
    this.content = content;
    this.doneButton = doneButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SpotifyConnectionFaliedSplashBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the inflater has no container from which to build layout params for
    // the root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SpotifyConnectionFaliedSplashBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.spotify_connection_falied_splash, parent, false);
    // parent must be non-null whenever attachToParent is true, or addView throws.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SpotifyConnectionFaliedSplashBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id for the error below.
    int id;
    missingId: {
      id = R.id.content;
      NightlifeTextView content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = R.id.doneButton;
      NightlifeButton doneButton = ViewBindings.findChildViewById(rootView, id);
      if (doneButton == null) {
        break missingId;
      }

      return new SpotifyConnectionFaliedSplashBinding((LinearLayout) rootView, content,
          doneButton);
    }
    // getResourceName turns the id into a readable name for the message, for example one ending in
    // doneButton when only that view is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
