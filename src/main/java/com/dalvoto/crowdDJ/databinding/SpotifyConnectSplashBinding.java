/*
 * Binds the spotify_connect_splash layout: a LinearLayout root and one NightlifeTextView found by
 * the connecting ID. inflate builds the tree and calls bind, which throws a NullPointerException
 * naming that ID if the text view is absent.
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

import com.dalvoto.crowdDJ.Drawable.NightlifeTextView;
import com.dalvoto.crowdDJ.R;

public final class SpotifyConnectSplashBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final NightlifeTextView connecting;

  private SpotifyConnectSplashBinding(@NonNull LinearLayout rootView,
      @NonNull NightlifeTextView connecting) {
    this.rootView = rootView;
    this.connecting = connecting;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SpotifyConnectSplashBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SpotifyConnectSplashBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is handled by addView below, not by the inflater, so bind receives the layout
    // root rather than the parent.
    View root = inflater.inflate(R.layout.spotify_connect_splash, parent, false);
    if (attachToParent) {
      // NullPointerException if attachToParent is true while parent is null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SpotifyConnectSplashBinding bind(@NonNull View rootView) {
    int id;
    // With a single lookup the labeled block has one exit to the throw, so id can only be
    // R.id.connecting there.
    missingId: {
      id = R.id.connecting;
      NightlifeTextView connecting = ViewBindings.findChildViewById(rootView, id);
      if (connecting == null) {
        break missingId;
      }

      // ClassCastException if the root element is not a LinearLayout.
      return new SpotifyConnectSplashBinding((LinearLayout) rootView, connecting);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
