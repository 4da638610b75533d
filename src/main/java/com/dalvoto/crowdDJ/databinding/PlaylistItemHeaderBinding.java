/*
 * Binds the playlist header layout, whose single root view is the NightlifeTextView exposed as
 * headerText. Callers inflate through either overload, which hands the unattached root to bind;
 * bind can also wrap a view the caller already inflated.
 */
package com.dalvoto.crowdDJ.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.dalvoto.crowdDJ.Drawable.NightlifeTextView;
import com.dalvoto.crowdDJ.R;

public final class PlaylistItemHeaderBinding implements ViewBinding {
  @NonNull
  private final NightlifeTextView rootView;

  @NonNull
  public final NightlifeTextView headerText;

  private PlaylistItemHeaderBinding(@NonNull NightlifeTextView rootView,
      @NonNull NightlifeTextView headerText) {
    this.rootView = rootView;
    this.headerText = headerText;
  }

  @Override
  @NonNull
  public NightlifeTextView getRoot() {
    return rootView;
  }

  @NonNull
  public static PlaylistItemHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    // The one-argument form inflates without a parent, so the root gets no parent-derived layout
    // params and is never attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PlaylistItemHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.playlist_item_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PlaylistItemHeaderBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // headerText is the root itself; if the layout's root were not a NightlifeTextView, this cast
    // would throw ClassCastException.
    NightlifeTextView headerText = (NightlifeTextView) rootView;

    return new PlaylistItemHeaderBinding((NightlifeTextView) rootView, headerText);
  }
}
