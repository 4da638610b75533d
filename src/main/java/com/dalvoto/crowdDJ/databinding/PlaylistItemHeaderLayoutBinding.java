/*
 * Binds the playlist header layout variant whose root is a LinearLayout, exposed again as
 * headerLayout. Both inflate overloads pass the unattached root to bind, which checks it for null
 * and casts it without looking up any child.
 */
package com.dalvoto.crowdDJ.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.dalvoto.crowdDJ.R;

public final class PlaylistItemHeaderLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout headerLayout;

  private PlaylistItemHeaderLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout headerLayout) {
    this.rootView = rootView;
    this.headerLayout = headerLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PlaylistItemHeaderLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PlaylistItemHeaderLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach true would return the parent instead of the root, so attaching is done
    // by hand and bind always receives the root; attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout.playlist_item_header_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PlaylistItemHeaderLayoutBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // headerLayout and getRoot return the same LinearLayout, so callers may use either to reach
    // the root.
    LinearLayout headerLayout = (LinearLayout) rootView;

    return new PlaylistItemHeaderLayoutBinding((LinearLayout) rootView, headerLayout);
  }
}
