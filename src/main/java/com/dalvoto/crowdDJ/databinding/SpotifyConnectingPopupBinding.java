/*
 * Binds a layout with three children, ids connect, connected and failed, each bound by its own
 * binding class, so one instance exposes the views of all three splash layouts. inflate hands the
 * new root to bind. bind finds each child, passes it to that class's bind, and builds the instance
 * once all three succeed. A missing direct child is reported here by resource name, while a
 * missing view inside a child is reported by that child's bind.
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

import com.dalvoto.crowdDJ.R;

// identifiers for the XML layout elements
public final class SpotifyConnectingPopupBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final SpotifyConnectSplashBinding connect;

  @NonNull
  public final SpotifyConnectedSplashBinding connected;

  @NonNull
  public final SpotifyConnectionFaliedSplashBinding failed;

  private SpotifyConnectingPopupBinding(@NonNull LinearLayout rootView,
      @NonNull SpotifyConnectSplashBinding connect,
      @NonNull SpotifyConnectedSplashBinding connected,
      @NonNull SpotifyConnectionFaliedSplashBinding failed) {
    this.rootView = rootView;
    this.connect = connect;
    this.connected = connected;
    this.failed = failed;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SpotifyConnectingPopupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SpotifyConnectingPopupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.spotify_connecting_popup, parent, false);
    // Attaching happens here rather than in the inflater so bind gets this layout's root; a null
    // parent with attachToParent true throws a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SpotifyConnectingPopupBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id for the error below.
    int id;
    missingId: {
      id = R.id.connect;
      View connect = ViewBindings.findChildViewById(rootView, id);
      if (connect == null) {
        break missingId;
      }
      // Throws from the nested bind if the connect child lacks one of its own views, before
      // connected or failed are looked up.
      SpotifyConnectSplashBinding binding_connect = SpotifyConnectSplashBinding.bind(connect);

      id = R.id.connected;
      View connected = ViewBindings.findChildViewById(rootView, id);
      if (connected == null) {
        break missingId;
      }
      SpotifyConnectedSplashBinding binding_connected = SpotifyConnectedSplashBinding.bind(connected);

      id = R.id.failed;
      View failed = ViewBindings.findChildViewById(rootView, id);
      if (failed == null) {
        break missingId;
      }
      SpotifyConnectionFaliedSplashBinding binding_failed = SpotifyConnectionFaliedSplashBinding.bind(failed);

      // The lookup order decides which id is reported: with both connected and failed absent, the
      // error names connected.
      return new SpotifyConnectingPopupBinding((LinearLayout) rootView, binding_connect,
          binding_connected, binding_failed);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
