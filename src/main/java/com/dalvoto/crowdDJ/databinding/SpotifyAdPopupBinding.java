/*
 * Gives typed access to the views of the spotify_ad_popup layout. inflate creates the tree from
 * the resource and passes its root to bind, which resolves seven descendants by ID, in the same
 * order as its fields, and builds the binding only if all are found. The first absent view stops
 * the lookups and raises a NullPointerException whose message carries that view's resource name.
 */
package com.dalvoto.crowdDJ.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalvoto.crowdDJ.Drawable.NightlifeButton;
import com.dalvoto.crowdDJ.Drawable.NightlifeTextView;
import com.dalvoto.crowdDJ.R;

public final class SpotifyAdPopupBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final NightlifeTextView add3;

  /**
   * Found through the ID app_icon; every other field in this class has the same name as its ID.
   */
  @NonNull
  public final ImageView appIcon;

  @NonNull
  public final NightlifeTextView body;

  @NonNull
  public final LinearLayout frame;

  @NonNull
  public final NightlifeButton noButton;

  @NonNull
  public final LinearLayout options;

  @NonNull
  public final NightlifeTextView title;

  private SpotifyAdPopupBinding(@NonNull LinearLayout rootView, @NonNull NightlifeTextView add3,
      @NonNull ImageView appIcon, @NonNull NightlifeTextView body, @NonNull LinearLayout frame,
      @NonNull NightlifeButton noButton, @NonNull LinearLayout options,
      @NonNull NightlifeTextView title) {
    this.rootView = rootView;
    this.add3 = add3;
    this.appIcon = appIcon;
    this.body = body;
    this.frame = frame;
    this.noButton = noButton;
    this.options = options;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SpotifyAdPopupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SpotifyAdPopupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching keeps the layout's own root as the result, which is what bind
    // must receive.
    View root = inflater.inflate(R.layout.spotify_ad_popup, parent, false);
    if (attachToParent) {
      // parent must be non-null here; a null parent with attachToParent true throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SpotifyAdPopupBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // id is set before each findChildViewById call, so after a break it identifies the view just
      // found missing.
      id = R.id.add3;
      NightlifeTextView add3 = ViewBindings.findChildViewById(rootView, id);
      if (add3 == null) {
        break missingId;
      }

      id = R.id.app_icon;
      ImageView appIcon = ViewBindings.findChildViewById(rootView, id);
      if (appIcon == null) {
        break missingId;
      }

      id = R.id.body;
      NightlifeTextView body = ViewBindings.findChildViewById(rootView, id);
      if (body == null) {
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

      id = R.id.options;
      LinearLayout options = ViewBindings.findChildViewById(rootView, id);
      if (options == null) {
        break missingId;
      }

      id = R.id.title;
      NightlifeTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // ClassCastException if the layout's top element is not a LinearLayout.
      return new SpotifyAdPopupBinding((LinearLayout) rootView, add3, appIcon, body, frame,
          noButton, options, title);
    }
    // Example: if body is missing, id is R.id.body here and the lookups for frame, noButton,
    // options and title never ran.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
